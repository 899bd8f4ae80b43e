package com.telrodor.sensenow.view.setting.callback;

import com.telrodor.sensenow.base.BaseView;
import com.telrodor.sensenow.view.imageSelect.model.Image;

import java.util.ArrayList;

/**
 * Settings screen view callbacks for photo and avatar uploads, image picks and nickname saves.
 */
public interface SettingCallback extends BaseView {

    void onPhotoSelected(String photoPath);

    void showUploadedAvatar(String data);

    void showSelectedPhotos(ArrayList<Image> images);

    void showSelectedAlbum(ArrayList<Image> images);

    void showSavedNickname(String nickname);

    void onSaveSuccess();
}
