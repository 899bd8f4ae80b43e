/*
 * Shows the image named by the "path" intent extra in a crop view, rotated to its EXIF angle,
 * under a rectangular frame as wide as the screen and 4/3 as tall. The OK handler asks the view to
 * save the crop into a cache-directory file. The view reports back through onSaveSuccess or
 * onSaveFailure. On success the saved path goes back to the caller as a "path" extra with
 * RESULT_OK and the activity finishes. On failure the result is only logged. The decoded bitmap is
 * kept in a field so onDestroy can recycle it.
 */
package com.zaldenor.mobile.photo.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.zaldenor.mobile.photo.util.DisplayUtils;
import com.zaldenor.mobile.photo.util.ImageUtils;
import com.zaldenor.mobile.photo.R;
import com.zaldenor.mobile.photo.view.CropImageView;

import java.io.File;

/**
 * 图片裁剪Activity
 */
public class CropImageActivity extends AppCompatActivity implements CropImageView.OnBitmapSaveCompleteListener {

    String imagePath;
    private CropImageView cropImageView;
    private Bitmap cropBitmap;
    private File tempFile;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crop);
        //Intent传递路径
        imagePath = getIntent().getStringExtra("path");
        if (TextUtils.isEmpty(imagePath)) {
            finish();
        }
        initView();
    }


    /**
     * Sets up the frame before loading the image. The height uses integer division before
     * multiplying: a 1080 px screen gives 1080 / 3 * 4 = 1440, while 1000 px gives 333 * 4 = 1332
     * because the remainder is dropped.
     */
    public void initView() {
        cropImageView = (CropImageView) findViewById(R.id.cv_crop_image);
        cropImageView.setOnBitmapSaveCompleteListener(this);
        //设置裁剪框风格
        cropImageView.setFocusStyle(Style.RECTANGLE);
        //设置裁剪框宽根据屏幕来
        cropImageView.setFocusWidth(DisplayUtils.getScreenWidth(this));
        //设置裁剪框比例为宽高比为3:4
        cropImageView.setFocusHeight(((DisplayUtils.getScreenWidth(this)) / 3 * 4));
        //读取图片
        try {
            // rotateBitmap recycles the decoded original when it returns a rotated copy. If
            // decodeFile returns null, rotateBitmap throws on getWidth, and the catch below
            // decodes the file a second time without rotation.
            cropBitmap = ImageUtils.rotateBitmap(BitmapFactory.decodeFile(imagePath), ImageUtils.getExifRotation(new File(imagePath).getAbsolutePath()));
        } catch (Exception e) {
            e.printStackTrace();
            cropBitmap = BitmapFactory.decodeFile(imagePath);
        }
        //设置图片
        if (cropBitmap != null) {
            // Stays null when the file cannot be decoded, in which case the view is left without
            // an image.
            cropImageView.setImageBitmap(cropBitmap);
        }
    }

    /**
     * Passes the cached temp file, 800, 1064 and true to the view; the outcome arrives through the
     * listener methods below. An exception is only printed and the activity stays open.
     */
    public void onOkClick(View view) {
        try {
            cropImageView.saveBitmapToFile(getTempFile(CropImageActivity.this),
                    800, 1064,
                    true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Built on first use and reused by later clicks. Only the File object is made here, pointing
     * at ImagePicker/cropTemp/ under the app cache directory.
     */
    public File getTempFile(Context context) {
        if (tempFile == null) {
            tempFile = new File(context.getCacheDir() + "/ImagePicker/cropTemp/");
        }
        return tempFile;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the listener registered in initView before the bitmap is released.
        cropImageView.setOnBitmapSaveCompleteListener(null);
        // The isRecycled check keeps a bitmap that was already recycled from being recycled again;
        // the field is nulled afterwards.
        if (cropBitmap != null && !cropBitmap.isRecycled()) {
            cropBitmap.recycle();
            cropBitmap = null;
        }
    }

    /**
     * Returns the saved path under the same "path" key the activity read its input from.
     */
    @Override
    public void onSaveSuccess(File file) {
        Log.e("TAG", "保存成功:" + file.getAbsolutePath());
        Intent intent = new Intent();
        intent.putExtra("path", file.getAbsolutePath());
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Only logs, so the activity stays open and OK can be pressed again.
     */
    @Override
    public void onSaveFailure(File file) {
        Log.e("TAG", "保存失败:" + file.getAbsolutePath());
    }

    /**
     * Only RECTANGLE is chosen in this activity.
     */
    public enum Style {
        /**
         * 矩形
         */
        RECTANGLE,

        /**
         * 圆形
         */
        CIRCLE
    }
}
