/*
 * Contract a presenter's host screen implements, so presenters can show toasts, open activities
 * and close the screen.
 */
package com.telrodor.sensenow.base;

import android.content.Context;
import android.os.Bundle;

public interface BaseView {
    void showToast(Context context, String msg);

    void showToast(String msg);

    void goToNewActivity(Class<?> cls, Bundle data);

    void goToNewActivity(Class<?> cls);

    void finish();

}
