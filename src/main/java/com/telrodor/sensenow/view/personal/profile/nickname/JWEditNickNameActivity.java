/*
 * Screen for editing the current user's nickname. onResume loads the cached user's nickname into
 * the input, shortened to the configured maximum if needed. It then registers this activity as the
 * text watcher and opens the keyboard after a delay. While the user types, beforeTextChanged
 * remembers the last accepted text, and afterTextChanged reverts any edit that goes past the
 * maximum, then refreshes the remaining-count tip and the clear button. onSaveClick validates the
 * trimmed text and hands it to NicknamePresenter, whose success callback writes the user back to
 * UserCache.
 */
package com.telrodor.sensenow.view.personal.profile.nickname;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.garrarix.lovanow.R;
import com.telrodor.sensenow.base.BaseActivity;
import com.telrodor.sensenow.bean.JWUserBean;
import com.telrodor.sensenow.common.utils.AccountStatusUtils;
import com.telrodor.sensenow.common.utils.AppPrefs;
import com.telrodor.sensenow.common.utils.MainThreadHandler;
import com.telrodor.sensenow.common.utils.ToastUtils;
import com.telrodor.sensenow.common.utils.StringUtils;
import com.telrodor.sensenow.common.utils.usercache.UserCache;

import java.util.Timer;

public class JWEditNickNameActivity extends BaseActivity implements TextWatcher, NicknameView {


    private ImageView clearButton;
    private EditText nicknameInput;
    private TextView tipText;
    private boolean ignoreChange = false; //程序改变EditText后会导致死循环，程序改变前ignoreChange赋值为true，改变后改为false
    private JWUserBean user;
    /**
     * Text as it stood before the current edit; afterTextChanged restores it when an edit exceeds
     * the maximum length.
     */
    private String lastText;
    /**
     * Time of the last accepted showKeyboardDelayed call; it starts at 0, so the first call always
     * passes the 500 ms check.
     */
    long lastClickTime;

    @Override
    protected Object createPresenter() {
        return newPresenter();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_profile_nickname;
    }

    @Override
    protected void initViews() {
        bindViews();
    }

    private void bindViews() {
        nicknameInput = findViewById(R.id.et_edit_nickname);
        tipText = findViewById(R.id.tv_nickname_tip);
        clearButton = findViewById(R.id.iv_delete_all);
    }

    /**
     * Clearing goes through the text watcher, so afterTextChanged hides the clear button and
     * refreshes the tip.
     */
    public void onDeleteAllClick(View view) {
        nicknameInput.setText("");
    }

    @Override
    protected void onResume() {
        super.onResume();
        loadNickname();
    }

    /**
     * Runs on every resume, so unsaved edits are replaced by the cached nickname each time the
     * screen comes back.
     */
    private void loadNickname() {
        user = UserCache.getCurrentUser();
        String nickname = user.getNickname();
        int maxNicknameLength = getResources().getInteger(R.integer.max_length_nickname_setting);
        // StringUtils.getTextLength decides the over-length case and truncate cuts to the same
        // maximum, so a stored nickname above the limit is shown shortened rather than rejected.
        if (StringUtils.getTextLength(nickname) > maxNicknameLength) {
            nickname = StringUtils.truncate(nickname, maxNicknameLength);
        }
        nicknameInput.setText(nickname);
        int maxTextLen = maxNicknameLength;
        // Puts the cursor at the end of the text, but never beyond position maxTextLen.
        nicknameInput.setSelection(nickname.length() <= maxTextLen ? nickname.length() : maxTextLen);
        // On the first resume the watcher is added after setText, so loading the text does not run
        // afterTextChanged; removing before adding keeps a single registration across repeated
        // resumes.
        nicknameInput.removeTextChangedListener(this);
        nicknameInput.addTextChangedListener(this);
        // Called directly because the watcher may not have seen the loaded text.
        updateClearButton(nicknameInput.getText().toString());
        showKeyboardDelayed();
    }

