/*
 * Abstract presenter base that opens the album picker, the camera or a crop screen, and turns
 * their results into callbacks. Setters adjust three per-instance settings (crop flag, maximum
 * count and camera mode) and one global include-video flag. The sheet and popup helpers only route
 * a tap to openAlbum or openCamera with a request code. The host Activity must forward its
 * onActivityResult here. There the intent extras are sorted into a single photo path, a video path
 * with its duration, or an image list. A photo can make a second trip through the crop screen
 * before onPhotoPathReady fires.
 */
package com.telrodor.sensenow.base.photo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;

import com.garrarix.lovanow.R;
import com.zaldenor.dialog.ActionSheetDialog;
import com.zaldenor.call.CallChecker;
import com.zaldenor.mobile.photo.activity.CropImageActivity;
import com.telrodor.sensenow.base.BasePresenter;
import com.telrodor.sensenow.base.BaseView;
import com.telrodor.sensenow.common.utils.LogUtils;
import com.telrodor.sensenow.common.utils.widget.systemblock.ActionPopupWindow;
import com.telrodor.sensenow.view.chat.chat.ChatListView;
import com.telrodor.sensenow.view.imageSelect.activity.AlbumSelectActivity;
import com.telrodor.sensenow.view.imageSelect.activity.CameraActivity;
import com.telrodor.sensenow.view.imageSelect.config.ImageSelectConfig;
import com.telrodor.sensenow.view.imageSelect.model.Image;

import java.util.ArrayList;

public abstract class PhotoSelectPresenter<T, M extends BaseView> extends BasePresenter<T, M> {

    /**
     * Crop flag. It only reaches the album when maxSelectCount is exactly 1, and onActivityResult
     * reads it again for single camera and album photos.
     */
    private boolean cropEnabled = false;
    //最多选择的图片数量
    private int maxSelectCount = 1;
    //相机功能的模式
    private int cameraMode = 257;

    /**
     * 是否需要等待回调，收到选择结果后置为false
     */
    public boolean resultPending = true;

    /**
     * The argument goes straight to BasePresenter. The sheet helpers cast getView() to Activity
     * and the crop step casts getContext() to Activity, so both must resolve to one.
     */
    public PhotoSelectPresenter(Object o) {
        super(o);
    }

    /**
     * 设置为裁剪选择模式
     * @param cropEnabled true激活裁剪，设置为单张拍照+单选相册模式
     */
    public void setCropEnabled(boolean cropEnabled) {
        this.cropEnabled = cropEnabled;
        // Turning crop off leaves the count, the camera mode and the video setting untouched; only
        // true forces the single-image settings below.
        if(cropEnabled) {
            //裁剪就只能支持单张图片
            maxSelectCount = 1;
            //相机恢复为默认模式
            cameraMode = 257;
            // This writes a static field on ImageSelectConfig, so it changes the album setting for
            // every picker opened afterwards, not just for this presenter.
            setIncludeVideo(false);
        }
    }

    /**
     * 设置相册是否包含视频
     * @param flag
     */
    public void setIncludeVideo(boolean flag) {
        ImageSelectConfig.includeVideo = flag;
    }

    /**
     * 设置最大选择的图片的数量
     * @param count
     */
    public void setMaxSelectCount(int count) {
        this.maxSelectCount = count;
        // Counts above 1 clear crop, e.g. setMaxSelectCount(3) after setCropEnabled(true) leaves
        // cropEnabled false. Going back to 1 does not turn crop on again.
        if(maxSelectCount > 1) {
            cropEnabled = false;
        }
    }

    /**
     * 设置相机模式
     * @param mode
     */
    public void setCameraMode(int mode) {
        // The mode is stored as given and read by openCamera at call time. A later
        // setCropEnabled(true) overwrites it with the default value.
        this.cameraMode = mode;
    }

    /**
     * 打开相册,默认的requestCode == 17
     */
    public void openAlbum() {
        // Uses request code 17, while showPhotoSheet and the popup use 19. onActivityResult does
        // not tell these apart; only 10003 is handled differently.
        openAlbum(17);
    }

