/*
 * Builds one gift tile in code. The inflated input_gift_item layout supplies the ll_gift
 * container, and initView appends the gift picture, the name text and a row that holds a coin icon
 * and a price text. Callers then fill the tile through setGiftImg, setGiftName and setGiftCoin. A
 * GiftBean may be attached, but it is only stored and returned, never read for display.
 */
package com.zaldenor.chat.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaldenor.chat.ChatResources.ChatResourceColors;
import com.zaldenor.chat.ChatResources.ChatResourceDrawables;
import com.zaldenor.chat.ChatResources.ChatResourceIds;
import com.zaldenor.chat.ChatResources.ChatResourceLayouts;
import com.zaldenor.chat.bean.GiftBean;

public class GiftItem extends LinearLayout{

    ImageView iv_gift;
    TextView tv_gift_name;
    TextView tv_gift_coin;
    LinearLayout ll_gift;
    private GiftBean giftBean;
    ImageView iv_coin;
    public GiftItem(Context context) {
        super(context);
        // Inflating into this view has to come first, because initView looks up ll_gift in the
        // inflated layout.
        LayoutInflater.from(context).inflate(ChatResourceLayouts.input_gift_item,this);
        initView();
    }
    /**
     * Each call appends a fresh set of children to ll_gift, so it runs once, from the constructor.
     */
    public void initView(){
        ll_gift = (LinearLayout) this.findViewById(ChatResourceIds.ll_gift);

        iv_gift = new ImageView(this.getContext());
        iv_gift.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT,0));

        ll_gift.addView(iv_gift);

        tv_gift_name = new TextView(this.getContext());
        tv_gift_name.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT,0));
        tv_gift_name.setTextSize(DensityUtils.dp2px(this.getContext(),3));
        tv_gift_name.setTextColor(Color.BLACK);


        ll_gift.addView(tv_gift_name);

        LinearLayout linearLayout = new LinearLayout(this.getContext());
        // Weight 1 lets this price row take the space ll_gift leaves over along its orientation,
        // while the picture and the name, at weight 0, keep their wrapped size.
        linearLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT,1));
        linearLayout.setGravity(Gravity.CENTER_VERTICAL);
        linearLayout.setOrientation(HORIZONTAL);
        iv_coin = new ImageView(this.getContext());

        iv_coin.setLayoutParams(new LinearLayout.LayoutParams(DensityUtils.dp2px(this.getContext(),12),DensityUtils.dp2px(this.getContext(),10),0));
        iv_coin.setBackground(getResources().getDrawable(ChatResourceDrawables.gift_zs));
        // INVISIBLE rather than GONE keeps the icon's 12x10 dp slot in the layout, so the row does
        // not shift when setGiftCoin reveals it.
        iv_coin.setVisibility(INVISIBLE);
        linearLayout.addView(iv_coin);

        tv_gift_coin = new TextView(this.getContext());
        LinearLayout.LayoutParams tv_gift_coin_params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT,0);
        tv_gift_coin_params.leftMargin=DensityUtils.dp2px(this.getContext(),3);
        tv_gift_coin.setLayoutParams(tv_gift_coin_params);
        tv_gift_coin.setTextSize(DensityUtils.dp2px(GiftItem.this.getContext(),4));
        tv_gift_coin.setTextColor(this.getContext().getResources().getColor(ChatResourceColors.coin_color));
        linearLayout.addView(tv_gift_coin);

        ll_gift.addView(linearLayout);
    }

    public void setGiftBean(GiftBean giftBean) {
        this.giftBean = giftBean;
    }

    public GiftBean getGiftBean() {
        return giftBean;
    }

    /**
     * Scales the bitmap so its height becomes 65 dp in pixels, with the same factor on both axes
     * to keep the aspect ratio. Whether the image is shorter or taller, scale is h_dp / h, so
     * small images grow and large ones shrink. For a 200 px tall bitmap where dp2px gives 130,
     * scale is 0.65 and the result is 130 px tall.
     */
    public void setGiftImg(Bitmap bitmap){
        Log.w("GiftItem","开始的时间:"+0);
        long startTime = System.currentTimeMillis();
        int h = bitmap.getHeight();
        int h_dp = DensityUtils.dp2px(getContext(),65.0f);

        float scale;

        if(h<h_dp){
            scale = (float) h_dp / (float)h;
        }else{
            scale = (float) h_dp / (float)h;
        }
        Matrix matrix = new Matrix(); // 创建操作图片用的matrix对象
        matrix.postScale(scale, scale); // 执行图片的缩放
        Bitmap scaledBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
                bitmap.getHeight(), matrix, true);

        iv_gift.setImageBitmap(scaledBitmap);
        Log.w("GiftItem","持续的时间:"+(System.currentTimeMillis()-startTime));
    }

    public void setGiftImg(int img) {
        iv_gift.setImageResource(img);
    }

    public void setGiftName(String name){
        tv_gift_name.setText(name);
    }

    /**
     * Setting a price is what reveals the coin icon hidden in initView, and no call here hides it
     * again.
     */
    public void setGiftCoin(String coin){
        tv_gift_coin.setText(coin);
        iv_coin.setVisibility(VISIBLE);
    }
}
