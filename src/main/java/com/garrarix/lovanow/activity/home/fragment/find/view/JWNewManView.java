/*
 * Inflates the same find-list layout as the hot list view and sizes its children through
 * autolayout, but initView and updateUserInfo are empty, so no list, adapter or data loading is
 * set up.
 */
package com.garrarix.lovanow.activity.home.fragment.find.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.garrarix.lovanow.R;
import com.telrodor.sensenow.bean.JWUserBean;
import com.zhy.autolayout.AutoRelativeLayout;
import com.zhy.autolayout.utils.AutoLayoutHelper;

public class JWNewManView extends RelativeLayout {

    private final AutoLayoutHelper mHelper = new AutoLayoutHelper(this);
    /**
     * Returns AutoRelativeLayout params so autolayout attributes in the XML are parsed; mHelper
     * applies them in onMeasure before the normal measure pass.
     */
    @Override
    public RelativeLayout.LayoutParams generateLayoutParams(
            AttributeSet attrs) {
        return new AutoRelativeLayout.LayoutParams(getContext(), attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (!isInEditMode()) {
            mHelper.adjustChildren();
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
    public JWNewManView(Context context) {
        this(context,null);
    }

    public JWNewManView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public JWNewManView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.view_find_list, this);
        initView();
    }
    public void initView(){
    }
    public void updateUserInfo(JWUserBean userBean) {


    }
}
