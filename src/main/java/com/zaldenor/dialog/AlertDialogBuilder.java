/*
 * Builds and shows a centered dialog with an optional title, message and up to two buttons, all
 * taken from the view_alertdialog layout. Calls must run in order: build creates the views and the
 * Dialog, the setters fill them and record which parts were given, and show uses those flags to
 * decide what becomes visible and which background each button gets. Every button click runs the
 * caller's listener first and then dismisses the dialog.
 */
package com.zaldenor.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaldenor.dialog.DialogResources.DrawableResources;
import com.zaldenor.dialog.DialogResources.IdResources;
import com.zaldenor.dialog.DialogResources.LayoutResources;
import com.zaldenor.dialog.DialogResources.StyleResources;

/**
 * 对话框建造者类
 */
public class AlertDialogBuilder {

	private Context context;
	private Dialog dialog;
	private LinearLayout layoutBg;
	private TextView titleView;
	private TextView messageView;
	private Button negButton;
	private Button posButton;
	private ImageView lineImage;
	private Display display;

	private boolean hasTitle = false;
	private boolean hasMessage = false;
	private boolean hasPosButton = false;
	private boolean hasNegButton = false;

	public AlertDialogBuilder(Context context) {
		this.context = context;
		WindowManager windowManager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		// The display is captured once here, and build later uses it to size the dialog to the
		// screen width.
		display = windowManager.getDefaultDisplay();
	}

	/**
	 * Must be called before any setter or show, because they all use the views and the dialog
	 * created here. Every part starts GONE until updateButtons reveals it.
	 */
	public AlertDialogBuilder build() {
		View view = LayoutInflater.from(context).inflate(
				LayoutResources.view_alertdialog, null);

		// 获取控件
		layoutBg = (LinearLayout) view.findViewById(IdResources.lLayout_bg);
		titleView = (TextView) view.findViewById(IdResources.txt_title);
		titleView.setVisibility(View.GONE);
		messageView = (TextView) view.findViewById(IdResources.txt_msg);
		messageView.setVisibility(View.GONE);
		negButton = (Button) view.findViewById(IdResources.btn_neg);
		negButton.setVisibility(View.GONE);
		posButton = (Button) view.findViewById(IdResources.btn_pos);
		posButton.setVisibility(View.GONE);
		lineImage = (ImageView) view.findViewById(IdResources.img_line);
		lineImage.setVisibility(View.GONE);

		// 定义Dialog布局和参数
		dialog = new Dialog(context, StyleResources.AlertDialogStyle);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setContentView(view);

		// 调整dialog背景大小
		layoutBg.setLayoutParams(new FrameLayout.LayoutParams(
				(int) (display.getWidth() * 0.85), FrameLayout.LayoutParams.WRAP_CONTENT));
		return this;
	}

	public AlertDialogBuilder setTitle(String title) {
		hasTitle = true;
		// An empty string gets a default title, while null is passed straight to setText.
		if ("".equals(title)) {
			titleView.setText("标题");
		} else {
			titleView.setText(title);
		}
		return this;
	}

	public AlertDialogBuilder setMessage(String msg) {
		hasMessage = true;
		if ("".equals(msg)) {
			messageView.setText("内容");
		} else {
			messageView.setText(msg);
		}
		return this;
	}

	public AlertDialogBuilder setPositiveButton(String text,
			final View.OnClickListener listener) {
		// Passes 0 as the color, which the three-argument form treats as keeping the layout's own
		// color.
		return setPositiveButton(text, 0, listener);
	}

	public AlertDialogBuilder setPositiveButton(String text,int textColor,
			final View.OnClickListener listener) {
		hasPosButton = true;
		if ("".equals(text)) {
			posButton.setText("确定");
		} else {
			posButton.setText(text);
		}
		
		if(textColor!=0){
			posButton.setTextColor(textColor);
		}
		
		// The caller's listener is invoked unconditionally before dismiss, so it must not be null.
		posButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				listener.onClick(v);
				dialog.dismiss();
			}
		});
		return this;
	}

	public AlertDialogBuilder setNegativeButton(String text,
			final View.OnClickListener listener) {
		hasNegButton = true;
		if ("".equals(text)) {
			negButton.setText("取消");
		} else {
			negButton.setText(text);
		}

		negButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				listener.onClick(v);
				dialog.dismiss();
			}
		});
		return this;
	}

	/**
	 * Called from show, it turns the flags into visibility. With neither title nor message, a
	 * default title appears. With no buttons, a single positive button that only dismisses is
	 * shown. Two buttons get the left and right backgrounds plus the divider line, and a lone
	 * button gets the single background.
	 */
	private void updateButtons() {
		if (!hasTitle && !hasMessage) {
			titleView.setText("提示");
			titleView.setVisibility(View.VISIBLE);
		}
		if (hasTitle) {
			titleView.setVisibility(View.VISIBLE);
		}
		if (hasMessage) {
			messageView.setVisibility(View.VISIBLE);
		}
		if (!hasPosButton && !hasNegButton) {
			posButton.setText("确定");
			posButton.setVisibility(View.VISIBLE);
			posButton
					.setBackgroundResource(DrawableResources.alertdialog_single_selector);
			posButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
		}
		if (hasPosButton && hasNegButton) {
			posButton.setVisibility(View.VISIBLE);
			posButton
					.setBackgroundResource(DrawableResources.alertdialog_right_selector);
			negButton.setVisibility(View.VISIBLE);
			negButton
					.setBackgroundResource(DrawableResources.alertdialog_left_selector);
			lineImage.setVisibility(View.VISIBLE);
		}
		if (hasPosButton && !hasNegButton) {
			posButton.setVisibility(View.VISIBLE);
			posButton
					.setBackgroundResource(DrawableResources.alertdialog_single_selector);
		}
		if (!hasPosButton && hasNegButton) {
			negButton.setVisibility(View.VISIBLE);
			negButton
					.setBackgroundResource(DrawableResources.alertdialog_single_selector);
		}
	}

	public void show() {
		updateButtons();
		// Any exception raised while showing the window is printed and swallowed, so callers get
		// no error.
		try {
			dialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void dismiss() {
		dialog.dismiss();
	}

	public boolean isShowing() {
		return dialog.isShowing();
	}
}
