/*
 * Hosts a video mode picker with eight numbered modes, a level slider and a mirrored left and
 * right control panel, one of which is shown at a time. Taps on next, previous or a list entry all
 * go through switchModel, which wraps the number into 1..8, dims the old list entry, lights the
 * new one, updates both panels' image and text, and saves the choice to AppPrefs. Slider moves
 * turn progress into a level, and changes of mode or level reach the registered ModelListener
 * through updateListenerClick. The stored side, mode and slider progress are read back when the
 * view is built, and the two sliders are kept in step when a drag ends.
 */
package com.telrodor.sensenow.view.video.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garrarix.lovanow.R;
import com.telrodor.sensenow.common.utils.AppPrefs;
import com.telrodor.sensenow.common.utils.LogUtils;
import com.zhy.autolayout.AutoRelativeLayout;
import com.zhy.autolayout.utils.AutoLayoutHelper;

/**
 * Listens to both vertical seek bars itself, so the slide callbacks must tell the left bar from
 * the right one by comparing the passed view.
 */
public class JWSwitchModel2View extends RelativeLayout implements JWVerticalSeekBar.OnSlideChangeListener {

    RelativeLayout rl_content;
    RelativeLayout rl_content_left;
    RelativeLayout rl_content_right;
    RelativeLayout rl_list;

    RelativeLayout rl_list_open_left;
    RelativeLayout rl_switch_left;
    RelativeLayout rl_model_next_left;
    RelativeLayout rl_model_pre_left;
    ImageView iv_model_left;
    RelativeLayout rl_model_info_left;
    JWVerticalSeekBar seekbar_level_left;
    RelativeLayout rl_level_left;
    TextView tv_model_info_left;

    RelativeLayout rl_list_open_right;
    RelativeLayout rl_switch_right;
    RelativeLayout rl_model_next_right;
    RelativeLayout rl_model_pre_right;
    ImageView iv_model_right;
    RelativeLayout rl_model_info_right;
    RelativeLayout rl_level_right;
    JWVerticalSeekBar seekbar_level_right;
    TextView tv_model_info_right;

    ImageView iv_list_model_1;
    TextView tv_list_model_1;
    RelativeLayout rl_model_1;
    ImageView iv_list_model_2;
    TextView tv_list_model_2;
    RelativeLayout rl_model_2;
    ImageView iv_list_model_3;
    TextView tv_list_model_3;
    RelativeLayout rl_model_3;
    ImageView iv_list_model_4;
    TextView tv_list_model_4;
    RelativeLayout rl_model_4;
    ImageView iv_list_model_5;
    TextView tv_list_model_5;
    RelativeLayout rl_model_5;
    ImageView iv_list_model_6;
    TextView tv_list_model_6;
    RelativeLayout rl_model_6;
    ImageView iv_list_model_7;
    TextView tv_list_model_7;
    RelativeLayout rl_model_7;
    ImageView iv_list_model_8;
    TextView tv_list_model_8;
    RelativeLayout rl_model_8;
    RelativeLayout rl_list_close;

    /**
     * Scales child sizes declared in the layout XML; used by onMeasure together with the layout
     * params from generateLayoutParams.
     */
    private final AutoLayoutHelper mHelper = new AutoLayoutHelper(this);

    /**
     * Bounds for switchModel's wrap-around: going past maxModel returns to minModel and going
     * below minModel jumps to maxModel.
     */
    private int maxModel = 8;
    private int minModel = 1;
    /**
     * Sets the seek bar range to maxModelLevel * 10 = 130 in setSeekBar and offsets the level
     * computed in onProgress.
     */
    private int maxModelLevel = 13;

    /**
     * Starts at 1, so the restore call in initView returns early when the saved mode is also 1.
     */
    private int currentModel = 1;
    /**
     * Reported to the listener alongside currentModel; it changes only in onProgress.
     */
    private int currentLevel = 10;

    /**
     * Tracks which panel is visible; switchView reads it, and showLeftView and showRightView keep
     * it in step.
     */
    boolean isLeftView =true;

    /**
     * Stays null until setListener is called, which can only happen after the constructor, so the
     * calls to updateListenerClick made during construction notify no one.
     */
    private ModelListener listener;

    public void setListener(ModelListener listener) {
        this.listener = listener;
    }

    public JWSwitchModel2View(Context context) {
        this(context, null);
    }

