/*
 * Inflates one level-table row into itself and exposes setters for its grade text, coin text and
 * background colour. The three constructors all chain into the three-argument one, which inflates
 * the layout and then binds the views, so the setters work only after construction. Child layout
 * params and measuring go through AutoLayoutHelper, so sizes declared in the layout are adjusted
 * before each measure pass.
 */
package com.telrodor.sensenow.view.personal.level;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garrarix.lovanow.R;
import com.zhy.autolayout.AutoRelativeLayout;
import com.zhy.autolayout.utils.AutoLayoutHelper;

public class JWLevelListView extends RelativeLayout {

	
	private RelativeLayout rl_level_root ;
	private TextView tv_level_grade ;
	private TextView tv_level_coin ;
	public JWLevelListView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		// Inflating must come before initView, because findViewById only finds the children once
		// they are attached to this view.
		LayoutInflater.from(context).inflate(R.layout.view_me_level_list, this);
		initView() ;
	
	}
	
	public JWLevelListView(Context context) {
        this(context, null);
    }

    public JWLevelListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
	
	
	private void initView(){
		rl_level_root = (RelativeLayout) findViewById(R.id.rl_level_root) ;
		tv_level_grade = (TextView) findViewById(R.id.tv_level_grade) ;
		tv_level_coin = (TextView) findViewById(R.id.tv_level_coin) ;
	}
	
	public void setLevelGrade(String levelStr){
		tv_level_grade.setText(levelStr) ;
	}
	
	public void setLevleCoin(String coinStr){
		tv_level_coin.setText(coinStr);
	}
	
	public void setItemBackgroud(int colorInt){
		rl_level_root.setBackgroundColor(colorInt);
	}
	
	
	@Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new AutoRelativeLayout.LayoutParams(getContext(), attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (!isInEditMode()) {
        	mHelper.adjustChildren();
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
    
    private final AutoLayoutHelper mHelper = new AutoLayoutHelper(this);
    
}
