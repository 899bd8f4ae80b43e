/*
 * Shows a single image in a zoomable view and closes on any tap. The caller supplies the path and
 * a watermark flag through startBigImage, which starts the screen for a result with request code
 * 21331; an empty path finishes it at once. There is no presenter, and finish() is called without
 * setResult.
 */
package com.telrodor.sensenow.view.chat;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import com.garrarix.lovanow.R;
import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.telrodor.sensenow.base.BaseActivity;

public class JWBigImageActivity2 extends BaseActivity {


    String imgPath;
    int watermark;

    RelativeLayout rootLayout;
    JWZoomImageView zoomImage;

    public static void startBigImage(Context context, String imgPath, int watermark) {
        Intent intent = new Intent(context, JWBigImageActivity2.class);
        intent.putExtra("imgPath", imgPath);
        intent.putExtra("watermark", watermark);
        ((Activity) context).startActivityForResult(intent, 21331);
    }

    @Override
    protected Object createPresenter() {
        return null;
    }

    @Override
    protected void initViews() {
        // parseIntent has already called finish() when it returns true, so views are not bound.
        if (parseIntent()) return;
        findViews();
        loadImage();
    }

    public boolean parseIntent() {
        imgPath = getIntent().getStringExtra("imgPath");
        watermark = getIntent().getIntExtra("watermark", 0);
        if (TextUtils.isEmpty(imgPath)) {
            finish();
            return true;
        }
        return false;
    }

    public void findViews() {
        rootLayout = (RelativeLayout) findViewById(R.id.rl_root);
        zoomImage = (JWZoomImageView) findViewById(R.id.iv_center);

        // Taps on the background and on the image itself both close the screen.
        rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        zoomImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    public void loadImage() {
        // Only watermark 0 loads; any other value leaves the view empty. The request is resized to
        // 300 by 300 and uses both the disk and memory caches.
        if (watermark == 0) {
            DrawableTypeRequest<String> glideUrlBuilder = Glide.with(this)
                    .load(imgPath);
            glideUrlBuilder.override(300, 300);
            glideUrlBuilder.diskCacheStrategy(DiskCacheStrategy.ALL)
                    .skipMemoryCache(false)
                    .into(zoomImage);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_big_image_2;
    }

}
