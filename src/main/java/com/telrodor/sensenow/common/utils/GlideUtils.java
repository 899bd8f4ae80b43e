/*
 * Loads images into ImageViews through Glide and shapes them into circles, rounded corners or
 * watermarked versions. Avatar loading runs through loadHeadImageOptions. It swaps an http url for
 * a file of the same name under AppConstants.userAvatarTempExternalPath when one exists. Its
 * CircleCropTransformation writes the squared bitmap to that same path on a background thread
 * through saveBitmap, so later loads find it. computeTargetSize fits images into a box a third of
 * the screen width wide; applyTargetSize uses it to size requests and scaleBitmap uses it to
 * resize results. loadProgressImageOptions adds download progress, error UI, watermarking and a
 * reload hook to a ProgressImageView.
 */
package com.telrodor.sensenow.common.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;

import com.garrarix.lovanow.R;
import com.bumptech.glide.BitmapRequestBuilder;
import com.bumptech.glide.BitmapTypeRequest;
import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.bumptech.glide.request.target.Target;
import com.zaldenor.mobile.photo.util.ImageUtils;
import com.zaldenor.sqlite.bean.User;
import com.zaldenor.sqlite.utils.ManagerProvider;
import com.telrodor.sensenow.JWApplication;
import com.telrodor.sensenow.common.constant.AppConstants;
import com.telrodor.sensenow.common.utils.glide.progress.ProgressHandler;
import com.telrodor.sensenow.common.utils.glide.progress.ProgressImageView;
import com.telrodor.sensenow.common.utils.glide.progress.ProgressLoaderFactory;
import com.telrodor.sensenow.common.utils.usercache.UserCache;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class GlideUtils {


    /**
     * Delegates with circle cropping switched on.
     */
    public static void loadUserAvatar(Context context, User user, ImageView imgView) {
        loadUserAvatar(context, user, imgView, true);
    }

    public static void loadUserAvatar(Context context, User user, ImageView imgView, boolean isCropCircle) {
        LogUtils.logger.i("JWGlideUtils", "user:" + user.getNickname());
        String path = user.getPath();
        if (!TextUtils.isEmpty(path) && new File(path).exists() && new File(path).length() != 0) {
            //本地文件与firstAvatar一致时直接加载本地文件
            String avatarName = user.getFirstAvatar().substring(user.getFirstAvatar().lastIndexOf("/") + 1);
            // The check uses contains rather than equals, so a local name with extra characters
            // around the avatar name still counts as a match.
            if (user.getPath().substring(user.getPath().lastIndexOf("/") + 1).contains(avatarName)) {
                loadHeadImageOptions(context, path, imgView, isCropCircle);
            } else {
                loadHeadImageOptions(context, resolveAvatarUrl(user.getFirstAvatar()), imgView, isCropCircle);
            }
        } else {
            loadHeadImageOptions(context, resolveAvatarUrl(user.getFirstAvatar()), imgView, isCropCircle);
        }
    }

    /**
     * Decodes the default avatar as a 300x300 centre-cropped bitmap, then replaces the target's
     * default handling with a circular RoundedBitmapDrawable.
     */
    public static void loadCircleDefaultAvatar(final Context context, final ImageView imgView) {
        Glide.with(context)
                .load(R.mipmap.default_avatar_img)
                .asBitmap()
                .centerCrop().override(300,300)
                .into(new BitmapImageViewTarget(imgView) {
                    @Override
                    protected void setResource(Bitmap resource) {
                        RoundedBitmapDrawable circularBitmapDrawable =
                                RoundedBitmapDrawableFactory.create(context.getResources(), resource);
                        circularBitmapDrawable.setCircular(true);
                        imgView.setImageDrawable(circularBitmapDrawable);
                    }
                });
    }

    /**
     * Same circular wrapping as loadCircleDefaultAvatar, but without a size override, so the view
     * decides the decode size; the default avatar shows while loading.
     */
    public static void loadCircleBlockedImage(final Context context, final ImageView imgView) {
        Glide.with(context)
                .load(R.mipmap.personal_page_inappropriate_img1)
                .asBitmap()
                .centerCrop()
                .placeholder(R.mipmap.default_avatar_img)
                .into(new BitmapImageViewTarget(imgView) {
                    @Override
                    protected void setResource(Bitmap resource) {
                        RoundedBitmapDrawable circularBitmapDrawable =
                                RoundedBitmapDrawableFactory.create(context.getResources(), resource);
                        circularBitmapDrawable.setCircular(true);
                       imgView.setImageDrawable(circularBitmapDrawable);
                    }
                });
    }

    /**
     * Optionally caps the decode size, then rescales the delivered bitmap with scaleBitmap and
     * rounds its corners with a fixed 30-pixel radius that is not converted from dp.
     */
    public static void loadScaledRoundedImage(final Context context, String avatar, int width, int height, final ImageView imgView) {
        LogUtils.logger.i("JWGlideUtils", "加载的路径：" + avatar);
        BitmapTypeRequest<String> bitmapTypeRequest = Glide.with(context).load(avatar)
                .asBitmap();
        applyTargetSize(bitmapTypeRequest, context, width, height);
        bitmapTypeRequest.into(new BitmapImageViewTarget(imgView) {
            @Override
            protected void setResource(final Bitmap resource) {
            imgView.setImageBitmap(GlideUtils.roundBitmapCorners(GlideUtils.scaleBitmap(context, resource), 30f));
            }
        });
    }

    /**
     * Both axes use the factor reqWidth / w, so the aspect ratio is kept and the computed height
     * is only logged. Example: on a 1080-pixel-wide screen the box is 360; a 720x480 bitmap gets
     * factor 0.5 and becomes 360x240, and a 480x720 one gets reqWidth 240, factor 0.5, and becomes
     * 240x360. Returns null if creating the bitmap throws.
     */
    private static Bitmap scaleBitmap(Context mContext, Bitmap origin) {
        int w = origin.getWidth();
        Rect rect = computeTargetSize(mContext, w, origin.getHeight());
        int reqWidth = rect.width();
        int h = rect.height();
        LogUtils.logger.d("+++++++", "h=" + h);
        float scaleWight = (float) reqWidth / w;
        float scaleHeight = (float) reqWidth / w;
        try {
            Matrix matrix = new Matrix();
            matrix.postScale(scaleWight, scaleHeight);
            Bitmap newBitmap = Bitmap.createBitmap(origin, 0, 0, origin.getWidth(), origin.getHeight(), matrix, true);
            return newBitmap;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Leaves the request untouched unless both sizes are positive, in which case Glide decodes to
     * the fitted box instead of the view size. Example: 400x200 on a 1080-pixel screen becomes
     * override(360, 180).
     */
    private static void applyTargetSize(
            BitmapTypeRequest bitmapTypeRequest, Context mContext, int width, int height) {
        if (width > 0 && height > 0) {
            Rect rect = computeTargetSize(mContext, width, height);
            LogUtils.logger.v("JWGlideUtils", "设置图片的宽高:" + rect.width() + "--" + rect.height());
            bitmapTypeRequest.override(rect.width(), rect.height());
        }
    }

    /**
     * Loads imgUrl as a 300x300 centre-cropped bitmap, but what is shown depends on which
     * AvatarUtils entry followsImagefile equals at its index. The waiting entry starts a second
     * plain load of imgUrl, the illegal entry overlays the inappropriate-image mark and rounds the
     * corners, and the success entry only rounds them. The three checks are separate ifs, so each
     * entry that matches runs its branch.
     */
    public static void loadRoundedImage(
            final Context context, final String followsImagefile, final String imgUrl, final ImageView imgView, final float radius) {
        LogUtils.logger.i("JWGlideUtils", "loadRoundImageCenterCrop path : " + followsImagefile);
        DrawableTypeRequest<String> drawableRequest = Glide.with(context).load(imgUrl);
        drawableRequest.diskCacheStrategy(DiskCacheStrategy.ALL)
                .skipMemoryCache(false).dontAnimate();
        BitmapTypeRequest<String> bitmapRequest = drawableRequest.asBitmap();
        bitmapRequest.centerCrop().override(300, 300);
        bitmapRequest.into(new BitmapImageViewTarget(imgView) {
            @Override
            protected void setResource(final Bitmap imgBitmap) {

                // Images not among the shown avatars set nothing on the view.
                int index = AvatarUtils.indexOfShowAvatar(context, followsImagefile);
                if (index == -1) {
                    return;
                }

                String waitingAvatar = AvatarUtils.getWaitingAvatar(context, index);
                String illegalUrl = AvatarUtils.getIllegalUrl(index);
                String successAvatar = AvatarUtils.getSuccessAvatar(index);

                if (waitingAvatar.equals(followsImagefile)) {//上传中显示原始图片
                    GlideUtils.loadObjectImage(context, imgUrl, imgView, true);
                }
                if (illegalUrl.equals(followsImagefile)) {//不合法的叠加提示图
                    Bitmap bitmap = ImageUtils.addWatermark(imgBitmap,
                            ImageUtils.decodeResource(context.getResources(), ImageResourceMapper.resolveImage(context, R.mipmap.personal_page_album_inappropriate_img), null), context);
                    // radius is in dp and is converted to pixels before rounding.
                    imgView.setImageBitmap(GlideUtils.roundBitmapCorners(bitmap, DensityUtils.dpToPx(context, radius)));
                }
                if (successAvatar.equals(followsImagefile)) {//合法的显示原始图片
                    setRoundedBitmap(context, imgBitmap, imgView, radius);

                }

            }
        });
    }

    /**
     * Converts the dp radius to pixels and shows the rounded copy; the source bitmap is not
     * changed.
     */
    private static void setRoundedBitmap(Context context, Bitmap bitmap, ImageView imgView, float radius) {

        imgView.setImageBitmap(roundBitmapCorners(bitmap, DensityUtils.dpToPx(context, radius)));

    }

    /**
     * Draws an opaque rounded rectangle onto a transparent ARGB_8888 canvas the size of the
     * source, then draws the source with SRC_IN. Source pixels survive only where the rectangle
     * was drawn, so the corners end up transparent. pixels is used as both the x and y corner
     * radius.
     */
    public static Bitmap roundBitmapCorners(Bitmap bitmap, float pixels) {
        int bitmapWidth = bitmap.getWidth();
        int bitmapHeight = bitmap.getHeight();
        Bitmap output = Bitmap.createBitmap(bitmapWidth,
                bitmapHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);

        Paint paint = new Paint();
        Rect rect = new Rect(0, 0, bitmapWidth, bitmapHeight);
        RectF rectF = new RectF(rect);

        paint.setAntiAlias(true);
        // Clears the canvas to fully transparent, so the area outside the rounded rectangle has
        // zero alpha for SRC_IN.
        canvas.drawARGB(0, 0, 0, 0);
        // Only the alpha of this colour matters, because SRC_IN replaces the colour with the
        // source pixels.
        paint.setColor(0xff424242);
        canvas.drawRoundRect(rectF, pixels, pixels, paint);

        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);

        return output;
    }

    public static void loadHeadImage(Context context, String imgUrl, ImageView imgView) {
        loadHeadImageOptions(context,imgUrl, imgView,true);
    }

    public static void loadHeadImageOptions(Context context, String imgUrl, ImageView imgView,boolean isCropCircle) {
        LogUtils.logger.i("JWGlideUtils", "loadHeadImage url : " + imgUrl);
        if (TextUtils.isEmpty(imgUrl)) {
            Glide.with(context)
                    .load(R.mipmap.default_avatar_img)
                    .into(imgView);
            return;
        }
        // The prefix check also matches https urls.
        if (imgUrl.startsWith("http")) {
            String imgName = imgUrl.substring(imgUrl.lastIndexOf("/") + 1);
            String imgPath = AppConstants.userAvatarTempExternalPath + imgName;
            File file = new File(imgPath);
            // A zero-length file is ignored, so the network url is still used.
            if (file.exists() && file.length() > 0) {
                imgUrl = imgPath;
            }
        }

        LogUtils.logger.d("JWGlideUtils", "url:" + imgUrl);
        try {
            DrawableTypeRequest<String> requestBuilder = Glide.with(context).load(imgUrl);
            if(isCropCircle) {
                requestBuilder.asBitmap().override(300, 300)
                        .dontAnimate().centerCrop().skipMemoryCache(false).diskCacheStrategy(DiskCacheStrategy.ALL)
                        .placeholder(R.mipmap.default_avatar_img).transform(new CircleCropTransformation(context, imgUrl))
                        .into(imgView);
            }
            else{
                requestBuilder.asBitmap().centerCrop()
                        .skipMemoryCache(false).diskCacheStrategy(DiskCacheStrategy.SOURCE)
                        .into(imgView);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Only circle mode falls back to the default avatar when building the request throws.
            if(isCropCircle) {
                try {
                    Glide.with(context)
                            .load(R.mipmap.default_avatar_img)
                            .into(imgView);
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            }
        }
    }

    /**
     * Writes the bitmap as JPEG at quality 80 into the avatar temp folder. An existing non-empty
     * file is kept, so the first successful write for a name wins. mkdir creates only the last
     * folder level.
     */
    public static void saveBitmap(String fileName, Bitmap bm) {
        File file = new File(AppConstants.userAvatarTempExternalPath + fileName);
        if(file.exists()&&file.length()>0){

            return;
        }
        try {
            File fileFolder = new File(AppConstants.userAvatarTempExternalPath);
            if (!fileFolder.exists()) {
                fileFolder.mkdir();
            }
        } catch (Exception err) {
            Log.i("error:", err + "");
        }
        boolean isFailed = true;
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            bm.compress(Bitmap.CompressFormat.JPEG, 80, out);
            LogUtils.logger.d("JWGlideUtils", "保存图片到路径:" + AppConstants.userAvatarTempExternalPath + fileName);
            isFailed = false;
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (out != null) {
                    out.flush();
                    out.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                isFailed = true;
            }
        }
        // Removes the partial file when opening, flushing or closing the stream failed.
        if (isFailed && file != null) {
            file.delete();
        }
    }

    /**
     * Crops the centre square of each decoded bitmap and paints it as a circle. For http urls it
     * also saves the square, not the circle, under the url's last segment, for
     * loadHeadImageOptions to reuse. outWidth and outHeight are not used; the output side is the
     * source's shorter side.
     */
    public static class CircleCropTransformation extends BitmapTransformation {
        String url = "";

        public CircleCropTransformation(Context context, String url) {
            super(context);
            this.url = url;
        }


        @Override
        protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
            LogUtils.logger.d("transform", "url:" + url);
            return circleCrop(pool, toTransform);
        }

        /**
         * Writes a separate ARGB_8888 copy on a new thread, so the save does not read the bitmap
         * Glide keeps working with and does not block the transform. Local paths are never
         * written.
         */
        private void cacheBitmap(final Bitmap bitmap) {
            if (!TextUtils.isEmpty(url) && url.startsWith("http")) {
                try {
                    final Bitmap copy = bitmap.copy(Bitmap.Config.ARGB_8888, false);
                    if (copy == null) {
                        return;
                    }
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            String imgName = url.substring(url.lastIndexOf("/") + 1);
                            saveBitmap(imgName, copy);
                        }
                    }).start();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        /**
         * Example: a 400x300 source gives size 300, x 50, y 0, so a centred 300x300 square is cut;
         * an already square source is used as is. The circle has radius size / 2 at the centre. A
         * pooled bitmap of the right size is reused before a new one is allocated.
         */
        private Bitmap circleCrop(BitmapPool pool, Bitmap source) {
            if (source == null) return null;
            LogUtils.logger.d("circleCrop", "w:" + source.getWidth() + " h:" + source.getHeight());
            int size = Math.min(source.getWidth(), source.getHeight());

            int x = (source.getWidth() - size) / 2;
            int y = (source.getHeight() - size) / 2;


            if (source.getHeight() != source.getWidth()) {
                source = Bitmap.createBitmap(source, x, y, size, size);
            }

            //缓存
            cacheBitmap(source);

            Bitmap result = pool.get(size, size, Bitmap.Config.ARGB_8888);
            if (result == null) {
                result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
            }
            Canvas canvas = new Canvas(result);
            Paint paint = new Paint();
            paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
            paint.setAntiAlias(true);
            float r = size / 2f;
            canvas.drawCircle(r, r, r, paint);
            return result;
        }

        /**
         * Every instance returns the class name, so Glide's cache keys treat the transformation
         * the same whatever the url.
         */
        @Override
        public String getId() {
            return getClass().getName();
        }
    }

    /**
     * Loads any Glide model as a bitmap and sets it directly on the view. With isOverrideSize it
     * centre-crops to 300x300 and picks a placeholder by the current user's gender: 1 uses
     * default_img_nan, any other value uses default_img_nv. If building throws, a plain
     * centre-cropped drawable load is used.
     */
    public static void loadObjectImage(Context context, final Object body, final ImageView imgView, boolean isOverrideSize) {
        LogUtils.logger.v("JWGlideUtils", "图片url:" + body);
        try {
            final BitmapRequestBuilder<Object, Bitmap> requestBuilder = Glide.with(context).load(body).asBitmap().diskCacheStrategy(DiskCacheStrategy.SOURCE);
            if(isOverrideSize) {
                requestBuilder.centerCrop().override(300,300);
                if(UserCache.getCurrentUser().getGender()==1){
                    requestBuilder.placeholder(R.mipmap.default_img_nan);
                }
                else{
                    requestBuilder.placeholder(R.mipmap.default_img_nv);
                }
            }
            requestBuilder.into(new BitmapImageViewTarget(imgView) {
                @Override
                protected void setResource(Bitmap resource) {
                    LogUtils.logger.i("JWGlideUtils", "");
                    imgView.setImageBitmap(resource);
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
            Glide.with(context).load(body).diskCacheStrategy(DiskCacheStrategy.SOURCE).centerCrop().into(imgView);
        }
    }

    /**
     * Delegates without a size override.
     */
    public static void loadProgressImage(Context context, Object body, ProgressImageView ivBackImg, final int bizKey) {
        loadProgressImageOptions(context,body, ivBackImg,false,bizKey);
    }

    /**
     * body is cast to String. Http urls go through a ProgressLoaderFactory whose ProgressHandler
     * casts context to Activity. A non-String body or a non-Activity context throws there, and the
     * catch block falls back to a plain centre-cropped load with no progress, listener or
     * watermark.
     */
    public static void loadProgressImageOptions(final Context context, final Object body, final ProgressImageView ivBackImg, final boolean isOverrideSize, final int bizKey) {
        LogUtils.logger.v("JWGlideUtils", "图片url:" + body);
        try {
            final RequestManager requestManager =  Glide.with(context);
            DrawableTypeRequest drawableTypeRequest;
            if(((String)body).startsWith("http")){//需要考虑网络url
                drawableTypeRequest = requestManager.using(new ProgressLoaderFactory(new ProgressHandler((Activity)context,ivBackImg))).load((String)body);
            }
            else {
                drawableTypeRequest = requestManager.load((String)body);
            }
           final BitmapRequestBuilder builder = drawableTypeRequest.asBitmap().diskCacheStrategy(DiskCacheStrategy.SOURCE) ;
            if(isOverrideSize){
                builder.centerCrop().override(300,300);
            }
            // Both callbacks return false, so Glide still delivers the error or the bitmap to the
            // target after the error UI is toggled.
            builder.listener(new RequestListener<String, Bitmap>() {
                @Override
                public boolean onException(Exception e, String model, Target<Bitmap> target, boolean isFirstResource) {
                    ivBackImg.showPicErrorUI();
                    return false;
                }

                @Override
                public boolean onResourceReady(Bitmap resource, String model, Target<Bitmap> target, boolean isFromMemoryCache, boolean isFirstResource) {
                    ivBackImg.hiddenPicErrorUI();
                    return false;
                }
            });
            // bizKey 11 maps to the -11 marker, which shows the bitmap as is; 12 maps to the
            // edit-page inappropriate mark; any other key maps to the album blocked mark, which is
            // watermarked onto the image.
            int TempBlockResource;//-11 表示直接显示原图,不加水印
            if (bizKey == 11) {
                TempBlockResource = -11;
            } else if (bizKey == 12) {
                TempBlockResource = ImageResourceMapper.resolveImage(context, R.mipmap.personal_page_edit_inappropriate_img);
            } else {
                TempBlockResource = ImageResourceMapper.resolveImage(context, R.mipmap.personal_page_ablum_blocked_img1);
            }
            final int blockResource = TempBlockResource;
            builder.into(new BitmapImageViewTarget(ivBackImg.getImageView()) {
                @Override
                protected void setResource(Bitmap resource) {
                    LogUtils.logger.i("JWGlideUtils", "");
                    if(blockResource==-11) {
                        ivBackImg.getImageView().setImageBitmap(resource);
                    }
                    else{
                        //加水印
                        Bitmap bitmap = ImageUtils.addWatermark(resource,
                                ImageUtils.decodeResource(context.getResources(), blockResource, null), context);
                        ivBackImg.getImageView().setImageBitmap(bitmap);
                    }
                }
            });

            // When a reload is asked for with a non-empty url, the same request is rebuilt with the
            // same size and watermark rules.
            ivBackImg.setOnProgressListener(new ProgressImageView.OnProgressListener() {
                @Override
                public void onReload(final ProgressImageView imageView, String url) {
                    if(url==null||url.length()==0){
                        return;
                    }
                    final RequestManager requestManager =  Glide.with(context);
                    DrawableTypeRequest drawableTypeRequest;
                    if(((String)body).startsWith("http")){//需要考虑网络url
                        drawableTypeRequest = requestManager.using(new ProgressLoaderFactory(new ProgressHandler((Activity)context,imageView))).load((String)body);
                    }
                    else {
                        drawableTypeRequest = requestManager.load((String)body);
                    }
                  final  BitmapRequestBuilder builder = drawableTypeRequest.asBitmap().diskCacheStrategy(DiskCacheStrategy.SOURCE) ;
                    if(isOverrideSize){
                        builder.centerCrop().override(300,300);
                    }
                    int TempBlockResource;//-11 表示直接显示原图,不加水印
                    if (bizKey == 11) {
                        TempBlockResource = -11;
                    } else if (bizKey == 12) {
                        TempBlockResource = ImageResourceMapper.resolveImage(context, R.mipmap.personal_page_edit_inappropriate_img);
                    } else {
                        TempBlockResource = ImageResourceMapper.resolveImage(context, R.mipmap.personal_page_ablum_blocked_img1);
                    }
                    final int blockResource = TempBlockResource;
                    builder.into(new BitmapImageViewTarget(imageView.getImageView()) {
                        @Override
                        protected void setResource(Bitmap resource) {
                            LogUtils.logger.i("JWGlideUtils", "");
                            if(blockResource==-11) {
                                imageView.getImageView().setImageBitmap(resource);
                            }
                            else{
                                //加水印
                                Bitmap bitmap = ImageUtils.addWatermark(resource,
                                        ImageUtils.decodeResource(context.getResources(), blockResource, null), context);
                                imageView.getImageView().setImageBitmap(bitmap);
                            }
                        }
                    });
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
            // Fallback load used when building the progress request throws.
            Glide.with(context).load(body).diskCacheStrategy(DiskCacheStrategy.SOURCE).centerCrop().into(ivBackImg.getImageView());
        }
    }


    /**
     * Like loadScaledRoundedImage, the size is applied only when width and height are both positive.
     */
    public static void loadGrayPlaceholder(Context context, int width, int height, ImageView imgView) {
        // Decodes the bg_gray drawable as a bitmap.
        BitmapTypeRequest<Integer> bitmapTypeRequest = Glide.with(context)
                .load(R.drawable.bg_gray)
                .asBitmap();
        applyTargetSize(bitmapTypeRequest, context, width, height);
        bitmapTypeRequest.into(imgView);
    }

    /**
     * Http(s) urls and strings containing the app package name, taken as local app storage paths,
     * are returned unchanged. Anything else, for example "avatars/x.jpg", is replaced by the
     * avatar manager's default avatar path.
     */
    public static String resolveAvatarUrl(String avatarUrlStr) {
        if (avatarUrlStr.startsWith("http")) {
            return avatarUrlStr;//网络图
        } else if (avatarUrlStr.contains(JWApplication.getAppContext().getPackageName())) {//本地图片
            return avatarUrlStr;
        } else {
            //默认图
            return ManagerProvider.getAvatarManager(JWApplication.getAppContext()).getDefaultAvatarPath();
        }
    }

    /**
     * The longer side is mapped to a third of the screen width and the other side is scaled with
     * integer division; a square goes to the else branch and gets expect by expect. Example: a
     * 1080-pixel screen gives expect 360, so 400x200 becomes 360x180 and 200x400 becomes 180x360.
     * Callers pass positive sizes; applyTargetSize checks this.
     */
    public static Rect computeTargetSize(Context mContext, int w, int h) {
        int expect = (int) (mContext.getResources().getDisplayMetrics().widthPixels) / 3;
        int reqWidth = expect;
        int reqHeight;

        if (w > h) {
            reqHeight = expect * h / w;

        } else {
            reqHeight = expect;
            reqWidth = expect * w / h;
        }
        return new Rect(0, 0, reqWidth, reqHeight);
    }
}