    /**
     * 打开相册，传入requestCode
     */
    public void openAlbum(int requestCode) {
        //只有当selectCount等于1的时候，cropEnabled才有效
        AlbumSelectActivity.start(getContext(),
                maxSelectCount, maxSelectCount == 1?cropEnabled:false,
                requestCode);
    }

    /**
     * 相机：前后摄像头
     */
    public void openCamera(boolean frontFirst) {
        // Defaults to request code 17, the same as openAlbum().
        openCamera(frontFirst, 17);
    }

    public void openCamera(boolean frontFirst, int requestCode) {
        // The camera mode is read here, so setCameraMode must run before this call to take effect.
        CameraActivity.start(getContext(),
                cameraMode, frontFirst,
                requestCode);
    }

    /**
     * 弹出PhotoSheet对话框
     */
    public void showPhotoSheet() {
        // Three-item sheet built on getView() cast to Activity. The album and camera items first
        // flag a ChatListView to hide on pause, and the cancel item clears that flag.
        new ActionSheetDialog((Activity) getView()).builder().setCancelable(true).setCanceledOnTouchOutside(true)
                .addSheetItem(getContext().getString(R.string.Photo_album), ActionSheetDialog.SheetItemColor.Black,
                        new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                LogUtils.logger.debug("TAG","相册选图");
                                if(getView() instanceof ChatListView) {
                                    ((ChatListView)getView()).setPendingHideOnPause(true);
                                }
                                // Album picks from this sheet use request code 19 with the current
                                // maxSelectCount and crop settings.
                                openAlbum(19);
                            }
                        })
                .addSheetItem(getContext().getString(R.string.Photo_Shot), ActionSheetDialog.SheetItemColor.Black,
                        new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                //通话中不能拍照
                                if(CallChecker.isInCall(getContext(), getContext().getString(R.string.IM_CurrentlyOnTheCall)))
                                    return;
                                // Reached only when CallChecker.isInCall returned false; otherwise
                                // nothing is flagged or opened. The camera then opens front-first
                                // with request code 17.
                                LogUtils.logger.debug("TAG","拍照");
                                if(getView() instanceof ChatListView) {
                                    ((ChatListView)getView()).setPendingHideOnPause(true);
                                }
                                openCamera(true);
                            }
                        })
                .addSheetItem(getContext().getString(R.string.Control_cancel), ActionSheetDialog.SheetItemColor.TextGray,
                        new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                LogUtils.logger.debug("TAG","取消");
                                if(getView() instanceof ChatListView) {
                                    ((ChatListView)getView()).setPendingHideOnPause(false);
                                }
                            }
                        })
                .build().show();
    }

    public void showPhotoSheetWithDelete(){
        // Same album and camera items as showPhotoSheet but without the ChatListView pause flag,
        // plus a delete item that calls the onDelete hook.
        new ActionSheetDialog((Activity) getView()).builder().setCancelable(true).setCanceledOnTouchOutside(true)
                .addSheetItem(getContext().getString(R.string.Photo_album), ActionSheetDialog.SheetItemColor.Black,
                        new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                LogUtils.logger.debug("TAG","相册选图");
                                openAlbum(19);
                            }
                        })
                .addSheetItem(getContext().getString(R.string.Photo_Shot), ActionSheetDialog.SheetItemColor.Black,
                        new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                //通话中不能拍照
                                if(CallChecker.isInCall(getContext(), getContext().getString(R.string.IM_CurrentlyOnTheCall)))
                                    return;
                                LogUtils.logger.debug("TAG","拍照");
                                openCamera(true);
                            }
                        })
                .addSheetItem(getContext().getString(R.string.Control_delete), ActionSheetDialog.SheetItemColor.Black,
                        new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                // onDelete is empty in this class, so this item does nothing
                                // unless a subclass overrides it.
                                onDelete();
                            }
                        })
                .addSheetItem(getContext().getString(R.string.Control_cancel), ActionSheetDialog.SheetItemColor.TextGray,
                        new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                LogUtils.logger.debug("TAG","取消");
                            }
                        })
                .build().show();
    }
    /**
     * 设置最大的图片选择数量，弹出PhotoSheet对话框
     */
    public void showSingleImageSheet(int count) {
        // Album-only sheet. The count is applied when the item is tapped, not when the sheet
        // opens, and it stays in the presenter state for later calls.
        new ActionSheetDialog((Activity) getView()).builder().setCancelable(true).setCanceledOnTouchOutside(true)
                .addSheetItem(getContext().getString(R.string.Photo_album), ActionSheetDialog.SheetItemColor.Black,
                        new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                LogUtils.logger.debug("TAG","相册选图");
                                // A count above 1 switches crop off before openAlbum reads it,
                                // e.g. count 4 opens a four-image album with no crop.
                                setMaxSelectCount(count);
                                openAlbum();
                            }
                        })
                .addSheetItem(getContext().getString(R.string.Control_cancel), ActionSheetDialog.SheetItemColor.TextGray,
                        new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                LogUtils.logger.debug("TAG","取消");
                            }
                        })
                .build().show();
    }

    public void showSingleImageSheetWithDelete(int count) {
        // Like showSingleImageSheet, with an extra item that calls onDelete.
        new ActionSheetDialog((Activity) getView()).builder().setCancelable(true).setCanceledOnTouchOutside(true)
                .addSheetItem(getContext().getString(R.string.Control_delete), ActionSheetDialog.SheetItemColor.Black,
                        new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                onDelete();
                            }
                        })
                .addSheetItem(getContext().getString(R.string.Photo_album), ActionSheetDialog.SheetItemColor.Black,
                        new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                //相册选图
                                LogUtils.logger.debug("TAG","相册选图");
                                // The count must be set before openAlbum reads it; swapping the
                                // two calls would open the album with the old count.
                                setMaxSelectCount(count);
                                openAlbum();
                            }
                        })
                .addSheetItem(getContext().getString(R.string.Control_cancel), ActionSheetDialog.SheetItemColor.TextGray,
                        new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                LogUtils.logger.debug("TAG","取消");
                            }
                        })
                .build().show();
    }

    public void showPhotoPopup(View view) {
        // Popup version of showPhotoSheet with the same request codes, call check and ChatListView
        // flags, and the listener's varargs are ignored. It is shown at the bottom centre of the
        // rl_root child found inside the passed view, so that view must contain that id.
        ActionPopupWindow mMenuView = new ActionPopupWindow(getContext(),
                new ActionPopupWindow.PopupActionListener() {
            @Override
            public void onAlbumClick(Object... os) {
                LogUtils.logger.debug("TAG","相册选图");
                if(getView() instanceof ChatListView) {
                    ((ChatListView)getView()).setPendingHideOnPause(true);
                }
                openAlbum(19);
            }

            @Override
            public void onCameraClick(Object... os) {
                //通话中不能拍照
                if(CallChecker.isInCall(getContext(), getContext().getString(R.string.IM_CurrentlyOnTheCall)))
                    return;
                LogUtils.logger.debug("TAG","拍照");
                if(getView() instanceof ChatListView) {
                    ((ChatListView)getView()).setPendingHideOnPause(true);
                }
                openCamera(true);
            }

            @Override
            public void onCancelClick(Object... os) {
                LogUtils.logger.debug("TAG","取消");
                if(getView() instanceof ChatListView) {
                    ((ChatListView)getView()).setPendingHideOnPause(false);
                }
            }
        });
        //显示窗口
        mMenuView.showAtLocation((View) view.findViewById(R.id.rl_root), Gravity.BOTTOM
                | Gravity.CENTER_HORIZONTAL, 0, 0); //设置layout在PopupWindow中显示的位置
    }

    /**
     * Empty hook for subclasses; nothing in this class calls it.
     */
    public void onCreate(Bundle savedInstanceState) {

    }

    /**
     * Empty lifecycle hook for subclasses, the save counterpart of onCreate.
     */
    public void onSaveInstanceState(Bundle outState) {
    }

    /**
     * 如果外层activity带有此类，则onActivityResult必须传递给此来处理
     * @param requestCode 请求参数
     * @param resultCode 响应码
     * @param data intent数据
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Entry point for every picker, camera and crop result, including the 10003 crop result
        // started from this method itself.
        LogUtils.logger.debug(TAG,"onActivityResult----");

        // A null intent returns early and leaves resultPending unchanged.
        if(data == null) {
            return;
        }

        // The crop screen answers on 10003. resultCode is not checked, so the path extra, null if
        // absent, goes straight to onPhotoPathReady.
        if(requestCode == 10003) {
            //裁剪回传结果
            resultPending = false;
            String pathCropped = data.getStringExtra("path");
            onPhotoPathReady(pathCropped);
            return;
        } else {
            //判断是否为相机拍摄
            if (resultCode == 101) {
                // Result code 101 marks a camera result carrying a type extra and a path extra.
                String type = data.getStringExtra("type");
                String path = data.getStringExtra("path");
                // An empty or missing path skips everything, so resultPending stays true.
                if (!TextUtils.isEmpty(path)) {
                    resultPending = false;
                    // Only "img" counts as a photo. Any other type takes the video branch, with
                    // the duration extra defaulting to 0.
                    if (type.equals("img")) {
                        // With crop on, the photo goes to CropImageActivity and comes back through
                        // this method as request 10003, which then calls onPhotoPathReady.
                        // resultPending is already false by then.
                        if (cropEnabled) {
                            //是否需要裁剪图片，进入裁剪图片页面路径，否则直接返回
                            Intent intent = new Intent(getContext(), CropImageActivity.class);
                            intent.putExtra("path", path);
                            ((Activity) getContext()).startActivityForResult(intent, 10003);
                        } else {
                            onPhotoPathReady(path);
                        }
                    } else {
                        long duration = data.getLongExtra("duration", 0);
                        LogUtils.logger.debug(TAG,"视频文件:" + path);
                        onVideoSelected(path, duration);
                    }
                }
                return;
            } else {
                //选择图片
                ArrayList<Image> images = data.getParcelableArrayListExtra("images");
                // Any other result code is read as an album result that holds an "images" list.
                LogUtils.logger.warn(TAG,"选择多张图片---");
                // A null or empty list returns with resultPending unchanged.
                if (images == null || images.size() == 0)
                    return;
                resultPending = false;
                // A single item is routed by duration: 0 means an image, cropped if crop is on,
                // and any other value means a video. Two or more items go to onImagesSelected
                // without cropping, e.g. three picks are never sent to the crop screen.
                if (images.size() == 1) {
                    long duration = images.get(0).duration;
                    if (duration == 0) {
                        if (cropEnabled) {
                            //裁剪页面
                            Intent intent = new Intent(getContext(), CropImageActivity.class);
                            intent.putExtra("path", images.get(0).path);
                            ((Activity) getContext()).startActivityForResult(intent, 10003);
                        } else {
                            onPhotoPathReady(images.get(0).path);
                        }
                    } else {//视频文件
                        LogUtils.logger.debug(TAG,"视频文件:" + images.get(0).path);
                        onVideoSelected(images.get(0).path, duration);
                    }
                } else {
                    onImagesSelected(images);
                }
            }
        }
    }

    /**
     * Hook for the delete items in the sheets; empty by default.
     */
    public void onDelete(){}

    //单张图片选择或裁剪后返回图片路径
    public abstract void onPhotoPathReady(String path);

    //选择视频的返回方法，默认为空
    public void onVideoSelected(String path, long duration) {
    }

    //选择多张图片的返回方法，默认为空
    public void onImagesSelected(ArrayList<Image> images) {
    }

    /**
     * Empty hook for subclasses; nothing in this class calls it.
     */
    public void onRestoreState(Bundle savedInstanceState) {
    }

}
