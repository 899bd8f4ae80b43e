/*
 * Shows one image full screen with a download progress indicator, choosing how to load it from a
 * watermark flag and the account state. startBigImage packs the path, the watermark and a
 * JWUserBean into the intent and starts this screen for a result. initViews finishes at once if
 * the path or user is missing; otherwise it binds views and loads. Every exit through
 * finishWithResult returns RESULT_OK with an imageStartPosition of 0. Progress and error display
 * go through ProgressImageView, whose reload callback repeats the download.
 */
package com.telrodor.sensenow.view.chat;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.garrarix.lovanow.R;
import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.RequestListener;
import com.telrodor.sensenow.base.BaseActivity;
import com.telrodor.sensenow.bean.JWUserBean;
import com.telrodor.sensenow.common.utils.AccountStatusUtils;
import com.telrodor.sensenow.common.utils.AvatarUtils;
import com.telrodor.sensenow.common.utils.GlideUtils;
import com.telrodor.sensenow.common.utils.UserStatusHelper;
import com.telrodor.sensenow.common.utils.glide.progress.ProgressHandler;
import com.telrodor.sensenow.common.utils.glide.progress.ProgressImageView;
import com.telrodor.sensenow.common.utils.glide.progress.ProgressLoaderFactory;
import com.telrodor.sensenow.view.personal.PersonalPresenter;

public class JWBigImageActivity extends BaseActivity {

    @Override
    protected Object createPresenter() {
        return newPresenter();
    }

    ProgressImageView progressImage;
    String imgPath;
    int watermark;
    JWUserBean userBean;

    /**
     * context must be an Activity because of the cast below; the result arrives at that activity
     * under request code 21331.
     */
    public static void startBigImage(Context context, String imgPath, int watermark, JWUserBean userBean) {
        Intent intent = new Intent(context, JWBigImageActivity.class);
        intent.putExtra("imgPath", imgPath);
        intent.putExtra("watermark", watermark);
        intent.putExtra("userBean", userBean);
        ((Activity) context).startActivityForResult(intent, 21331);
    }

    @Override
    protected void initViews() {
        // parseIntent has already finished the activity when it returns true, so no views are
        // touched in that case.
        if (parseIntent()) return;

        findViews();
        loadImage();
    }

    public boolean parseIntent() {
        imgPath = getIntent().getStringExtra("imgPath");
        watermark = getIntent().getIntExtra("watermark", 0);
        userBean = (JWUserBean) getIntent().getSerializableExtra("userBean");
        // An empty path or absent user ends the screen at once, still reporting RESULT_OK through
        // finishWithResult.
        if (TextUtils.isEmpty(imgPath) || userBean == null) {
            finishWithResult();
            return true;
        }
        return false;
    }

    public void findViews() {
        progressImage = (ProgressImageView) findViewById(R.id.iv_progress);
        progressImage.getImageView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishWithResult();
            }
        });
    }

    private void finishWithResult() {
        Intent intent = new Intent();
        intent.putExtra("imageStartPosition", 0);
        setResult(RESULT_OK, intent);
        finish();
    }

    public void loadImage() {
        // Only watermark values 0 and 1 load anything; any other value leaves the image empty.
        if (watermark == 0) {
            String firstWaitingAvatar = AvatarUtils.getFirstWaitingAvatar(this);
            String firstIllegalUrl = AvatarUtils.getFirstIllegalUrl();
            String firstSuccessAvatar = AvatarUtils.getFirstSuccessAvatar();
            // In status three the path is loaded through GlideUtils with the argument 13, whatever
            // the path is. Otherwise it must equal the first waiting, illegal or success avatar
            // URL, and a path that matches none of them loads nothing.
            if (AccountStatusUtils.isStatusThree(this)) {
                progressImage.setImageUlr(imgPath);
                GlideUtils.loadProgressImage(this, imgPath, progressImage, 13);
            } else {
                if (firstWaitingAvatar.equals(imgPath)) {
                    loadUrlWithProgress(imgPath);
                }
                // The three comparisons are separate ifs, not else-if, so each one is still tested
                // after an earlier match.
                if (firstIllegalUrl.equals(imgPath)) {
                    progressImage.setImageUlr(imgPath);
                    GlideUtils.loadProgressImage(this, imgPath, progressImage, 12);
                }
                if (firstSuccessAvatar.equals(imgPath)) {
                    loadUrlWithProgress(imgPath);
                }
            }
        } else if (watermark == 1) {
            // A system-blocked user gets a bundled placeholder drawable instead of the requested
            // path.
            if (UserStatusHelper.isUserSystemBlocked(userBean)) {
                Glide.with(this).load(Integer.valueOf(R.mipmap.personal_page_inappropriate_img1))
                        .into(progressImage.getImageView());
            } else {
                loadUrlWithProgress(imgPath);
            }
        }
    }

    private void loadUrlWithProgress(String url) {
        progressImage.setImageUlr(url);
        // The custom loader reports download progress to progressImage through ProgressHandler,
        // and the decoded image is limited to 300 by 300.
        DrawableTypeRequest<String> glideUrlBuilder = Glide.with(this)
                .using(new ProgressLoaderFactory(new ProgressHandler(this, progressImage)))
                .load(url);
        glideUrlBuilder.override(300, 300);
        // Both callbacks return false, so Glide still delivers the result or the error to the
        // target; they only toggle the error overlay.
        glideUrlBuilder.listener(new RequestListener<String, GlideDrawable>() {
            @Override
            public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                progressImage.showPicErrorUI();
                return false;
            }

            @Override
            public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target,
                             boolean isFromMemoryCache, boolean isFirstResource) {
                progressImage.hiddenPicErrorUI();
                return false;
            }
        });
        // DiskCacheStrategy.ALL keeps both the source and the resized result on disk, and the
        // memory cache stays in use.
        glideUrlBuilder.diskCacheStrategy(DiskCacheStrategy.ALL)
                .skipMemoryCache(false)
                .into(progressImage.getImageView());
        progressImage.setOnProgressListener(new ProgressImageView.OnProgressListener() {
            @Override
            public void onReload(ProgressImageView progressImageView, String imageUrl) {
                // Null or empty URLs are ignored. The retry repeats the same loader, size and
                // caching but registers no listener, so it does not update the error overlay.
                if (imageUrl == null || imageUrl.length() == 0) return;

                DrawableTypeRequest<String> glideUrlBuilder = Glide.with(JWBigImageActivity.this)
                        .using(new ProgressLoaderFactory(new ProgressHandler(JWBigImageActivity.this, progressImageView)))
                        .load(imageUrl);
                glideUrlBuilder.override(300, 300);
                glideUrlBuilder.diskCacheStrategy(DiskCacheStrategy.ALL)
                        .skipMemoryCache(false)
                        .into(progressImageView.getImageView());
            }
        });
    }

    protected PersonalPresenter newPresenter() {
        return new PersonalPresenter(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_big_image;
    }

}
