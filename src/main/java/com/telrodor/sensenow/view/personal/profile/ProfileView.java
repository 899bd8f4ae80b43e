package com.telrodor.sensenow.view.personal.profile;

import com.telrodor.sensenow.base.BaseView;
import com.telrodor.sensenow.bean.JWUserBean;
import com.telrodor.sensenow.bean.JWVerifyBean;

import java.util.List;

/**
 * Callbacks the profile presenter drives on the edit-profile screen: photos, the photo
 * verification, the user and the tags.
 */
public interface ProfileView extends BaseView {

    /**
     * Shows a picked photo from the device in the selected slot before it is uploaded.
     */
    void showLocalImage(String imagePath);

    /**
     * A photo passed the upload and the check; avatarUrl is its path on the server.
     */
    void onUploadSuccess(String avatarUrl);

    void onUploadFailed(String errorMsg);

    /**
     * The selected photo is removed from the avatars.
     */
    void saveAvatarChanges();

    /**
     * A profile field was saved; type names the field.
     */
    void onModifySuccess(int type);

    void onLastVerifyLoaded(JWVerifyBean bean);

    void onVerifyApproved();

    void onVerifyPending();

    void onVerifyRejected();

    void onVerifyFailed();

    void onPhotoStateChanged(boolean hasStartedUpload, int selectedPosition);

    void onGavatarInfoLoaded();

    void onIllegalRemoved();

    void onMeTagsLoaded(int type, List<String> tagIds);

    void onUserInfoLoaded(JWUserBean userBean);
}
