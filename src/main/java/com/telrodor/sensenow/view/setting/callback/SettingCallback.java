package com.telrodor.sensenow.view.setting.callback;

import com.telrodor.sensenow.base.BaseView;
import com.telrodor.sensenow.view.imageSelect.model.Image;

import java.util.ArrayList;

/**
 * Settings screen view callbacks for photo picks, previews, uploads and deletes.
 */
public interface SettingCallback extends BaseView {

    void onPhotoSelected(String photoPath);

    void onPhotoUploaded(String imageUrl);

    void showSelectedPhotos(ArrayList<Image> images);

    void showSelectedAlbum(ArrayList<Image> images);

    void showPhotoPreview(String photoPath);

    void onPhotoDeleted();
}
