/*
 * Shows a "liked each other" popup with both avatars and a text box for an optional note, and
 * reports the user's choice to a PopupCallback. initView wires the controls. setOtherMessage fills
 * the avatars and the message line from the cached current user and the other user's id, so it
 * depends on initView having found those views first. The view never dismisses itself; closing is
 * left to the callback.
 */
package com.telrodor.sensenow.common.utils.widget.popupView;

import android.content.Context;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.garrarix.lovanow.R;
import com.zaldenor.CircleImageView;
import com.zaldenor.sqlite.bean.User;
import com.zaldenor.sqlite.utils.ManagerProvider;
import com.telrodor.sensenow.bean.JWUserBean;
import com.telrodor.sensenow.common.utils.GlideUtils;
import com.telrodor.sensenow.common.utils.usercache.UserCache;

/**
 * 谁喜欢我 有留言
 */
public class JWLikeMeView extends JWPopupBaseView {

    EditText et_say;
    CircleImageView iv_other;
    CircleImageView iv_me;
    TextView tv_message;
    private PopupCallback listener;

    public JWLikeMeView(Context context, PopupCallback listener, String... messages) {
        super(context, listener,messages);
    }

    @Override
    public void setItemListener(PopupCallback listener) {
        this.listener = listener;
    }

    @Override
    public int getLayout() {
        return R.layout.view_like_me;
    }

    @Override
    public void initView() {
        iv_other = (CircleImageView) findViewById(R.id.iv_other);
        iv_me = (CircleImageView) findViewById(R.id.iv_me);
        tv_message = (TextView) findViewById(R.id.tv_message);
        et_say = (EditText) findViewById(R.id.et_say);

        // Returns true for Enter key events so they are consumed here. IME action buttons, which
        // pass a null event, fall through to the default handling.
        et_say.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {// 修改回车键功能
                    return true;
                }
                return false;
            }
        });

        // The handlers call the listener without a null check, so setItemListener must have set
        // one before any tap.
        findViewById(R.id.rl_next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              // Whitespace-only input trims to empty, so "   " sends the no-argument
              // onContinueClick while "hi " sends "hi".
              String sayText=et_say.getText().toString().trim();
                if (TextUtils.isEmpty(sayText)){
                    listener.onContinueClick();
                }else {
                    listener.onContinueClick(sayText);
                }

            }
        });
        // Cancel and close both call onCancelClick, so the callback cannot tell them apart.
        findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onCancelClick();
            }
        });
        findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onCancelClick();
            }
        });

    }

    @Override
    public void setOtherMessage(String... strings) {
        // Without a cached current user the method returns before either avatar or the message is
        // set.
        JWUserBean user=UserCache.getCurrentUser();
        if (user==null){
            return;
        }
        User myInfo = ManagerProvider.getUserManager(getContext()).getUserById(user.getId());
        GlideUtils.loadUserAvatar(getContext(), myInfo, iv_me);
        if (strings != null&&strings.length>0) {
            // strings[0] must parse as a long, or NumberFormatException is thrown. An id of 0
            // leaves the other avatar and the message as the layout set them.
            long other_id=Long.valueOf(strings[0]);
            if ( other_id==0)
                return;
            User temp = ManagerProvider.getUserManager(getContext()).getUserById(other_id);
            GlideUtils.loadUserAvatar(getContext(), temp, iv_other);
            // The nickname comes from the local record looked up by the same id as the avatar.
            tv_message.setText("You and "+ temp.getNickname()+" liked each other.");
        }
    }

}
