/*
 * Screen for editing the current user's signature text, stored in the user bean's instr field.
 * onResume loads it from UserCache, places the cursor and opens the keyboard after a delay, and
 * tapping the root view reopens the keyboard. afterTextChanged only warns when the length reaches
 * the maximum, without undoing input. onSaveClick sends valid text through PersonalityPresenter,
 * whose success callback writes the bean back to UserCache.
 */
package com.telrodor.sensenow.view.personal.profile.signature;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.garrarix.lovanow.R;
import com.telrodor.sensenow.base.BaseActivity;
import com.telrodor.sensenow.bean.JWUserBean;
import com.telrodor.sensenow.common.utils.AccountStatusUtils;
import com.telrodor.sensenow.common.utils.AppPrefs;
import com.telrodor.sensenow.common.utils.LogUtils;
import com.telrodor.sensenow.common.utils.MainThreadHandler;
import com.telrodor.sensenow.common.utils.StringUtils;
import com.telrodor.sensenow.common.utils.usercache.UserCache;

import java.util.Timer;

public class JWEditPersonalityActivity extends BaseActivity implements TextWatcher, PersonalityView {


    private EditText signatureInput;
    private JWUserBean user;
    /**
     * Time of the last accepted showKeyboardDelayed call; starting at 0 lets the first call
     * through.
     */
    long lastClickTime;

    @Override
    protected Object createPresenter() {
        return newPresenter();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_profile_personality;
    }

    @Override
    protected void initViews() {
        bindViews();
    }

    private void bindViews() {
        signatureInput = findViewById(R.id.et_edit_signature);
        // Once added, the watcher is never removed, so text set by loadSignature also runs
        // afterTextChanged and can show the length toast.
        signatureInput.addTextChangedListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        loadSignature();
    }

    /**
     * Unlike the nickname screen, the stored text is not truncated; only the cursor is clamped,
     * e.g. a 120-character instr with a maximum of 100 gets its cursor at position 100.
     */
    private void loadSignature() {
        user = UserCache.getCurrentUser();
        String instr = user.getInstr();
        int maxTextLen = getResources().getInteger(R.integer.edit_max_signture_length);
        signatureInput.setText(instr);
        signatureInput.setSelection(instr.length() <= maxTextLen ? instr.length() : maxTextLen);
        showKeyboardDelayed();
    }

    /**
     * Reuses the 500 ms debounce, so rapid taps schedule at most one focus request per half
     * second.
     */
    public void onEditSignatureRootClick(View view) {
        showKeyboardDelayed();
    }

    // Shows the soft keyboard after a short delay; calls within 500 ms of the last one are ignored
    public void showKeyboardDelayed() {
        if (System.currentTimeMillis() - lastClickTime < 500) return;
        lastClickTime = System.currentTimeMillis();
        // The background timer task posts the view and keyboard work to the main thread, and
        // cancels the timer so its thread ends after one run.
        Timer timer = new Timer();
        timer.schedule(new java.util.TimerTask() {
            @Override
            public void run() {
                timer.cancel();
                MainThreadHandler.getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        signatureInput.setFocusable(true);
                        signatureInput.setFocusableInTouchMode(true);
                        signatureInput.requestFocus();
                        InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        inputManager.showSoftInput(signatureInput, 1);
                    }
                });
            }
        }, 500);
    }

    /**
     * The text is trimmed and checked by StringUtils.isInvalidText; valid text is set on the local
     * bean before the request, and the bean reaches UserCache only in onSaveSuccess.
     */
    public void onSaveClick(View view) {
        String signature = signatureInput.getText().toString().trim();
        if (!StringUtils.isInvalidText(signature)) {
            user.setInstr(signature);
            ((PersonalityPresenter) getPresenter()).updatePersonality(signature);
        } else {
            showCenterToast(this, getResources().getString(R.string.Tip_saveContent_left), false);
        }
    }

    protected PersonalityPresenter newPresenter() {
        return new PersonalityPresenter(this);
    }

    @Override
    public void onSaveSuccess() {
        // Order here: toast, write the bean to UserCache, adjust the account status when
        // isStatusFive is true, then call the presenter's toDelayFinish.
        showToast(this, getResources().getString(R.string.Tip_modifySuccess));
        UserCache.setCurrentUser(user);
        LogUtils.logger.debug(logTag, "onEditSignatureSuccess 111 jwMeInfo instr : " + user.getInstr());
        if (AccountStatusUtils.isStatusFive(this)) {
            AppPrefs.updateAccountStatus(this, -1);
        }
        LogUtils.logger.debug(logTag, "onEditSignatureSuccess 222");
        ((PersonalityPresenter) getPresenter()).toDelayFinish(this);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        int maxTextLen = getResources().getInteger(R.integer.edit_max_signture_length);
        // Counts chars with s.length(), not StringUtils.getTextLength, and shows a toast at or
        // above the limit on each edit without reverting the text.
        if (s.length() >= maxTextLen) {
            showCenterToast(this, getResources().getString(R.string.Tip_sign_length), false);
        }
    }
}
