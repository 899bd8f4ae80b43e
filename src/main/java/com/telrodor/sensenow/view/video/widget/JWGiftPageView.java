/*
 * Shows one page of up to eight gifts in fixed slots gfi_1 to gfi_8 that come from the inflated
 * XML, and tracks which slot is highlighted. setGiftView fills slot i from list entry i and hides
 * the slots past the list's end. setGiftMessage finds each slot's image, name, icon and coin views
 * by tag and starts a Glide load for the picture. A click maps the slot to its index, moves the
 * highlight through setCurrentPosition and hands that index's bean to the GiftItemListener.
 * currentPosition is shared by setCurrentPosition, setNormalBackGroup and setSelectBackGroup, so
 * the old slot must be cleared before the field changes.
 */
package com.telrodor.sensenow.view.video.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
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

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class JWGiftPageView extends RelativeLayout implements View.OnClickListener {

    /**
     * Slot i shows giftBeans.get(i), and the list is kept so that a click on slot i can pass the
     * same bean to the listener.
     */
    List<JWGiftBean> giftBeans;
    RelativeLayout gfi_1;
    RelativeLayout gfi_2;
    RelativeLayout gfi_3;
    RelativeLayout gfi_4;
    RelativeLayout gfi_5;
    RelativeLayout gfi_6;
    RelativeLayout gfi_7;
    RelativeLayout gfi_8;
    /**
     * May be null; a click then still moves the highlight but notifies no one.
     */
    private GiftItemListener listener;
    private final AutoLayoutHelper mHelper = new AutoLayoutHelper(this);
    // The most recent image load for each slot's image view. Only that load may set the image.
    private final Map<ImageView, SimpleTarget<Bitmap>> giftTargets = new HashMap<ImageView, SimpleTarget<Bitmap>>();

    private String TAG = "JWGiftPageView";

    public void setGiftItemListener(GiftItemListener giftItemListener) {
        listener = giftItemListener;
    }

    public JWGiftPageView(Context context) {
        this(context, null);
    }

    public JWGiftPageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public JWGiftPageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The slot views must be inflated here before initView looks them up by id.
        LayoutInflater.from(context).inflate(R.layout.view_gift_page, this);
        LogUtils.logger.log(TAG, "JWGiftView -- JWGiftPageView" + System.currentTimeMillis());
        initView();
    }

    public void initView() {
        gfi_1 = (RelativeLayout) findViewById(R.id.gfi_1);
        gfi_2 = (RelativeLayout) findViewById(R.id.gfi_2);
        gfi_3 = (RelativeLayout) findViewById(R.id.gfi_3);
        gfi_4 = (RelativeLayout) findViewById(R.id.gfi_4);
        gfi_5 = (RelativeLayout) findViewById(R.id.gfi_5);
        gfi_6 = (RelativeLayout) findViewById(R.id.gfi_6);
        gfi_7 = (RelativeLayout) findViewById(R.id.gfi_7);
        gfi_8 = (RelativeLayout) findViewById(R.id.gfi_8);

        // All eight slots share this view as their click listener, and onClick(View) tells them
        // apart by identity.
        gfi_1.setOnClickListener(this);
        gfi_2.setOnClickListener(this);
        gfi_3.setOnClickListener(this);
        gfi_4.setOnClickListener(this);
        gfi_5.setOnClickListener(this);
        gfi_6.setOnClickListener(this);
        gfi_7.setOnClickListener(this);
        gfi_8.setOnClickListener(this);
        LogUtils.logger.log(TAG, "JWGiftView -- initView" + System.currentTimeMillis());
    }

    /**
     * Slot k (counting from 0) is filled only when size > k. With 3 beans, gfi_1 to gfi_3 become
     * visible and clickable, while gfi_4 to gfi_8 become INVISIBLE and unclickable. INVISIBLE
     * keeps their space, so the layout does not shift. Beans past the eighth are not shown. A
     * hidden slot keeps whatever content an earlier call set in it.
     */
    public void setGiftView(List<JWGiftBean> giftBeans) {
        LogUtils.logger.log(TAG, "JWGiftView -- setGiftView" + System.currentTimeMillis());
        LogUtils.logger.log(TAG, "gift list size:" + giftBeans.size());
        this.giftBeans = giftBeans;
        if (this.giftBeans.size() > 0) {
            setGiftMessage(this.giftBeans.get(0), gfi_1);
            gfi_1.setClickable(true);
            gfi_1.setVisibility(View.VISIBLE);
        } else {
            gfi_1.setClickable(false);
            gfi_1.setVisibility(View.INVISIBLE);
        }
        LogUtils.logger.log(TAG, "setGiftList gfi_1" + System.currentTimeMillis());

        if (this.giftBeans.size() > 1) {
            setGiftMessage(this.giftBeans.get(1), gfi_2);
            gfi_2.setClickable(true);
            gfi_2.setVisibility(View.VISIBLE);
        } else {
            gfi_2.setClickable(false);
            gfi_2.setVisibility(View.INVISIBLE);
        }
        LogUtils.logger.log(TAG, "setGiftList gfi_2" + System.currentTimeMillis());

        if (this.giftBeans.size() > 2) {
            setGiftMessage(this.giftBeans.get(2), gfi_3);
            gfi_3.setClickable(true);
            gfi_3.setVisibility(View.VISIBLE);
        } else {
            gfi_3.setClickable(false);
            gfi_3.setVisibility(View.INVISIBLE);
        }
        LogUtils.logger.log(TAG, "setGiftList gfi_3" + System.currentTimeMillis());

        if (this.giftBeans.size() > 3) {
            setGiftMessage(this.giftBeans.get(3), gfi_4);
            gfi_4.setClickable(true);
            gfi_4.setVisibility(View.VISIBLE);
        } else {
            gfi_4.setVisibility(View.INVISIBLE);
            gfi_4.setClickable(false);
        }
        LogUtils.logger.log(TAG, "setGiftList gfi_4" + System.currentTimeMillis());

        if (this.giftBeans.size() > 4) {
            setGiftMessage(this.giftBeans.get(4), gfi_5);
            gfi_5.setClickable(true);
            gfi_5.setVisibility(View.VISIBLE);
        } else {
            gfi_5.setClickable(false);
            gfi_5.setVisibility(View.INVISIBLE);
        }
        LogUtils.logger.log(TAG, "setGiftList gfi_5" + System.currentTimeMillis());

        if (this.giftBeans.size() > 5) {
            setGiftMessage(this.giftBeans.get(5), gfi_6);
            gfi_6.setClickable(true);
            gfi_6.setVisibility(View.VISIBLE);
        } else {
            gfi_6.setClickable(false);
            gfi_6.setVisibility(View.INVISIBLE);
        }
        LogUtils.logger.log(TAG, "setGiftList gfi_6" + System.currentTimeMillis());

        if (this.giftBeans.size() > 6) {
            setGiftMessage(this.giftBeans.get(6), gfi_7);
            gfi_7.setClickable(true);
            gfi_7.setVisibility(View.VISIBLE);
        } else {
            gfi_7.setVisibility(View.INVISIBLE);
            gfi_7.setClickable(false);
        }
        LogUtils.logger.log(TAG, "setGiftList gfi_7" + System.currentTimeMillis());

        if (this.giftBeans.size() > 7) {
            setGiftMessage(this.giftBeans.get(7), gfi_8);
            gfi_8.setClickable(true);
            gfi_8.setVisibility(View.VISIBLE);
        } else {
            gfi_8.setVisibility(View.INVISIBLE);
            gfi_8.setClickable(false);
        }
        LogUtils.logger.log(TAG, "JWGiftView -- setGiftView" + System.currentTimeMillis());
    }

    /**
     * The slot's children are found by tag rather than id, so every slot in the XML needs the tags
     * tv_gift, tv_gift_name, iv_zs and tv_gift_coin.
     */
    public void setGiftMessage(final JWGiftBean gb, RelativeLayout layout) {
        final ImageView tv_gift = layout.findViewWithTag("tv_gift");
        TextView tv_gift_name = layout.findViewWithTag("tv_gift_name");
        ImageView iv_zs = layout.findViewWithTag("iv_zs");
        TextView tv_gift_coin = layout.findViewWithTag("tv_gift_coin");
        tv_gift_name.setText(GiftUtils.getInstance().translateGiftName(gb.getName(),getContext()));
        // Each call makes a new target for the slot's image view. Example: slot 1 gets bean A,
        // then bean B before A's bitmap arrives; A's target is no longer the map entry, so only
        // B's bitmap is set.
        SimpleTarget<Bitmap> target = new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> transition) {
                if (giftTargets.get(tv_gift) == this) {
                    tv_gift.setImageBitmap(resource);
                }
            }
        };
        // The target is registered before the load starts, so the check in onResourceReady already
        // sees it when the bitmap is delivered.
        giftTargets.put(tv_gift, target);
        Glide.with(getContext())
                .load(gb.getImgName())
                .asBitmap()
                .into(target);
        // The icon is made visible and the coin is written as text for every filled slot.
        iv_zs.setVisibility(View.VISIBLE);
        tv_gift_coin.setText(gb.getCoin() + "");
    }

    /**
     * The inflated slots get AutoRelativeLayout params, which mHelper can adjust in onMeasure.
     */
    @Override
    public RelativeLayout.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new AutoRelativeLayout.LayoutParams(getContext(), attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Children are rescaled before super measures them; this step is skipped in the layout
        // editor.
        if (!isInEditMode())
            mHelper.adjustChildren();
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void onClick(View view) {
        // A view that matches none of the eight slots is ignored.
        if (view == gfi_1) {
            onClick(view, 0);
        } else if (view == gfi_2) {
            onClick(view, 1);
        } else if (view == gfi_3) {
            onClick(view, 2);
        } else if (view == gfi_4) {
            onClick(view, 3);
        } else if (view == gfi_5) {
            onClick(view, 4);
        } else if (view == gfi_6) {
            onClick(view, 5);
        } else if (view == gfi_7) {
            onClick(view, 6);
        } else if (view == gfi_8) {
            onClick(view, 7);
        }
    }

    /**
     * The highlight moves first, then the listener gets the bean at the same index, so position
     * must be below giftBeans.size(). setGiftView makes slots past the list's end unclickable.
     */
    public void onClick(View v, int position) {
        setCurrentPosition(position);
        if (listener != null) {
            listener.onItemGiftListener(v, giftBeans.get(position));
        }
    }

    /**
     * Index of the highlighted slot: 0 to 7, or -1 for none. It starts at 0, and because it is
     * public, writing it directly skips the background updates in setCurrentPosition.
     */
    public int currentPosition = 0;

    // A position of -1 means no item is selected.
    public void setCurrentPosition(int currentPosition) {
        // The old slot is reset while the field still holds its index; doing this after the
        // assignment would clear the new slot instead. Example: moving from 2 to 5 makes gfi_3
        // transparent, then gives gfi_6 the selected color.
        if (this.currentPosition != -1) {
            setNormalBackGroup();
        }
        this.currentPosition = currentPosition;
        // Passing -1 only clears the previous highlight.
        if (currentPosition == -1) {
            return;
        }
        setSelectBackGroup();
    }

    public void setNormalBackGroup() {
        // A value outside 0 to 7 matches no case and changes nothing.
        switch (currentPosition) {
            case 0:
                gfi_1.setBackgroundColor(getResources().getColor(R.color.transparent));
                break;
            case 1:
                gfi_2.setBackgroundColor(getResources().getColor(R.color.transparent));
                break;
            case 2:
                gfi_3.setBackgroundColor(getResources().getColor(R.color.transparent));
                break;
            case 3:
                gfi_4.setBackgroundColor(getResources().getColor(R.color.transparent));
                break;
            case 4:
                gfi_5.setBackgroundColor(getResources().getColor(R.color.transparent));
                break;
            case 5:
                gfi_6.setBackgroundColor(getResources().getColor(R.color.transparent));
                break;
            case 6:
                gfi_7.setBackgroundColor(getResources().getColor(R.color.transparent));
                break;
            case 7:
                gfi_8.setBackgroundColor(getResources().getColor(R.color.transparent));
                break;
        }
    }

    public void setSelectBackGroup() {
        // Reads currentPosition, which is why setCurrentPosition assigns the new index before
        // calling this.
        switch (currentPosition) {
            case 0:
                gfi_1.setBackgroundColor(getResources().getColor(R.color.text_gray_F2F3F3));
                break;
            case 1:
                gfi_2.setBackgroundColor(getResources().getColor(R.color.text_gray_F2F3F3));
                break;
            case 2:
                gfi_3.setBackgroundColor(getResources().getColor(R.color.text_gray_F2F3F3));
                break;
            case 3:
                gfi_4.setBackgroundColor(getResources().getColor(R.color.text_gray_F2F3F3));
                break;
            case 4:
                gfi_5.setBackgroundColor(getResources().getColor(R.color.text_gray_F2F3F3));
                break;
            case 5:
                gfi_6.setBackgroundColor(getResources().getColor(R.color.text_gray_F2F3F3));
                break;
            case 6:
                gfi_7.setBackgroundColor(getResources().getColor(R.color.text_gray_F2F3F3));
                break;
            case 7:
                gfi_8.setBackgroundColor(getResources().getColor(R.color.text_gray_F2F3F3));
                break;
        }
    }


    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // These lifecycle hooks only log with a timestamp and change no state.
        LogUtils.logger.log(TAG, "JWGiftView -- onAttachedToWindow-" + System.currentTimeMillis());
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        LogUtils.logger.log(TAG, "JWGiftView -- onWindowVisibilityChanged-" + System.currentTimeMillis());
    }
}
