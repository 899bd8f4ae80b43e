/*
 * Slides a content layer over a menu layer by one shared offset. Two TransformLayout children fill
 * the view: behindView holds the menu and aboveView holds the views moved in by attachToActivity.
 * toggle, drags and taps all end in animateTo, which animates offset toward 0 or the menu width
 * and calls applyOffset on each frame; setOpen then fixes the open flag and notifies listeners.
 * onLayout sizes the menu from getMenuWidth and re-applies the offset, and both layers read
 * getPercentOpen while drawing for the fade and the canvas transformers.
 */
package com.zaldenor.slide;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Side menu that lies behind the activity's content: toggle() (or a drag, where the touch mode
 * allows it) slides the content aside to show the menu, and back. While open, a tap on the
 * content closes it. Listeners hear when it has opened or closed.
 */
public class SlidingMenu extends FrameLayout {

    /** Menu on the left of the content. */
    public static final int LEFT = 0;
    /** Menu on the right of the content. */
    public static final int RIGHT = 1;

    /** attachToActivity: the whole window slides, title bar included. */
    public static final int SLIDING_WINDOW = 0;
    /** attachToActivity: only the content view slides. */
    public static final int SLIDING_CONTENT = 1;

    /** Touch modes for the content: drag from its edge, drag anywhere, or no dragging. */
    public static final int TOUCHMODE_MARGIN = 0;
    public static final int TOUCHMODE_FULLSCREEN = 1;
    public static final int TOUCHMODE_NONE = 2;

    /**
     * Length of every open or close animation in milliseconds, whatever the distance left.
     */
    private static final int ANIMATION_DURATION = 250;
    /**
     * Width in dp of the edge strip that starts a drag in TOUCHMODE_MARGIN; canStartDrag converts
     * it with the screen density.
     */
    private static final int MARGIN_DP = 48;

    /**
     * Added first in the constructor, so it is drawn under aboveView.
     */
    private final TransformLayout behindView;
    private final TransformLayout aboveView;
    private final GradientDrawable shadowDrawable;

    private int mode = LEFT;
    private int touchModeAbove = TOUCHMODE_MARGIN;
    /**
     * A value of zero or less means unset: the menu width is then the view width minus
     * behindOffset.
     */
    private int behindWidth = -1;
    private int behindOffset = 0;
    private int shadowWidth = 0;
    /**
     * The default 0 keeps the menu still while the content slides.
     */
    private float behindScrollScale = 0f;
    private float fadeDegree = 0f;
    /** How far the content is moved aside, 0 (closed) to the menu width (open). */
    private float offset = 0f;
    /**
     * Changed only in setOpen, after an animation ends, so during an animation offset may be
     * partway while this still holds the old state.
     */
    private boolean open = false;

    private OnOpenListener onOpenListener;
    private OnCloseListener onCloseListener;
    /**
     * Non-null while an animation runs; no drag can start in that time.
     */
    private ValueAnimator animator;

    /**
     * Smallest movement in pixels before a touch counts as a drag.
     */
    private final int touchSlop;
    private float downX;
    private float downY;
    /**
     * Offset at the touch down; a drag adds the finger's movement to it.
     */
    private float downOffset;
    /**
     * tracking means the current gesture may become a drag; dragging means it has.
     */
    private boolean dragging = false;
    private boolean tracking = false;

