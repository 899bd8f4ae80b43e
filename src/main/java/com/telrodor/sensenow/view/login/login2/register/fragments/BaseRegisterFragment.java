/*
 * Base for the register and login step fragments. Each subclass inflates its own layout, and
 * initViews wires the shared rl_next button to the fragment's onClick. Every step reads and writes
 * one RegisterPresenter held by the hosting JWLoginAndRegisterActivity, so the account and area
 * code carry over between steps. Text edits reach the onTextEdited hook unless a subclass
 * overrides onTextChanged itself.
 */
package com.telrodor.sensenow.view.login.login2.register.fragments;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.garrarix.lovanow.R;
import com.telrodor.sensenow.base.BaseFragment;
import com.telrodor.sensenow.common.utils.widget.PasswordToggleHelper;
import com.telrodor.sensenow.view.login.login2.register.JWLoginAndRegisterActivity;
import com.telrodor.sensenow.view.login.login2.register.RegisterPresenter;

public abstract class BaseRegisterFragment extends BaseFragment implements TextWatcher, View.OnClickListener {

    @Override
    public Object getPresenter() {
        return  getRegisterPresenter();
    }

    /**
     * Subclasses call this first, so rl_next is wired before they look up their own views; `view`
     * must already be inflated.
     */
    public void initViews(){
        view.findViewById(R.id.rl_next).setOnClickListener(this);
    }

    /**
     * The fragment must be attached to a JWLoginAndRegisterActivity; the presenter is taken from
     * that activity, never created here.
     */
    public RegisterPresenter getRegisterPresenter() {
        return (RegisterPresenter) (getActivity() instanceof JWLoginAndRegisterActivity
                ? (JWLoginAndRegisterActivity) getActivity() : null).getPresenter();
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        onTextEdited(s, start, before, count);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Detaches the password toggle that the password subclasses attach in onStart.
        PasswordToggleHelper.getInstance().detach();
    }

    protected void onTextEdited(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    /**
     * No-op by default; only PhoneCodeFragment overrides it to relabel its send-code button.
     */
    public void setButtonText(String text){}
}
