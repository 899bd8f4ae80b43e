/*
 * Keeps a List<Boolean> checked in which index i is the state of child i. setTags rebuilds the
 * chips and the states together, setSelectTags sets states with no animation, and a tap toggles
 * one chip. Each chip owns its own GradientDrawable, so its colours change independently of the
 * others. A fade that is running is kept in the chip's tag, and any later change cancels it before
 * applying new colours.
 */
package com.telrodor.sensenow.view.interest.helper;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.telrodor.sensenow.common.utils.widget.personal.JWFixGridLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Tags as chips in rows; a tap checks or unchecks a chip. The checked chips' positions are read
 * back with getCheckedTagsIndexArrayList().
 */
public class FlowlayoutTags extends JWFixGridLayout {

    private static final int CHECKED_BACKGROUND = Color.parseColor("#FF5A8C");
    private static final int UNCHECKED_BACKGROUND = Color.parseColor("#EEEEEE");
    private static final int CHECKED_TEXT = Color.WHITE;
    private static final int UNCHECKED_TEXT = Color.parseColor("#333333");
    private static final long ANIMATION_MS = 200;

    /**
     * Child views at matching indexes must all be chips added by setTags; any other child would
     * break the index mapping.
     */
    private final List<Boolean> checked = new ArrayList<Boolean>();
    /**
     * Defaults to true, so a tap that unchecks a chip fades it unless this is turned off.
     */
    private boolean animateUnchecked = true;

    public FlowlayoutTags(Context context) {
        super(context);
    }

    public FlowlayoutTags(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Replaces the chips with one unchecked chip per tag. */
    public void setTags(List<String> tags) {
        removeAllViews();
        checked.clear();
        float density = getResources().getDisplayMetrics().density;
        // dp to pixels; for example, at density 2 this gives 24px side padding, 12px vertical
        // padding and 10px margins.
        int padH = (int) (12 * density);
        int padV = (int) (6 * density);
        int margin = (int) (5 * density);
        for (int i = 0; i < tags.size(); i++) {
            // Final copy of the loop index for the click listener to capture as the chip's
            // position.
            final int index = i;
            TextView chip = new TextView(getContext());
            chip.setText(tags.get(i));
            chip.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            chip.setGravity(Gravity.CENTER);
            chip.setPadding(padH, padV, padH, padV);
            // A new drawable per chip keeps setColor on one chip from affecting others. paint and
            // the fade cast getBackground to GradientDrawable, so the background must stay this
            // type.
            GradientDrawable background = new GradientDrawable();
            background.setCornerRadius(16 * density);
            chip.setBackground(background);
            chip.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads the state at tap time and flips it.
                    setChecked(index, !checked.get(index), true);
                }
            });
            MarginLayoutParams lp = new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            lp.setMargins(margin, 0, margin, 0);
            checked.add(false);
            addView(chip, lp);
            // The drawable has no colour until this first paint in the unchecked colours.
            paint(chip, false);
        }
    }

    /** Checks the chips at these positions and unchecks the others. */
    public void setSelectTags(List<Integer> positions) {
        // Walks only the existing chips, so positions out of range are ignored and a null list
        // unchecks every chip. contains(i) boxes i to an Integer and matches by value.
        for (int i = 0; i < checked.size(); i++) {
            setChecked(i, positions != null && positions.contains(i), false);
        }
    }

    /** Positions of the checked chips, in order. */
    public List<Integer> getCheckedTagsIndexArrayList() {
        // Builds a new list on each call, in ascending position order.
        List<Integer> result = new ArrayList<Integer>();
        for (int i = 0; i < checked.size(); i++) {
            if (checked.get(i)) {
                result.add(i);
            }
        }
        return result;
    }

    /** Whether a chip that gets unchecked by a tap fades to its unchecked colours. */
    public void setTagsUncheckedColorAnimal(boolean animate) {
        this.animateUnchecked = animate;
    }

    @Override
    public void removeAllViews() {
        super.removeAllViews();
        // Also clears the states when children are removed from outside, keeping checked in step
        // with the children.
        checked.clear();
    }

    private void setChecked(int index, boolean isChecked, boolean byTap) {
        // The state changes at once, even while the colours are still fading, so
        // getCheckedTagsIndexArrayList already reflects it.
        checked.set(index, isChecked);
        final TextView chip = (TextView) getChildAt(index);
        // The tag holds the last animator started on this chip. Cancelling it stops an earlier
        // fade from overwriting the colours about to be set; cancelling one that has already ended
        // does nothing.
        Object running = chip.getTag();
        if (running instanceof ValueAnimator) {
            ((ValueAnimator) running).cancel();
        }
        // Only unchecking by tap fades; checking and programmatic changes repaint immediately.
        if (!isChecked && byTap && animateUnchecked) {
            ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
            animator.setDuration(ANIMATION_MS);
            final ArgbEvaluator evaluator = new ArgbEvaluator();
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    // f is the interpolated fraction: 0 gives the checked colours and 1 the
                    // unchecked ones. ArgbEvaluator blends each channel, so at f = 0.5 every
                    // channel sits halfway.
                    float f = animation.getAnimatedFraction();
                    ((GradientDrawable) chip.getBackground()).setColor(
                            (Integer) evaluator.evaluate(f, CHECKED_BACKGROUND, UNCHECKED_BACKGROUND));
                    chip.setTextColor((Integer) evaluator.evaluate(f, CHECKED_TEXT, UNCHECKED_TEXT));
                }
            });
            // Stored so a later setChecked on this chip can cancel the fade.
            chip.setTag(animator);
            animator.start();
        } else {
            paint(chip, isChecked);
        }
    }

    private void paint(TextView chip, boolean isChecked) {
        ((GradientDrawable) chip.getBackground()).setColor(isChecked ? CHECKED_BACKGROUND : UNCHECKED_BACKGROUND);
        chip.setTextColor(isChecked ? CHECKED_TEXT : UNCHECKED_TEXT);
    }
}