    public SlidingMenu(Context context) {
        super(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        behindView = new TransformLayout(context, true);
        aboveView = new TransformLayout(context, false);
        addView(behindView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(aboveView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // Gradient from translucent black to transparent, drawn along the content's edge in
        // dispatchDraw.
        shadowDrawable = new GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT,
                new int[]{0x44000000, 0x00000000});
        setWillNotDraw(false);
    }

    /**
     * Moves the activity's views into this menu's content part and puts the menu in their place.
     */
    public void attachToActivity(Activity activity, int slideStyle) {
        // A menu that already has a parent would have the activity's views moved into it a second
        // time.
        if (getParent() != null) {
            throw new IllegalStateException("SlidingMenu is already attached");
        }
        if (slideStyle == SLIDING_WINDOW) {
            // SLIDING_WINDOW takes the decor view's first child, which holds the title bar and
            // content, so both slide.
            ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
            View decorChild = decor.getChildAt(0);
            decor.removeView(decorChild);
            aboveView.addView(decorChild);
            decor.addView(this);
        } else {
            ViewGroup contentParent = (ViewGroup) activity.findViewById(android.R.id.content);
            // Always index 0, because each removal shifts the rest down; every child moves over in
            // its original order.
            while (contentParent.getChildCount() > 0) {
                View child = contentParent.getChildAt(0);
                contentParent.removeViewAt(0);
                aboveView.addView(child);
            }
            contentParent.addView(this);
        }
    }

    public void setMenu(View menu) {
        // Only one menu view is kept; a new one replaces the old.
        behindView.removeAllViews();
        behindView.addView(menu, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setMode(int mode) {
        if (mode != LEFT && mode != RIGHT) {
            throw new IllegalArgumentException("mode must be LEFT or RIGHT");
        }
        this.mode = mode;
        requestLayout();
    }

    public void setTouchModeAbove(int touchMode) {
        if (touchMode != TOUCHMODE_MARGIN && touchMode != TOUCHMODE_FULLSCREEN && touchMode != TOUCHMODE_NONE) {
            throw new IllegalArgumentException("unknown touch mode");
        }
        this.touchModeAbove = touchMode;
    }

    /** Width of the shadow along the content's edge, from a dimension resource. */
    public void setShadowWidthRes(int resId) {
        shadowWidth = getResources().getDimensionPixelSize(resId);
        invalidate();
    }

    /** How much of the content stays in view when the menu is open, from a dimension resource. */
    public void setBehindOffsetRes(int resId) {
        behindOffset = getResources().getDimensionPixelSize(resId);
        // Clears the fixed width so that the new offset decides the menu width.
        behindWidth = -1;
        requestLayout();
    }

    /** Menu width in pixels; replaces an earlier behind offset. */
    public void setBehindWidth(int width) {
        behindWidth = width;
        requestLayout();
    }

    /** How much the menu moves along with the content: 0 stays still, 1 moves as far. */
    public void setBehindScrollScale(float scale) {
        behindScrollScale = scale;
        // Applies at once; the menu's position depends only on offset and width, not on layout.
        applyOffset();
    }

    /** How dark the closed menu is drawn, fading to none when open (0 to 1). */
    public void setFadeDegree(float degree) {
        fadeDegree = degree;
        // Only the menu layer draws the fade, so only it is redrawn.
        behindView.invalidate();
    }

    public void setBehindCanvasTransformer(CanvasTransformer transformer) {
        behindView.transformer = transformer;
        behindView.invalidate();
    }

    public void setAboveCanvasTransformer(CanvasTransformer transformer) {
        aboveView.transformer = transformer;
        aboveView.invalidate();
    }

    public void setOnOpenListener(OnOpenListener listener) {
        onOpenListener = listener;
    }

    public void setOnCloseListener(OnCloseListener listener) {
        onCloseListener = listener;
    }

    /** Opens the menu when closed, closes it when open. */
    public void toggle() {
        // Decided by the open flag rather than offset, so a toggle during an opening animation
        // restarts it toward open from the current offset.
        if (open) {
            animateTo(false);
        } else {
            animateTo(true);
        }
    }

    private int getMenuWidth() {
        // Example: with a view 1080 wide and behindOffset 200 the menu is 880 wide; with
        // behindWidth 600 it is 600. max keeps a large offset from giving a negative width.
        return behindWidth > 0 ? behindWidth : Math.max(0, getWidth() - behindOffset);
    }

    private float getPercentOpen() {
        int menuWidth = getMenuWidth();
        // Clamped to 0..1; offset 440 of an 880 menu gives 0.5. A zero width would divide by zero,
        // so the open flag decides instead.
        return menuWidth == 0 ? (open ? 1f : 0f) : Math.min(1f, Math.max(0f, offset / menuWidth));
    }

    private void animateTo(final boolean toOpen) {
        // Cancelling marks the earlier animation's listener as cancelled, so its end callback
        // skips setOpen and only the latest animation sets the state.
        if (animator != null) {
            animator.cancel();
        }
        // The target width is read once here; setOpen snaps to the current width when the
        // animation ends.
        float target = toOpen ? getMenuWidth() : 0f;
        // Starting from the current offset lets a release mid-drag or a reversal continue from
        // where the content is.
        animator = ValueAnimator.ofFloat(offset, target);
        animator.setDuration(ANIMATION_DURATION);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                offset = (Float) animation.getAnimatedValue();
                applyOffset();
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            private boolean cancelled = false;

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (cancelled) {
                    return;
                }
                // Cleared so that onInterceptTouchEvent lets new drags start again.
                animator = null;
                setOpen(toOpen);
            }
        });
        animator.start();
    }

    private void setOpen(boolean nowOpen) {
        // Listeners fire only on a real change; calling with the current state just re-applies the
        // offset.
        boolean changed = open != nowOpen;
        open = nowOpen;
        // Snaps to the exact end position, which also picks up a menu width changed during the
        // animation.
        offset = nowOpen ? getMenuWidth() : 0f;
        applyOffset();
        if (changed) {
            if (nowOpen && onOpenListener != null) {
                onOpenListener.onOpen();
            } else if (!nowOpen && onCloseListener != null) {
                onCloseListener.onClose();
            }
        }
    }

    private void applyOffset() {
        int menuWidth = getMenuWidth();
        // With the menu on the left the content moves right (positive x); with it on the right the
        // content moves left.
        int sign = mode == LEFT ? 1 : -1;
        aboveView.setTranslationX(sign * offset);
        // Example: menu 880, scale 0.5, LEFT: at offset 0 the menu sits 440 px left of its place
        // and at 880 it is at 0. A scale of 0 keeps it still.
        behindView.setTranslationX(-sign * (menuWidth - offset) * behindScrollScale);
        // The closed menu is hidden so it is neither drawn nor touched under the content.
        behindView.setVisibility(offset > 0 ? VISIBLE : INVISIBLE);
        aboveView.invalidate();
        behindView.invalidate();
        invalidate();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int width = right - left;
        int height = bottom - top;
        int menuWidth = getMenuWidth();
        // FrameLayout's own measure pass gives behindView the full width; it is measured again
        // here to the menu width before its layout.
        int measureWidth = MeasureSpec.makeMeasureSpec(menuWidth, MeasureSpec.EXACTLY);
        int measureHeight = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        behindView.measure(measureWidth, measureHeight);
        // The menu lies at the edge the content slides away from.
        if (mode == LEFT) {
            behindView.layout(0, 0, menuWidth, height);
        } else {
            behindView.layout(width - menuWidth, 0, width, height);
        }
        aboveView.layout(0, 0, width, height);
        // Keeps an open menu fully open after a size change.
        if (open) {
            offset = menuWidth;
        }
        applyOffset();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (shadowWidth > 0 && offset > 0) {
            // The edge is where the content's side meets the menu; the shadow lies just outside it
            // over the menu, darkest at the edge.
            int edge = (int) (mode == LEFT ? offset : getWidth() - offset);
            if (mode == LEFT) {
                shadowDrawable.setOrientation(GradientDrawable.Orientation.RIGHT_LEFT);
                shadowDrawable.setBounds(edge - shadowWidth, 0, edge, getHeight());
            } else {
                shadowDrawable.setOrientation(GradientDrawable.Orientation.LEFT_RIGHT);
                shadowDrawable.setBounds(edge, 0, edge + shadowWidth, getHeight());
            }
            shadowDrawable.draw(canvas);
        }
    }

    private boolean isOnContent(float x) {
        // With the menu on the left the content starts at x = offset; on the right it ends at
        // width minus offset.
        return mode == LEFT ? x >= offset : x <= getWidth() - offset;
    }

    private boolean canStartDrag(float x) {
        // While open, a drag may start only on the content, to push it back.
        if (open) {
            return isOnContent(x);
        }
        if (touchModeAbove == TOUCHMODE_FULLSCREEN) {
            return true;
        }
        if (touchModeAbove == TOUCHMODE_MARGIN) {
            float margin = MARGIN_DP * getResources().getDisplayMetrics().density;
            return mode == LEFT ? x <= margin : x >= getWidth() - margin;
        }
        // TOUCHMODE_NONE starts no drag from a closed menu.
        return false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                downOffset = offset;
                dragging = false;
                // No drag starts while an animation runs.
                tracking = animator == null && canStartDrag(downX);
                // A touch on the content of an open menu belongs to the menu: it closes it.
                return open && isOnContent(downX);
            case MotionEvent.ACTION_MOVE:
                if (tracking && !dragging) {
                    float dx = ev.getX() - downX;
                    float dy = ev.getY() - downY;
                    // Only a mostly horizontal move becomes a drag, so vertical scrolling stays
                    // with the children.
                    if (Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(dy)) {
                        dragging = true;
                    }
                }
                // Returning true takes the rest of the gesture from the children and sends it to
                // onTouchEvent.
                return dragging;
            default:
                return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Reached when no child took the down; returning true keeps receiving the gesture
                // if it may become a drag or close the menu.
                return tracking || (open && isOnContent(ev.getX()));
            case MotionEvent.ACTION_MOVE:
                // The children did not take this gesture, so only the horizontal distance is
                // checked here.
                if (tracking && !dragging && Math.abs(ev.getX() - downX) > touchSlop) {
                    dragging = true;
                }
                if (dragging) {
                    // The sign is flipped for a right menu so that moving toward the menu's side
                    // always opens. Example: LEFT, menu 880, down at offset 0, finger 300 px right
                    // gives offset 300; 1000 px clamps to 880.
                    float dx = (ev.getX() - downX) * (mode == LEFT ? 1 : -1);
                    offset = Math.min(getMenuWidth(), Math.max(0f, downOffset + dx));
                    applyOffset();
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (dragging) {
                    dragging = false;
                    // Past half the menu width opens, else closes: 500 of 880 is over 440, so it
                    // opens.
                    animateTo(offset > getMenuWidth() / 2f);
                } else if (open && isOnContent(ev.getX())) {
                    animateTo(false);
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    // A cancelled drag returns to the state it had before the drag.
                    animateTo(open);
                }
                return true;
            default:
                return true;
        }
    }

    /**
     * Holder of the menu or the content: draws through its canvas transformer, and the menu
     * darkened by the fade degree.
     */
    private class TransformLayout extends FrameLayout {
        /**
         * True for the menu layer, the only one that draws the fade.
         */
        private final boolean behind;
        CanvasTransformer transformer;

        TransformLayout(Context context, boolean behind) {
            super(context);
            this.behind = behind;
        }

        @Override
        protected void dispatchDraw(Canvas canvas) {
            // Read from the outer menu's offset, so both layers see the same progress.
            float percentOpen = getPercentOpen();
            if (transformer != null) {
                // save and restore keep the transformer's changes from reaching the fade drawn
                // below.
                canvas.save();
                transformer.transformCanvas(canvas, percentOpen);
                super.dispatchDraw(canvas);
                canvas.restore();
            } else {
                super.dispatchDraw(canvas);
            }
            if (behind && fadeDegree > 0) {
                // Example: fadeDegree 0.6 gives alpha 153 when closed, 76 when half open and 0
                // when fully open.
                int alpha = (int) (fadeDegree * 255 * (1 - percentOpen));
                if (alpha > 0) {
                    canvas.drawColor(Color.argb(alpha, 0, 0, 0));
                }
            }
        }
    }

    /**
     * Called on each draw of a layer, before its children are drawn, with the open fraction from 0
     * to 1.
     */
    public interface CanvasTransformer {
        void transformCanvas(Canvas canvas, float percentOpen);
    }

    public interface OnOpenListener {
        void onOpen();
    }

    public interface OnCloseListener {
        void onClose();
    }
}
