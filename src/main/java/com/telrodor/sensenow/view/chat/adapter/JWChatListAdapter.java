package com.telrodor.sensenow.view.chat.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garrarix.lovanow.R;
import com.zaldenor.chat.message.ChatMessageType;
import com.zaldenor.sqlite.bean.Message;
import com.zaldenor.sqlite.bean.User;
import com.zaldenor.sqlite.utils.ManagerProvider;
import com.telrodor.sensenow.bean.JWUserBean;
import com.telrodor.sensenow.common.utils.DateUtils;
import com.telrodor.sensenow.common.utils.GlideUtils;
import com.telrodor.sensenow.common.utils.UserStatusHelper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Conversation list with one Message per row, showing avatar, name, preview text, unread mark,
 * time and highlight.
 */
public class JWChatListAdapter extends BaseAdapter {
	private Context context;

	List<Message> fList;

	public JWChatListAdapter(Context context) {
		this.context = context;
		fList = new ArrayList<>();
	}

	/**
	 * Replaces the current contents rather than appending; an empty collection leaves the list
	 * empty.
	 */
	public void addAll(Collection<Message> items) {
		if(fList!=null&&fList.size()>0){
			fList.clear();
		}
		fList.addAll(items);
		notifyDataSetChanged();
	}

	public void clear(){
		fList.clear();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return fList.size();
	}

	@Override
	public Message getItem(int position) {
		return fList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so they change whenever the list changes.
		return position;
	}

	/**
	 * avatarUrl records what the avatar view last loaded, so recycled rows skip reloading the same
	 * image.
	 */
	class ViewHolder {
		TextView nameView, introView, timeView, onlineStatusView ;
		ImageView newMessageIcon, avatar ;
		String avatarUrl ;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder ;
		if (convertView == null) {
			holder = new ViewHolder() ;
			convertView = View.inflate(context, R.layout.item_chat_list, null);
			// avatar
			holder.avatar = (ImageView) convertView.findViewById(R.id.iv_avatar) ;

			// name
			holder.nameView = (TextView) convertView.findViewById(R.id.tv_name);
			// introduction
			holder.introView = (TextView) convertView
					.findViewById(R.id.tv_introduction);
			// new message
			holder.newMessageIcon = (ImageView) convertView
					.findViewById(R.id.iv_new_message);

			// time
			holder.timeView = (TextView) convertView.findViewById(R.id.tv_time);
			// online status
			holder.onlineStatusView = (TextView) convertView.findViewById(R.id.tv_online_status) ;
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag() ;
		}
		Message convInfo = fList.get(position);
		// The user lookup runs on every bind and may return null.
		User user = ManagerProvider.getUserManager(context).queryUser(convInfo.getFriendId());

		if (user != null) {
			if (UserStatusHelper.isUserSystemBlocked(new JWUserBean(user)) ){
				GlideUtils.loadCircleBlockedImage(convertView.getContext(), holder.avatar);
				// The placeholder key never matches a real avatar URL, so a later normal user
				// always reloads.
				holder.avatarUrl = "personal_page_inappropriate_img1";
			} else {
				// Reload only when this row's avatar URL differs from the one already shown.
				if ((!user.getFirstAvatar().equals(holder.avatarUrl))
						||TextUtils.isEmpty(holder.avatarUrl)
						){
					holder.avatarUrl = user.getFirstAvatar();
					GlideUtils.loadUserAvatar(convertView.getContext(), user, holder.avatar);
				}
			}
		}

		if(user!=null){
			holder.nameView.setText(user.getNickname());
		}

		String lastMsg ;
		// Ordinary chats show their text or a media label, gift sessions a gift label, and every
		// other session type a system label.
		int lastMessageType = convInfo.getSessiontype();
		if(lastMessageType == ChatMessageType.SessionType.CHAT_ORDINARY.value()) {
			if (convInfo.getMsgtype() == ChatMessageType.MessageType.IMG.value()) {
				lastMsg = context.getString(R.string.Msg_photo);
			} else if (convInfo.getMsgtype() == ChatMessageType.MessageType.VIDEO.value()) {
				lastMsg = context.getString(R.string.Msg_video);
			} else if (convInfo.getMsgtype() == ChatMessageType.MessageType.AUDIO.value()) {
				lastMsg = context.getString(R.string.Msg_Audio);
			} else if (convInfo.getMsgtype() == ChatMessageType.MessageType.VOICE_CALL.value()) {
				lastMsg = context.getString(R.string.Msg_voice_call);
			} else if (convInfo.getMsgtype() == ChatMessageType.MessageType.FACE_TIME.value()) {
				lastMsg = context.getString(R.string.Msg_video_call);
			} else {
				lastMsg = convInfo.getContent();
			}
		} else if (lastMessageType == ChatMessageType.SessionType.SYSTEM_SEND_GIFT.value()) {
			lastMsg = context.getString(R.string.Msg_gift);
		} else {
			lastMsg = context.getString(R.string.Msg_system);
		}

		holder.introView.setText(lastMsg);

		// set the status of new message
		// 2: unread
		if(convInfo.getIsRead()==2){
			holder.newMessageIcon.setVisibility(View.VISIBLE);
		}else{
			holder.newMessageIcon.setVisibility(View.INVISIBLE);
		}
		// A zero timestamp leaves the time text unchanged.
		if (convInfo.getTimestamp() != 0) {
			holder.timeView.setText(DateUtils.formatTime(convInfo.getTimestamp(),
					false, context));
		}
		// Both colours are set explicitly because recycled views keep their previous background.
		if(convInfo.getTopMessageTime() != 0){
			convertView.setBackgroundColor(context.getResources().getColor(R.color.color_gray_f2f4f6)) ;
		}else {
			convertView.setBackgroundColor(context.getResources().getColor(R.color.transparent)) ;
		}
		return convertView;
	}

}
