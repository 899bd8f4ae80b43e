/*
 * A RelativeLayout that inflates input_add_item and fills its icon and label from the addItem XML
 * attributes, which are read once in the constructor.
 */
package com.zaldenor.chat.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaldenor.chat.ChatResources.ChatResourceIds;
import com.zaldenor.chat.ChatResources.ChatResourceLayouts;
import com.zaldenor.chat.ChatResources.StyleableResources;

public class InputAddItem extends RelativeLayout {


    String text;
    int img;



    public InputAddItem(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        //绑定布局
        LayoutInflater.from(context).inflate(ChatResourceLayouts.input_add_item, this);

        //获取自定义属性
        TypedArray typedArray = context.obtainStyledAttributes(attributeSet, StyleableResources.addItem, 0, 0);
        // 0 is the default when the img attribute is absent, and setUpView treats 0 as meaning no
        // icon.
        img = typedArray.getResourceId(StyleableResources.addItem_img,0);
        text = typedArray.getString(StyleableResources.addItem_text);

        // Both values are copied out before recycle, because the TypedArray must not be read after
        // it is returned.
        typedArray.recycle();
        setUpView();
    }
    public void setUpView() {
        ImageView iv_img = (ImageView) findViewById(ChatResourceIds.iv_img);
        TextView tv_name = (TextView) findViewById(ChatResourceIds.tv_name);
        if(img!=0) {
            iv_img.setImageDrawable(getContext().getResources().getDrawable(img));
        }
        // A missing text attribute leaves text null, which shows an empty label.
        tv_name.setText(text);
    }
}
