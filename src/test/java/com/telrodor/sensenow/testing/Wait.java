package com.telrodor.sensenow.testing;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.PopupWindow;

import com.airbnb.lottie.LottieAnimationView;
import com.garrarix.lovanow.R;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.function.Supplier;

/** Replies from the stand-ins come back on real threads and are handed to the main looper: idle it until done. */
public final class Wait {
    private Wait() {
    }

    public static void until(BooleanSupplier condition, long timeoutMs) {
        long end = System.currentTimeMillis() + timeoutMs;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Until the animation has loaded and played to its end: stopped on its last frame (frames come with the looper's clock). */
    public static void untilPlayedToTheEnd(Supplier<LottieAnimationView> animation, long timeoutMs) {
        until(() -> {
            ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
            LottieAnimationView view = animation.get();
            return view != null && view.getComposition() != null && !view.isAnimating() && view.getFrame() == (int) view.getMaxFrame();
        }, timeoutMs);
    }

    /** Until the latest popup shown is of the given type and has played its animation (its gift view) to the end. */
    public static void untilPopupPlayedToTheEnd(Class<? extends View> popup, long timeoutMs) {
        untilPlayedToTheEnd(() -> {
            PopupWindow latest = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            return latest != null && popup.isInstance(latest.getContentView())
                    ? latest.getContentView().findViewById(R.id.gift_view) : null;
        }, timeoutMs);
    }
}
