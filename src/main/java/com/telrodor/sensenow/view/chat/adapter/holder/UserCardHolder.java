/*
 * Shows a user-card message in a chat list, built on MessageViewHolder, either as a "me" card with
 * the current user's avatar or as an "other" card with the friend's avatar. bindMessage stores the
 * message, picks the side from its direction, loads the avatar from the local user store when
 * possible, and saves the shown user id as the layout's tag. When the friend is not stored
 * locally, it shows the avatar carried by the message, fetches the user on a new thread, and posts
 * the newer avatar back to the main thread. Taps read the tag to open the own profile or the
 * friend's info screen.
 */
package com.telrodor.sensenow.view.chat.adapter.holder;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garrarix.lovanow.R;
import com.zaldenor.sqlite.bean.Message;
import com.zaldenor.sqlite.bean.User;
import com.zaldenor.sqlite.utils.ManagerProvider;
import com.telrodor.sensenow.JWApplication;
import com.telrodor.sensenow.api.ApiUrls;
import com.telrodor.sensenow.bean.JWUserBean;
import com.telrodor.sensenow.common.utils.GlideUtils;
import com.telrodor.sensenow.common.utils.MainThreadHandler;
import com.telrodor.sensenow.common.utils.UserStatusHelper;
import com.telrodor.sensenow.common.utils.gson.GsonHolder;
import com.telrodor.sensenow.common.utils.usercache.UserCache;
import com.telrodor.sensenow.view.personal.JWPersonalActivity;
import com.telrodor.sensenow.view.user.activity.JWUserInfoActivity;
import com.lzy.okgo.OkGo;

import okhttp3.Response;

import org.json.JSONObject;

public class UserCardHolder extends MessageViewHolder {
    RelativeLayout otherLayout;
    RelativeLayout  meLayout;
    ImageView  otherAvatar2;
    ImageView  meAvatar2;
    TextView meText;
    TextView otherText;
    public UserCardHolder(View itemView)
    {
        super(itemView);
    }
    @Override
    public void initViews(View view){
        super.initViews( view);
        otherLayout=view.findViewById(R.id.rl_other);
        meLayout=view.findViewById(R.id.rl_me);
        otherAvatar2=view.findViewById(R.id.iv_other_img);
        meAvatar2=view.findViewById(R.id.iv_me_img);
        meText=view.findViewById(R.id.tv_me);
        otherText=view.findViewById(R.id.tv_other);
        // The holder itself handles both taps in onClick, which relies on the tags set in
        // bindMessage.
        otherLayout.setOnClickListener(this);
        meLayout.setOnClickListener(this);
    }
    @Override
    public void bindMessage(final Message message) {
        this.message = message;
        // The inherited avatar views stay hidden; this card draws its avatar inside its own
        // layout.
        meAvatar.setVisibility(View.GONE);
        otherAvatar.setVisibility(View.GONE);
        if (message.getDirect() == 0) {
            showMeLayout();

            // With no cached current user, the me avatar is not loaded at all; otherwise the
            // stored User record is preferred over the cached first avatar.
            JWUserBean userBean = UserCache.getCurrentUser();
            if (userBean != null) {
                User user =
                        ManagerProvider.getUserManager(itemView.getContext()).getUser(UserCache.getCurrentUserId());
                if (user != null) {
                    GlideUtils.loadUserAvatar(itemView.getContext(), user, meAvatar2, false);
                } else {
                    GlideUtils.loadHeadImageOptions(itemView.getContext(),userBean.getFirstAvatar(),meAvatar2,false);

                }

            }
            meText.setText(itemView.getContext().getString(R.string.MatchViewInfo));
            meLayout.setTag(UserCache.getCurrentUserId());
        } else {
            showOtherLayout();
            User user = ManagerProvider.getUserManager(itemView.getContext()).getUser(message.getFriendId());
            if (user != null) {
                // A stored friend flagged as system-blocked gets the fixed inappropriate-image
                // picture instead of their avatar.
                if (UserStatusHelper.isUserSystemBlocked(new JWUserBean(user))) {
                    otherAvatar2.setImageResource(R.mipmap.chatting_inappropriate_img);
                } else {

                    GlideUtils.loadUserAvatar(itemView.getContext(),user,otherAvatar2,false);
                }

            }else{
                GlideUtils.loadHeadImageOptions(itemView.getContext(),message.getFirstAvatar(),otherAvatar2,false);
                // Runs off the main thread because fetchUser blocks on the network.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        User mUser = fetchUser(message.getFriendId());
                        if (mUser != null) {
                            MainThreadHandler.getHandler()
                                    .post(new Runnable() {
                                        @Override
                                        public void run() {
                                            // The holder may have been recycled for another
                                            // message while the request ran; the reference
                                            // comparison drops the result unless the same message
                                            // is still bound.
                                            if (UserCardHolder.this.message != message) return;
                                            GlideUtils.loadHeadImageOptions(itemView.getContext(),mUser.getFirstAvatar(),otherAvatar2,false);
                                        }
                                    });
                        }
                    }
                }) .start();
            }
            otherText.setText(itemView.getContext().getString(R.string.MatchViewInfo));
            otherLayout.setTag(message.getFriendId());
        }
    }
    /**
     * Makes a blocking GET for the user id, so it must not run on the main thread. Only a "code"
     * of 1000 counts as success; the "rst" string is parsed into a User with Gson and saved to the
     * user store, so later binds find it locally. Any failure, including a missing body or key,
     * returns null.
     */
    public User fetchUser(long uid) {

        try {
            Response response = OkGo.<String>get(ApiUrls.getUserIdUrl() + uid).tag("user").execute();
            String jsonData = response.body().string();
            JSONObject jsonRst = new JSONObject(jsonData);
            int code = jsonRst.getInt("code");
            if (code != 1000) return null;
            String rst = jsonRst.getString("rst");
            User user = GsonHolder.getGson().fromJson(rst, User.class);
            if (user != null) { ManagerProvider.getUserManager(JWApplication.getAppContext()).saveUser(user); }
            return user;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

    }
    private void showMeLayout(){
        if ( meLayout.getVisibility() != View .VISIBLE){
            meLayout.setVisibility(View.VISIBLE);
        }
        if ( otherLayout.getVisibility() !=  View.GONE){
            otherLayout.setVisibility(View.GONE);}
    }
    private void showOtherLayout(){
        if (otherLayout.getVisibility() != View.VISIBLE){
            otherLayout.setVisibility(View.VISIBLE);
        }
        if (meLayout.getVisibility() != View.GONE){
            meLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // The inherited click handling runs first; then the id of the tapped layout picks the
        // screen.
        super.onClick(v);
        switch(v.getId())
        {
            case R.id.rl_me:
                Intent intent = new Intent(itemView.getContext(), JWPersonalActivity.class);
                itemView.getContext().startActivity(intent);
                break;
            case R.id.rl_other:
                openUserInfo(v);
                break;
        }
    }
    public void openUserInfo(View v) {
        // The tag must hold a boxed long set by a bind of the other side; the user is read from
        // the local store and may be absent if the background fetch has not saved it.
        long uid = (long) v.getTag();
        User user = ManagerProvider.getUserManager(itemView.getContext()).getUser(uid);
        JWUserInfoActivity.start(itemView.getContext(), 4, new JWUserBean(user));
    }
}
