/*
 * Lottie view that plays a gift animation loaded from a file path or from an app asset, and can
 * also fly itself across a GiftViewGroup. Loading is asynchronous: start() or startAssets()
 * registers this view as animator listener and hands a stream to LottieComposition.Factory, whose
 * callback in CompositionLoader sets the composition and starts playback. For file-based gifts,
 * ImageDelegate resolves image assets from the animation file's folder through GiftBitmapCache.
 * Animator events are forwarded to the optional GiftAnimationListener.
 */
package com.telrodor.sensenow.common.utils.widget.gift;

import android.animation.Animator;
import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.animation.AccelerateInterpolator;

import com.garrarix.lovanow.R;
import com.airbnb.lottie.ImageAssetDelegate;
import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieImageAsset;
import com.airbnb.lottie.OnCompositionLoadedListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Random;

public class GiftView extends LottieAnimationView implements Animator.AnimatorListener {

    private String giftPath;
    /**
     * Direction of the fly animation. It stays 0 until startDownAnimator() or startUpAnimator()
     * runs, and isDown() treats 0 as up.
     */
    private int mAnimator;
    private final int Animator_Down = 1, Animator_Up = 2;

    public interface GiftAnimationListener {
        void onStart();

        void onEnd();

        void onCancel();

        void onRepeat();
    }

    private GiftAnimationListener listener;

    public GiftView(Context context) {
        this(context, null);
    }

    public GiftView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // The first attribute of the gift styleable supplies the initial path. When that attribute
        // is absent the path is null, so setGiftPath() must be called before start().
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.gift, 0, 0);
        setGiftPath(array.getString(0));
        array.recycle();
    }

    public void setGiftPath(String path) {
        giftPath = path;
    }

    public boolean isDown() {
        return mAnimator == Animator_Down;
    }

    public void start(final GiftAnimationListener listener, int repeatCount) {
        // The delegate is built from the current path, so the path must already be set.
        setImageAssetDelegate(new ImageDelegate(giftPath));
        setRepeatCount(repeatCount);
        useHardwareAcceleration();
        this.listener = listener;
        addAnimatorListener(this);
        CompositionLoader loader = new CompositionLoader(this);

        File animationFile = new File(giftPath);
        try {
            // The factory loads the stream and then calls the loader. A missing file is caught and
            // ignored, so nothing plays.
            LottieComposition.Factory.fromInputStream(new FileInputStream(animationFile), loader);
        } catch (FileNotFoundException e) {
        }
    }

    public void startAssets(final GiftAnimationListener listener, int repeatCount,
                            Context context, String asset) {
        setRepeatCount(repeatCount);
        useHardwareAcceleration();
        this.listener = listener;

        addAnimatorListener(this);
        CompositionLoader loader = new CompositionLoader(this);
        AssetManager am = context.getAssets();
        try {
            // AssetManager.open() throws IOException for a missing asset; the exception is printed
            // and no playback starts.
            LottieComposition.Factory.fromInputStream(am.open(asset), loader);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    public void startDownAnimator(final GiftViewGroup group) {
        mAnimator = Animator_Down;
        startAnimator(group);

    }


    public void startUpAnimator(final GiftViewGroup group) {
        mAnimator = Animator_Up;
        startAnimator(group);
    }

    private void startAnimator(final GiftViewGroup group) {
        // The Lottie animation loops with no listener, while the view property animation below
        // moves the view.
        start(null, Integer.MAX_VALUE);
        // The cast binds before %, and nextInt() can be negative, so the angle lies in (-360,
        // 360); for example, -725 gives -5.
        float angle = (float) (new Random().nextInt()) % 360;
        // The travel distance covers the group plus the view. With a 1000 px group and a 200 px
        // view, a down gift moves +1200 px and an up gift −1200 px, which carries it fully past
        // the edge opposite where GiftViewGroup placed it.
        float y = group.getHeight() + getHeight();
        if (!isDown()) {
            y = -y;
        }
        animate()
                .setListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // Removal from the group happens only at the end of the 2-second move; a
                        // cancel does nothing.
                        group.removeSubView(GiftView.this);
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                })
                .scaleX(0.5f)
                .scaleY(0.5f)
                .alpha(0.01f)
                .translationY(y)
                .setInterpolator(new AccelerateInterpolator(0.5f))
                .rotation(angle)
                .setDuration(2000)
                .start();
    }

    /**
     * listener is null for gifts started by startAnimator(), so these callbacks are skipped for
     * them.
     */
    @Override
    public void onAnimationStart(Animator animation) {
        if (listener != null) {
            listener.onStart();
        }
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        if (listener != null) {
            listener.onEnd();
        }
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        if (listener != null) {
            listener.onCancel();
        }
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
        if (listener != null) {
            listener.onRepeat();
        }
    }


    private class CompositionLoader implements OnCompositionLoadedListener {
        private LottieAnimationView view;

        public CompositionLoader(LottieAnimationView view) {
            this.view = view;
        }

        @Override
        public void onCompositionLoaded(@Nullable LottieComposition composition) {
            // Runs once the composition has loaded, and playback starts with the repeat count set
            // earlier.
            view.setComposition(composition);
            view.playAnimation();
        }
    }

    private class ImageDelegate implements ImageAssetDelegate {
        private String parentDir;

        public ImageDelegate(String path) {
            // Only the folder of the animation file is kept; image assets are looked up beside it.
            parentDir = new File(path).getParent();
        }

        @Nullable
        @Override
        public Bitmap fetchBitmap(LottieImageAsset asset) {
            // The asset file path is built as parentDir + "/" + asset.getFileName(), and that full path is
            // the cache key.
            Log.e("ImageProcess", "file=" + asset.getFileName() + " dir=" + parentDir);
            String path = parentDir + "/" + asset.getFileName();
            Bitmap bitmap = GiftBitmapCache.getInstance().get(path);
            if (bitmap != null) {
                Log.e("bitmap", "get cached bitmap");
                return bitmap;
            }

            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inScaled = true;
            options.inDensity = 160;
            options.inPreferredConfig = Bitmap.Config.ARGB_4444;
            File file = new File(path);
            FileInputStream fis = null;
            try {
                fis = new FileInputStream(file);
                bitmap = BitmapFactory.decodeStream(fis, null, options);
                // decodeStream() returns null for unreadable data. put() ignores null, so nothing
                // is cached and null is returned.
                GiftBitmapCache.getInstance().put(path, bitmap);
            } catch (FileNotFoundException e) {
                // A missing image file yields null to Lottie, and the finally block still runs
                // with fis null.
                return null;
            } finally {
                try {
                    if (fis != null) {
                        fis.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            return bitmap;
        }
    }

}