    // Shows the soft keyboard after a short delay; calls within 500 ms of the last one are ignored
    public void showKeyboardDelayed() {
        // Debounce: a call at t=1000 ms followed by one at t=1300 ms does nothing the second time,
        // while one at t=1600 ms schedules another delayed focus.
        if (System.currentTimeMillis() - lastClickTime < 500) return;
        lastClickTime = System.currentTimeMillis();
        // The Timer task runs on a background thread, so the focus and keyboard calls are posted
        // to the main thread; cancelling the timer inside the task ends its thread after the
        // single run.
        Timer timer = new Timer();
        timer.schedule(new java.util.TimerTask() {
            @Override
            public void run() {
                timer.cancel();
                MainThreadHandler.getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        nicknameInput.setFocusable(true);
                        nicknameInput.setFocusableInTouchMode(true);
                        nicknameInput.requestFocus();
                        InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        inputManager.showSoftInput(nicknameInput, 1);
                    }
                });
            }
        }, 500);
    }

    /**
     * Checks run in order: empty, all emoji, below minimum, above maximum. Each failure shows its
     * own toast and stops, and only text passing all four is sent.
     */
    public void onSaveClick(View view) {
        String nickname = nicknameInput.getText().toString().trim();
        if (TextUtils.isEmpty(nickname)) {
            showCenterToast(this, getResources().getString(R.string.Tip_nickname_empty), false);
            return;
        }
        if (StringUtils.isAllEmoji(nickname)) {
            showCenterToast(this, getResources().getString(R.string.nickname_not_all_emoji), false);
            return;
        }
        int minLength = getResources().getInteger(R.integer.min_length_nickname_setting);
        int maxLength = getResources().getInteger(R.integer.max_length_nickname_setting);
        // Uses the same length measure as the watcher and loadNickname, so these limits agree with
        // the live counter.
        int inputLen = StringUtils.getTextLength(nickname);
        if (inputLen < minLength) {
            showCenterToast(this, getActivityContext().getResources().getString(R.string.Tip_nickname_min), false);
        } else {
            if (inputLen > maxLength) {
                showCenterToast(this, getActivityContext().getResources().getString(R.string.Tip_nickname_length), false);
            } else {
                // The local bean takes the new nickname before the request; it is written to
                // UserCache only in onSaveSuccess, after the server reply.
                user.setNickname(nickname);
                ((NicknamePresenter) getPresenter()).updateNickname(nickname);
            }
        }
    }

    protected NicknamePresenter newPresenter() {
        return new NicknamePresenter(this);
    }

    @Override
    public void onSaveSuccess() {
        // The account status is set to -1 only when AccountStatusUtils.isStatusFive reports true
        // for this context.
        if (AccountStatusUtils.isStatusFive(this)) {
            AppPrefs.updateAccountStatus(this, -1);
        }
        ToastUtils.showDialogOnThread(this, getResources().getString(R.string.Tip_modifySuccess), true, true);
        // Stores the bean updated in onSaveClick, then calls the presenter's toDelayFinish.
        UserCache.setCurrentUser(user);
        ((NicknamePresenter) getPresenter()).toDelayFinish(this);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // While ignoreChange is set, the restore in afterTextChanged does not overwrite lastText
        // with the text being rejected.
        if (!ignoreChange) {
            lastText = s.toString();
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @SuppressLint("StringFormatMatches")
    @Override
    public void afterTextChanged(Editable s) {
        updateClearButton(s.toString());
        int inputLen = 0;
        int maxInputLen = getResources().getInteger(R.integer.max_length_nickname_setting);
        inputLen = StringUtils.getTextLength(s.toString());
        // inputLen becomes the number of units left; for example, with a maximum of 10 and 11
        // units typed it is -1, so the edit is undone.
        inputLen = maxInputLen - inputLen;
        if (inputLen < 0) {
            // The setText below fires the watcher again with the restored text; that nested
            // afterTextChanged takes the else branch and clears ignoreChange when the restored
            // text fits.
            ignoreChange = true;
            nicknameInput.setText(lastText);
            // The selection uses lastText.length() in chars because it positions the cursor within
            // the text itself.
            nicknameInput.setSelection(lastText.length());
            inputLen = maxInputLen - StringUtils.getTextLength(lastText);
            // Floors at 0 so the tip never shows a negative count, for example when lastText
            // itself was over the limit.
            if (inputLen < 0) {
                inputLen = 0;
            }
        } else {
            ignoreChange = false;
        }
        // Tip_nickname_left is formatted with the remaining count, e.g. 3 when 7 of 10 units are
        // used.
        tipText.setText(getResources().getString(R.string.Tip_nickname_left, inputLen));
    }

    /**
     * Changes visibility only when it disagrees with the text: shown for non-empty text, hidden
     * for empty; a button in any other state, such as INVISIBLE, is left alone.
     */
    private void updateClearButton(String newNickname) {
        if (newNickname.length() > 0 && clearButton.getVisibility() == View.GONE)
            clearButton.setVisibility(View.VISIBLE);
        else if (newNickname.length() == 0 && clearButton.getVisibility() == View.VISIBLE)
            clearButton.setVisibility(View.GONE);
    }

}