    public JWSwitchModel2View(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The other two constructors chain here, so every instance inflates the layout before initView
     * looks up its children.
     */
    public JWSwitchModel2View(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater.from(context).inflate(R.layout.view_video_switch_model_2, this);
        initView();
    }

    /**
     * Receives the current mode (1..8) and level each time the mode is changed with notification
     * or the computed level changes.
     */
    public interface ModelListener {
        void onModelChanged(int model, int level);
    }

    /**
     * Looks up each child view, then restores the saved side and mode before listeners are
     * attached, so the restore does not run through click handlers.
     */
    public void initView() {
        rl_content = (RelativeLayout) findViewById(R.id.rl_content);
        rl_content_left = (RelativeLayout) findViewById(R.id.rl_content_left);
        rl_content_right = (RelativeLayout) findViewById(R.id.rl_content_right);
        rl_list = (RelativeLayout) findViewById(R.id.rl_list);
        rl_list_open_left = (RelativeLayout) findViewById(R.id.rl_list_open_left);
        rl_switch_left = (RelativeLayout) findViewById(R.id.rl_switch_left);
        rl_model_next_left = (RelativeLayout) findViewById(R.id.rl_model_next_left);
        rl_model_pre_left = (RelativeLayout) findViewById(R.id.rl_model_pre_left);
        iv_model_left = (ImageView) findViewById(R.id.iv_model_left);
        rl_model_info_left = (RelativeLayout) findViewById(R.id.rl_model_info_left);
        seekbar_level_left = (JWVerticalSeekBar) findViewById(R.id.seekbar_level_left);
        rl_level_left = (RelativeLayout) findViewById(R.id.rl_level_left);
        tv_model_info_left = (TextView) findViewById(R.id.tv_model_info_left);

        rl_list_open_right = (RelativeLayout) findViewById(R.id.rl_list_open_right);
        rl_switch_right = (RelativeLayout) findViewById(R.id.rl_switch_right);
        rl_model_next_right = (RelativeLayout) findViewById(R.id.rl_model_next_right);
        rl_model_pre_right = (RelativeLayout) findViewById(R.id.rl_model_pre_right);
        iv_model_right = (ImageView) findViewById(R.id.iv_model_right);
        rl_model_info_right = (RelativeLayout) findViewById(R.id.rl_model_info_right);
        rl_level_right = (RelativeLayout) findViewById(R.id.rl_level_right);
        seekbar_level_right = (JWVerticalSeekBar) findViewById(R.id.seekbar_level_right);
        tv_model_info_right = (TextView) findViewById(R.id.tv_model_info_right);
        iv_list_model_1 = (ImageView) findViewById(R.id.iv_list_model_1);
        tv_list_model_1 = (TextView) findViewById(R.id.tv_list_model_1);
        rl_model_1 = (RelativeLayout) findViewById(R.id.rl_model_1);
        iv_list_model_2 = (ImageView) findViewById(R.id.iv_list_model_2);
        tv_list_model_2 = (TextView) findViewById(R.id.tv_list_model_2);
        rl_model_2 = (RelativeLayout) findViewById(R.id.rl_model_2);
        iv_list_model_3 = (ImageView) findViewById(R.id.iv_list_model_3);
        tv_list_model_3 = (TextView) findViewById(R.id.tv_list_model_3);
        rl_model_3 = (RelativeLayout) findViewById(R.id.rl_model_3);
        iv_list_model_4 = (ImageView) findViewById(R.id.iv_list_model_4);
        tv_list_model_4 = (TextView) findViewById(R.id.tv_list_model_4);
        rl_model_4 = (RelativeLayout) findViewById(R.id.rl_model_4);
        iv_list_model_5 = (ImageView) findViewById(R.id.iv_list_model_5);
        tv_list_model_5 = (TextView) findViewById(R.id.tv_list_model_5);
        rl_model_5 = (RelativeLayout) findViewById(R.id.rl_model_5);
        iv_list_model_6 = (ImageView) findViewById(R.id.iv_list_model_6);
        tv_list_model_6 = (TextView) findViewById(R.id.tv_list_model_6);
        rl_model_6 = (RelativeLayout) findViewById(R.id.rl_model_6);
        iv_list_model_7 = (ImageView) findViewById(R.id.iv_list_model_7);
        tv_list_model_7 = (TextView) findViewById(R.id.tv_list_model_7);
        rl_model_7 = (RelativeLayout) findViewById(R.id.rl_model_7);
        iv_list_model_8 = (ImageView) findViewById(R.id.iv_list_model_8);
        tv_list_model_8 = (TextView) findViewById(R.id.tv_list_model_8);
        rl_model_8 = (RelativeLayout) findViewById(R.id.rl_model_8);
        rl_list_close = (RelativeLayout) findViewById(R.id.rl_list_close);

        if(!AppPrefs.isLeft())
            showRightView();
        // Passes false so the listener is not notified during restore; switchModel still saves the
        // mode again.
        switchModel(AppPrefs.getSwitchModel(),false);

        updateListenerClick();
        initListener();
    }

    /**
     * Wires both panels to the same actions, so a change made on one side also shows on the other
     * through the shared methods.
     */
    public void initListener() {
        // An empty click listener makes the view clickable, so taps on the level area are consumed
        // there instead of reaching views underneath.
        rl_level_left.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        rl_level_right.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        rl_switch_left.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the tip images and marks them shown before the panel flips, so they do not
                // appear again.
                saveSharedPreferences();
                switchView();
            }
        });
        rl_switch_right.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                saveSharedPreferences();
                switchView();
            }
        });
        rl_list_open_left.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The list can be opened from either panel; opening it also dismisses the tips.
                saveSharedPreferences();
                showModelListView();
            }
        });
        rl_list_open_right.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                saveSharedPreferences();
                showModelListView();
            }
        });
        rl_list_close.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showModelInfoView();
            }
        });

        rl_model_next_left.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                nextModel();
            }
        });
        rl_model_pre_left.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                preModel();
            }
        });

        rl_model_next_right.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                nextModel();
            }
        });
        rl_model_pre_right.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                preModel();
            }
        });

        rl_model_info_left.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only logs the tap; the mode image area does nothing else.
                LogUtils.logger.log("TAG","左边模式图片");
            }
        });
        rl_model_info_right.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtils.logger.log("TAG","右边模式图片");
            }
        });

        // Each list row selects its fixed mode number and notifies the listener, because this
        // overload passes true.
        rl_model_1.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                switchModel(1);

            }
        });
        rl_model_2.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                switchModel(2);

            }
        });
        rl_model_3.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                switchModel(3);

            }
        });
        rl_model_4.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                switchModel(4);

            }
        });
        rl_model_5.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                switchModel(5);

            }
        });
        rl_model_6.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                switchModel(6);

            }
        });
        rl_model_7.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                switchModel(7);

            }
        });
        rl_model_8.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                switchModel(8);

            }
        });
        // An empty listener makes the list backdrop clickable, so taps between rows are swallowed
        // instead of reaching views behind the list.
        rl_list.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        // Both bars report to this view and are set up the same way, starting from the saved
        // progress.
        seekbar_level_left.setOnSlideChangeListener(this);
        setSeekBar(seekbar_level_left);
        seekbar_level_right.setOnSlideChangeListener(this);
        setSeekBar(seekbar_level_right);
    }

    @Override
    public void onStart(JWVerticalSeekBar v, int progress) {

    }

    /**
     * Turns raw progress into a level: below 10 the level is 0, otherwise it is progress / 10 +
     * (13 - 8). For example, 9 gives 0, 10 gives 6, 45 gives 9 and the maximum 130 gives 18. The
     * listener is notified only when the level actually changes.
     */
    @Override
    public void onProgress(JWVerticalSeekBar v, int progress) {
        int level = 0;
        if (progress < 10) {
            level = 0;
        } else {
            level = (int) (progress / 10.0f) + (maxModelLevel - 8);
        }
        if (level != currentLevel) {
            currentLevel = level;
            updateListenerClick();
        }
    }

    /**
     * When a drag ends, the other bar is moved to the same progress and the value is saved. If the
     * other bar already shows this progress, the method returns without saving.
     */
    @Override
    public void onStop(JWVerticalSeekBar v, int progress) {
        if(v==seekbar_level_right){
            if (seekbar_level_left.getProgress() == progress) {
                return;
            }
            seekbar_level_left.setProgress(progress);
        }else {
            if (seekbar_level_right.getProgress() == progress) {
                return;
            }
            seekbar_level_right.setProgress(progress);
        }
       AppPrefs.saveVideoProgress(progress);
    }

    /**
     * Applies the common bar setup. Progress comes from AppPrefs, and the maximum is maxModelLevel
     * * 10 = 130.
     */
    public void setSeekBar(JWVerticalSeekBar verticalseekbar){
        verticalseekbar.setThumbSize(20,20);
        verticalseekbar.setProgress(AppPrefs.getVideoProgress());
        verticalseekbar.setMaxProgress(this.maxModelLevel * 10);
        verticalseekbar.setOrientation(0);
        verticalseekbar.setThumb(R.mipmap.color_seekbar_thum);
    }

    /**
     * Moves both bars together without saving the value to AppPrefs.
     */
    public void setSeekBarProgress(int progress){
        seekbar_level_left.setProgress(progress);
        seekbar_level_right.setProgress(progress);
    }

    /**
     * Marks tips 3 and 4 as shown for both the Chinese and English images and hides all four image
     * views. It is called before a side switch or opening the list.
     */
    public void saveSharedPreferences(){
        AppPrefs.markTip3Shown(getContext());
        AppPrefs.markTip4Shown(getContext());
        findViewById(R.id.iv_tip4_cn).setVisibility(GONE);
        findViewById(R.id.iv_tip4_en).setVisibility(GONE);
        findViewById(R.id.iv_tip3_cn).setVisibility(GONE);
        findViewById(R.id.iv_tip3_en).setVisibility(GONE);
    }

    /**
     * Relies on switchModel to wrap: from mode 8 this goes to 1.
     */
    public void nextModel() {
        switchModel(currentModel + 1);
    }

    /**
     * From mode 1 this asks for 0, which switchModel wraps to 8.
     */
    public void preModel() {
        switchModel(currentModel - 1);
    }

    /**
     * Used by taps, so the listener is always asked to be notified.
     */
    public void switchModel(int model) {
        switchModel(model,true);
    }

    /**
     * Wraps out-of-range values first, for example 9 becomes 1 and 0 becomes 8. Any value above 8
     * becomes 1 and any value below 1 becomes 8. Reselecting the current mode returns before
     * anything is dimmed, saved or reported. Otherwise the old row is dimmed before currentModel
     * changes, so setDefaultModelView still sees the old number.
     */
    public void switchModel(int model, boolean isUpdate) {
        LogUtils.logger.log("TAG","--:"+model+"----:"+isUpdate);
        if (model > maxModel)
            model = minModel;
        if (model < minModel)
            model = maxModel;
        if (currentModel == model)
            return;
        setDefaultModelView();
        currentModel = model;
        setCurrentModelView(isUpdate);
        AppPrefs.saveSwitchModel(currentModel);
    }

    /**
     * Flips to the other panel and saves the side, so initView restores it on the next build.
     */
    public void switchView() {
        if (isLeftView) {
            showRightView();
            AppPrefs.saveIsLeft(false);
        } else {
            showLeftView();
            AppPrefs.saveIsLeft(true);
        }
    }

    /**
     * Dims the row of the mode still held in currentModel to 0.3 alpha; numbers outside 1..8 match
     * no case and change nothing.
     */
    public void setDefaultModelView() {
        switch (currentModel) {
            case 1:
                rl_model_1.setAlpha(0.3f);
                break;
            case 2:
                rl_model_2.setAlpha(0.3f);
                break;
            case 3:
                rl_model_3.setAlpha(0.3f);
                break;
            case 4:
                rl_model_4.setAlpha(0.3f);
                break;
            case 5:
                rl_model_5.setAlpha(0.3f);
                break;
            case 6:
                rl_model_6.setAlpha(0.3f);
                break;
            case 7:
                rl_model_7.setAlpha(0.3f);
                break;
            case 8:
                rl_model_8.setAlpha(0.3f);
                break;
        }
    }

    /**
     * Makes the new mode's row fully opaque, refreshes both panels' image and label, and then
     * notifies the listener only when isUpdate is true.
     */
    public void setCurrentModelView(boolean isUpdate) {
        switch (currentModel) {
            case 1:
                rl_model_1.setAlpha(1.0f);
                break;
            case 2:
                rl_model_2.setAlpha(1.0f);
                break;
            case 3:
                rl_model_3.setAlpha(1.0f);
                break;
            case 4:
                rl_model_4.setAlpha(1.0f);
                break;
            case 5:
                rl_model_5.setAlpha(1.0f);
                break;
            case 6:
                rl_model_6.setAlpha(1.0f);
                break;
            case 7:
                rl_model_7.setAlpha(1.0f);
                break;
            case 8:
                rl_model_8.setAlpha(1.0f);
                break;
        }
        setModelInfoImg();
        if (isUpdate) {
            updateListenerClick();
        }
    }

    /**
     * Writes the same image and label to both panels, so the hidden side is already correct when
     * switchView shows it.
     */
    public void setModelInfoImg() {
        switch (currentModel) {
            case 1:
                iv_model_left.setBackgroundResource(R.mipmap.mode01);
                iv_model_right.setBackgroundResource(R.mipmap.mode01);
                tv_model_info_left.setText(R.string.model_1);
                tv_model_info_right.setText(R.string.model_1);
                break;
            case 2:
                iv_model_left.setBackgroundResource(R.mipmap.mode02);
                iv_model_right.setBackgroundResource(R.mipmap.mode02);
                tv_model_info_left.setText(R.string.model_2);
                tv_model_info_right.setText(R.string.model_2);
                break;
            case 3:
                iv_model_left.setBackgroundResource(R.mipmap.mode03);
                iv_model_right.setBackgroundResource(R.mipmap.mode03);
                tv_model_info_left.setText(R.string.model_3);
                tv_model_info_right.setText(R.string.model_3);
                break;
            case 4:
                iv_model_left.setBackgroundResource(R.mipmap.mode04);
                iv_model_right.setBackgroundResource(R.mipmap.mode04);
                tv_model_info_left.setText(R.string.model_4);
                tv_model_info_right.setText(R.string.model_4);
                break;
            case 5:
                iv_model_left.setBackgroundResource(R.mipmap.mode05);
                iv_model_right.setBackgroundResource(R.mipmap.mode05);
                tv_model_info_left.setText(R.string.model_5);
                tv_model_info_right.setText(R.string.model_5);
                break;
            case 6:
                iv_model_left.setBackgroundResource(R.mipmap.mode06);
                iv_model_right.setBackgroundResource(R.mipmap.mode06);
                tv_model_info_left.setText(R.string.model_6);
                tv_model_info_right.setText(R.string.model_6);
                break;
            case 7:
                iv_model_left.setBackgroundResource(R.mipmap.mode07);
                iv_model_right.setBackgroundResource(R.mipmap.mode07);
                tv_model_info_left.setText(R.string.model_7);
                tv_model_info_right.setText(R.string.model_7);
                break;
            case 8:
                iv_model_left.setBackgroundResource(R.mipmap.mode08);
                iv_model_right.setBackgroundResource(R.mipmap.mode08);
                tv_model_info_left.setText(R.string.model_8);
                tv_model_info_right.setText(R.string.model_8);
                break;
        }
    }

    /**
     * Sends the current mode and level together; without a registered listener only the log line
     * runs.
     */
    public void updateListenerClick() {
        LogUtils.logger.log("JWSwitchModel2View","当前的model:"+currentModel+"--当前的等级:"+currentLevel);
        if (listener != null) {
            listener.onModelChanged(currentModel, currentLevel);
        }
    }

    /**
     * Shows the list and hides the content area; showModelInfoView does the reverse.
     */
    public void showModelListView() {
        rl_list.setVisibility(View.VISIBLE);
        hiddenModelInfoView();
    }

    public void hiddenModelListView() {
        rl_list.setVisibility(View.GONE);
    }

    public void showModelInfoView() {
        rl_content.setVisibility(View.VISIBLE);
        hiddenModelListView();
    }

    public void hiddenModelInfoView() {
        rl_content.setVisibility(View.GONE);
    }

    /**
     * Sets isLeftView after changing visibility, so switchView picks the opposite side on its next
     * call.
     */
    public void showLeftView(){
        rl_content_left.setVisibility(View.VISIBLE);
        hiddenRightView();
        isLeftView = true;
    }

    public void hiddenLeftView(){
        rl_content_left.setVisibility(View.GONE);
    }

    public void showRightView(){
        rl_content_right.setVisibility(View.VISIBLE);
        hiddenLeftView();
        isLeftView = false;
    }

    public void hiddenRightView(){
        rl_content_right.setVisibility(View.GONE);
    }



    /**
     * Returns the auto-layout params type so that the helper can read its scaled size attributes
     * for children inflated from XML.
     */
    @Override
    public RelativeLayout.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new AutoRelativeLayout.LayoutParams(getContext(), attrs);
    }

    /**
     * Scales child layout params before the normal measure pass so the adjusted sizes take effect;
     * this is skipped in the layout editor preview.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (!isInEditMode()) {
            mHelper.adjustChildren();
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
