/*
 * Adds to the base presenter a way to show the update dialog for a version the server reports,
 * built on the presenter's own context.
 */
package com.telrodor.sensenow.base.version;

import com.telrodor.sensenow.base.BasePresenter;
import com.telrodor.sensenow.base.BaseView;
import com.telrodor.sensenow.bean.JWVersionBean;
import com.telrodor.sensenow.common.utils.dialog.VersionUpdateDialog;

public abstract class BaseVersionPresenter<T, M extends BaseView> extends BasePresenter<T, M> {

    public BaseVersionPresenter(Object o) {
        super(o);
    }

    public void showVersionDialog(JWVersionBean versionBean) {
        try {
            VersionUpdateDialog updateDialog = new VersionUpdateDialog(
                    getContext(),
                    versionBean,
                    0);
            updateDialog.show();
        }catch (Exception e) {
            e.printStackTrace();
        }
    }
}
