/*
 * Hosts the registration flow. start checks the requested mode (5 for email, 6 for phone) and
 * launches the activity. On initViews the activity reads that mode from the intent, hands it to
 * its RegisterPresenter and shows the matching first fragment. Fragments go into
 * register_container through ActivityHelper: the first one is added and later ones replace it.
 * Back presses go to the presenter first, and it decides whether to finish the screen.
 * readLoginType must run before showRegisterFragment, because the latter branches on the field it
 * sets.
 */
package com.telrodor.sensenow.view.login.login2.register;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;

import com.garrarix.lovanow.R;
import com.telrodor.sensenow.base.BaseActivity;
import com.telrodor.sensenow.common.utils.ActivityHelper;
import com.telrodor.sensenow.common.utils.LogUtils;
import com.telrodor.sensenow.common.utils.ToastUtils;
import com.telrodor.sensenow.view.login.login2.register.fragments.EmailRegisterFragment;
import com.telrodor.sensenow.view.login.login2.register.fragments.PhoneRegisterFragment;

public class JWLoginAndRegisterActivity extends BaseActivity implements RegisterView {

    private int loginType;

    public static void start(Context context, int loginType) {

        // Any other value only shows a debug toast and launches nothing, so 5 and 6 are the only
        // modes that reach the activity.
        if (loginType != 5 && loginType != 6) {
            ToastUtils.showToastInDebug(context, "loginType类型错误,请注意代码书写");
        } else {
            Intent intent = new Intent(context, JWLoginAndRegisterActivity.class);
            intent.putExtra("loginType", loginType);
            context.startActivity(intent);
        }
    }

    @Override
    protected void initViews() {

        readLoginType();

        showRegisterFragment();
    }

    /**
     * 读取传过来的注册的类型，确认是邮箱还是手机注册
     */
    public void readLoginType() {

        // A missing extra defaults to 6, which means the phone flow. The presenter then maps 6 to
        // its own phone value 0 and any other value to 1.
        loginType = getIntent().getIntExtra("loginType", 6);
        ((RegisterPresenter) getPresenter()).setLoginType(loginType);
    }

    public void showRegisterFragment() {

        if (loginType == 5) {
            showFragment(EmailRegisterFragment.class);
        } else {
            showFragment(PhoneRegisterFragment.class);
        }
    }

    @Override
    public void showFragment(Class<? extends Fragment> fragmentClass) {
        LogUtils.logger.debug(logTag, "size:" + ActivityHelper.stack.size());
        // ActivityHelper's shared stack decides the call: with no tracked fragment the first one
        // is added, otherwise the fragment in register_container is replaced.
        if (ActivityHelper.stack.size() == 0) {
            ActivityHelper.addFragment(this, fragmentClass, R.id.register_container);
        } else {
            ActivityHelper.replaceFragment(this, fragmentClass, R.id.register_container);
        }
    }

    @Override
    protected Object createPresenter() {
        return newPresenter();
    }

    /**
     * create Presenter
     *
     * @return RegisterPresenter
     */
    protected RegisterPresenter newPresenter() {
        return new RegisterPresenter(this);
    }


    @Override
    public void onBackPressed() {
        // handleBack returns true when it has already finished the activity, and then the default
        // handling is skipped. Otherwise the system pops the fragment back stack.
        if (!((RegisterPresenter) getPresenter()).handleBack()) {
            super.onBackPressed();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_register;
    }
}
