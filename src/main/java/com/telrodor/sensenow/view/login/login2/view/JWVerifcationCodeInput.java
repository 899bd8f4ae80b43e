/*
 * Runs a six-box verification code entry: one EditText takes the typed code, and six TextViews
 * each show one character of it. Each edit reaches afterTextChanged, which redraws the boxes
 * through updateView and then passes the text to the optional TextChangeListener. Tapping the
 * content area calls requestFocuss, which drops repeat taps and, after a 500 ms Timer delay, posts
 * focusing and keyboard display to the main thread. Child layout params and measuring go through
 * AutoLayoutHelper, so the inflated children are scaled before being measured.
 */
package com.telrodor.sensenow.view.login.login2.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garrarix.lovanow.R;
import com.telrodor.sensenow.common.utils.LogUtils;
import com.telrodor.sensenow.common.utils.MainThreadHandler;
import com.zhy.autolayout.AutoRelativeLayout;
import com.zhy.autolayout.utils.AutoLayoutHelper;

import java.util.Timer;
import java.util.TimerTask;

public class JWVerifcationCodeInput extends RelativeLayout {
	private RelativeLayout rl_content;
	private EditText et_1;
	private TextView tv_1;
	private TextView tv_2;
	private TextView tv_3;
	private TextView tv_4;
	private TextView tv_5;
	private TextView tv_6;
	private final AutoLayoutHelper mHelper = new AutoLayoutHelper(this);
	public JWVerifcationCodeInput(Context context) {
		this(context,null);
	}
	
	public JWVerifcationCodeInput(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Inflates the layout into this view, so it must run before the findViewById calls below,
		// which search the inflated children.
		View.inflate(context, R.layout.view_verifaction_code, this);;
		rl_content = (RelativeLayout) findViewById(R.id.rl_content);
		et_1 = (EditText) findViewById(R.id.et_1);
		tv_1 = (TextView) findViewById(R.id.tv_1);
		tv_2 = (TextView) findViewById(R.id.tv_2);
		tv_3 = (TextView) findViewById(R.id.tv_3);
		tv_4 = (TextView) findViewById(R.id.tv_4);
		tv_5 = (TextView) findViewById(R.id.tv_5);
		tv_6 = (TextView) findViewById(R.id.tv_6);

		rl_content.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				LogUtils.logger.log("TAG", "rlcontent点击了");
				requestFocuss();
			}
		});

		// afterTextChanged runs after every edit, deletions included, and updateView redraws from
		// the whole string, so a deleted character also empties its box.
		et_1.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				updateView(s.toString());
				if (listener != null){
					listener.onTextChange(s.toString());
				}
			}
		});
	}

	// Shows each character of the hidden input in its own box
	public void updateView(String s){
		// All six boxes are cleared first, so boxes beyond the current length end up empty: going
		// from "123" to "12" leaves the third box blank.
		setDefaultText();
		for (int i=0;i<s.length();i++){
			switch (i) {
				case 0:
					tv_1.setText(""+s.substring(0,1));
					break;
				case 1:
					tv_2.setText(""+s.substring(1,2));
					break;
				case 2:
					tv_3.setText(""+s.substring(2,3));
					break;
				case 3:
					tv_4.setText(""+s.substring(3,4));
					break;
				case 4:
					tv_5.setText(""+s.substring(4,5));
					break;
				case 5:
					// The last box takes everything from index 5 to the end, and loop indices
					// above 5 match no case, so with "1234567" the sixth box shows "67".
					tv_6.setText(""+s.substring(5));
					break;
			}
		}

	}

	public void setDefaultText(){
		tv_1.setText("");
		tv_2.setText("");
		tv_3.setText("");
		tv_4.setText("");
		tv_5.setText("");
		tv_6.setText("");
	}

	public interface TextChangeListener {
		void onTextChange(String text);
	}
	/**
	 * Stays null until setTextChangeListener is called, which is why afterTextChanged checks it
	 * before calling.
	 */
	private TextChangeListener listener;
	public void setTextChangeListener(TextChangeListener listener){
		this.listener = listener;
	}

	public String getText(){
        // Trimmed, so leading and trailing spaces are not returned.
        return et_1.getText().toString().trim();
    }
	
	
	
	/**
	 * Starts at 0, so the first call always passes the 500 ms check.
	 */
	long startTime;
	public void requestFocuss(){
	    // Ignore requests made within 500 ms of the previous one
	    if((System.currentTimeMillis() - startTime)< 500){
	        return;
	    }
	    // Recorded before scheduling, so a second tap within 500 ms returns early instead of
	    // scheduling another timer.
	    startTime = System.currentTimeMillis();
	    final Timer timer = new Timer();
		// Focus the input and show the keyboard on the main thread after a short delay
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				// Cancelling inside the task makes this Timer fire once and lets its thread end.
				timer.cancel();
				// The TimerTask runs on the Timer's own thread, so focusing and showing the
				// keyboard are handed to the main thread.
				MainThreadHandler.getHandler().post(new Runnable() {
					@Override
					public void run() {
						et_1.setFocusable(true);
						et_1.setFocusableInTouchMode(true);
						et_1.requestFocus();
						// Places the cursor after the trimmed text, so new digits are appended at
						// the end.
						et_1.setSelection(et_1.getText().toString().trim().length());
						InputMethodManager imm = (InputMethodManager)getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.showSoftInput(et_1,InputMethodManager.SHOW_IMPLICIT);
					}
				});
			}
			
		}, 500);
	}
	
	public void clearFocuss(){
		et_1.clearFocus();
	}
	
	/**
	 * Gives children AutoRelativeLayout params, which carry the values AutoLayoutHelper scales in
	 * onMeasure.
	 */
	@Override
	public LayoutParams generateLayoutParams(AttributeSet attrs) {
		return new AutoRelativeLayout.LayoutParams(getContext(), attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Scaling is skipped in the layout editor preview, and it runs before super.onMeasure so
		// that measuring uses the adjusted params.
		if (!isInEditMode()){
			mHelper.adjustChildren();
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

}
