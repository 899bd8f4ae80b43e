/*
 * A single gift cell that shows a centered square picture with a one-line name under it, built in
 * code after the XML layout is inflated. Callers configure it through setters that return the same
 * item, so the calls can be chained. setGiftImage loads the picture asynchronously with Glide, and
 * setGiftName shows a translated name. setGiftBean stores a bean that getGiftBean later returns.
 * Sizes come from AutoUtils percent helpers, and mHelper adjusts the children again before each
 * measure pass.
 */
package com.telrodor.sensenow.view.video.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garrarix.lovanow.R;
import com.garrarix.lovanow.utils.GiftUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.telrodor.sensenow.bean.JWGiftBean;
import com.telrodor.sensenow.common.utils.LogUtils;
import com.zhy.autolayout.AutoRelativeLayout;
import com.zhy.autolayout.utils.AutoLayoutHelper;
import com.zhy.autolayout.utils.AutoUtils;

public class JWGiftItem extends RelativeLayout {

    /**
     * Scales the children's AutoRelativeLayout params to the screen; only onMeasure uses it.
     */
    private final AutoLayoutHelper mHelper = new AutoLayoutHelper(this);
    ImageView iv_gift;
    TextView tv_gift_name;
    /**
     * Holds whatever setGiftBean last stored and is null until then; getGiftBean is the only
     * reader in this class.
     */
    private JWGiftBean gb;

    public JWGiftItem(Context context) {
        this(context, null);
    }

    public JWGiftItem(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public JWGiftItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The inflated XML children are added first, and createView appends its row after them, so
        // the row is drawn after them.
        LayoutInflater.from(context).inflate(R.layout.view_gift_page_item, this);
        createView();
    }

    public void initView() {

    }

    private void createView() {
        RelativeLayout relativeLayout = new RelativeLayout(getContext());
        // The row height is a width-scaled size of 94, while the image and text inside use
        // height-scaled sizes.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, AutoUtils.getPercentWidthSize(94));
        relativeLayout.setLayoutParams(layoutParams);
        iv_gift = new ImageView(getContext());
        AutoRelativeLayout.LayoutParams layoutParams1 = new AutoRelativeLayout.LayoutParams(AutoUtils.getPercentHeightSize(52), AutoUtils.getPercentHeightSize(52));
        layoutParams1.setMargins(0, AutoUtils.getPercentHeightSize(2), 0, 0);
        layoutParams1.addRule(RelativeLayout.CENTER_HORIZONTAL);
        iv_gift.setLayoutParams(layoutParams1);
        relativeLayout.addView(iv_gift);
        tv_gift_name = new TextView(getContext());
        AutoRelativeLayout.LayoutParams layoutParams2 = new AutoRelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The top margin of 54 equals the image's top margin of 2 plus its height of 52, so the
        // name starts directly under the picture.
        layoutParams2.setMargins(0, AutoUtils.getPercentHeightSize(54), 0, 0);
        layoutParams2.addRule(RelativeLayout.CENTER_HORIZONTAL);
        tv_gift_name.setLayoutParams(layoutParams2);
        // AutoUtils returns pixels, so the size unit is COMPLEX_UNIT_PX rather than the default
        // sp.
        tv_gift_name.setTextSize(TypedValue.COMPLEX_UNIT_PX, AutoUtils.getPercentHeightSize(9));
        tv_gift_name.setTextColor(getContext().getResources().getColor(R.color.black));
        tv_gift_name.setMaxLines(1);
        tv_gift_name.setSingleLine(true);
        // A long name stays on one line and is cut with an ellipsis at its end.
        tv_gift_name.setEllipsize(TextUtils.TruncateAt.END);
        relativeLayout.addView(tv_gift_name);
        addView(relativeLayout);
    }

    public JWGiftItem setGiftImage(String path) {
        LogUtils.logger.log("礼物路径:", path);
        // The method returns before the image arrives, and the bitmap is set on the image view
        // whenever this load completes.
        Glide.with(getContext())
                .load(path)
                .asBitmap()
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> transition) {
                        iv_gift.setImageBitmap(resource);
                    }
                });
        return this;
    }


    // The coin is not shown in this item.
    public JWGiftItem setGiftCoin(String gift_coin) {
        return this;
    }

    public JWGiftItem setGiftBean(JWGiftBean currentSelectBean) {
        gb = currentSelectBean;
        return this;
    }

    public JWGiftBean getGiftBean() {
        return gb;
    }

    public JWGiftItem setGiftName(String gift_name) {
        String text = gift_name;
        // The raw name is replaced by GiftUtils' translation for this context before it is shown.
        text = GiftUtils.getInstance().translateGiftName(text,getContext());
        tv_gift_name.setText(text);
        return this;
    }

    /**
     * Children declared in XML get AutoRelativeLayout.LayoutParams params, the same type createView builds
     * by hand.
     */
    @Override
    public RelativeLayout.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new AutoRelativeLayout.LayoutParams(getContext(), attrs);
    }

    /**
     * mHelper.adjustChildren() is skipped in edit mode. It runs before super.onMeasure, so it must stay ahead
     * of the measure pass.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (!isInEditMode())
            mHelper.adjustChildren();
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
