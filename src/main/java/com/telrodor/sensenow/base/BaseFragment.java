package com.telrodor.sensenow.base;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garrarix.lovanow.R;
import com.telrodor.sensenow.common.utils.AppLogger;
import com.telrodor.sensenow.common.utils.StatusBarUtils;
import com.telrodor.sensenow.common.utils.ToastUtils;

import java.util.Observable;
import java.util.Observer;

public abstract class BaseFragment<T> extends Fragment implements Observer {

    /**
     * Set by presenterInit in onCreate, or replaced later through setPresenter(T).
     */
    private T presenter;
    protected View view;

    /**
     * Log tag: the simple name of the runtime subclass.
     */
    public String TAG = this.getClass().getSimpleName();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setPresenter();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        AppLogger.INSTANCE.i(TAG, "onCreateView");
        // With attachToRoot false, the container adds the returned view itself.
        view = inflater.inflate(layoutId(), container, false);
        // Runs after view is assigned, so subclasses can find their child views through it.
        todo();
        return view;
    }

    public abstract int layoutId();

    public abstract void todo();

    @Override
    public void onPause() {
        super.onPause();
        AppLogger.INSTANCE.i(TAG, "onPause");
    }

    @Override
    public void onResume() {
        super.onResume();
        AppLogger.INSTANCE.i(TAG, "onResume");
    }

    /**
     * No-op; subclasses that register themselves as observers override it.
     */
    @Override
    public void update(Observable o, Object arg) {

    }

    protected abstract T presenterInit();

    public void setPresenter() {
        this.presenter = presenterInit();
    }

    public void setPresenter(T presenter) {
        this.presenter = presenter;
    }

    public T getPresenter() {
        return this.presenter;
    }


    protected void setStausBar() {
        StatusBarUtils.setStatusBarColor(getActivity(), R.color.white);
        StatusBarUtils.setDarkStatusBarMode(getActivity());
    }

    public void setStatusBarDark() {
        StatusBarUtils.setStatusBarColor(getActivity(), R.color.black);
        StatusBarUtils.setLightStatusBarMode(getActivity());
    }

    public void showToast(String text) {
        ToastUtils.showToastSafely(getActivity(), text);

    }

    /**
     * Unlike the activity's two-argument form, this also uses the safe toast.
     */
    public void showToast(Context context, String text) {
        ToastUtils.showToastSafely(context, text);
    }

    public void goToNewActivity(Class<?> activityClass) {
        Intent intent = new Intent(getActivity(), activityClass);
        startActivity(intent);
    }

    public void goToNewActivity(Class<?> activityClass, Bundle bundle) {
        Intent intent = new Intent(getActivity(), activityClass);
        intent.putExtras(bundle);
        startActivity(intent);
    }


    public void goToNewActivityForResult(Class<?> activityClass, int requestCode) {
        goToNewActivityForResult(activityClass, requestCode, null);
    }

    public void goToNewActivityForResult(Class<?> activityClass, int requestCode, Bundle bundle) {
        Intent intent = new Intent(getActivity(), activityClass);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivityForResult(intent, requestCode);
    }


    public void goToWebView(Activity activity, String url) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        Uri content_url = Uri.parse(url);
        intent.setData(content_url);
        activity.startActivity(intent);
    }

    /**
     * Finishes the host activity; call it only while attached, because getActivity() returns null
     * otherwise.
     */
    public void finish() {
        getActivity().finish();
    }
}
