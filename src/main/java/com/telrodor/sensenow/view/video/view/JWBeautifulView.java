/*
 * Builds a beauty-settings panel on a RelativeLayout: it inflates a fixed layout, then lets the
 * user pick one of three tabs (presets, skin, face shape), pick one item in the skin or shape
 * group, and drag a seek bar to tune that item. Seek-bar progress is divided by 100 and forwarded
 * to a BeautifyListener for whichever item is selected, and the raw progress is written to
 * AppPrefs under that item's key when the drag ends. Selecting an item reads its stored progress
 * back into the seek bar, and choosing a preset, when a listener is set, sends and stores a fixed
 * value for all eleven items. The selected indices live in four int fields that every update
 * method reads and rewrites, and the last skin and shape selections are also kept in AppPrefs so
 * construction can restore them.
 */
package com.telrodor.sensenow.view.video.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.garrarix.lovanow.R;
import com.telrodor.sensenow.common.utils.AppPrefs;
import com.zhy.autolayout.AutoRelativeLayout;
import com.zhy.autolayout.utils.AutoLayoutHelper;

/**
 * The view is its own click and seek-bar listener, so one onClick and one set of seek-bar
 * callbacks serve every child and dispatch on the view id.
 */
public class JWBeautifulView extends RelativeLayout implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {

    /**
     * AppPrefs keys for each skin item's stored seek-bar progress; saveSkin writes them,
     * updateSkinView reads them back into seekBar_1, and updateNomalView overwrites them with
     * preset values.
     */
    public static final String SMOOTHING = "Smoothing";
    public static final String BRIGHTEN = "Brighten";
    public static final String ROSY = "Rosy";
    public static final String CLARITY = "Clarity";
    public static final String WHITEN = "Whiten";

    /**
     * AppPrefs keys for each shape item's stored seek-bar progress, written by saveShape and
     * updateNomalView and read by updateShapeView into seekBar_2.
     */
    public static final String ENLARGE = "Enlarge";
    public static final String FACE = "Face";
    public static final String CHIN = "Chin";
    public static final String BROW = "Brow";
    public static final String NOSE = "Nose";
    public static final String MOUTH = "Mouth";
    /**
     * Used by onMeasure to adjust the children's sizes before the normal RelativeLayout measuring
     * runs.
     */
    private final AutoLayoutHelper mHelper = new AutoLayoutHelper(this);
    /**
     * All looked up once in initView; an item shows as selected when its icon background is
     * swapped to the variant ending in _s and its label gets text_gray, and shows as unselected
     * with the plain icon and select_head_photo_gray.
     */
    ImageView iv_brighten, iv_brow, iv_charm, iv_chin, iv_clarity, iv_diva, iv_enlarge, iv_face, iv_mouth, iv_natural, iv_nose, iv_rosy, iv_smoothing, iv_whiten;
    RelativeLayout rl_bottom, rl_brighten, rl_brow, rl_charm, rl_chin, rl_clarity, rl_diva, rl_enlarge, rl_face, rl_mouth, rl_natural, rl_nomal, rl_nose, rl_rosy, rl_s_nomal, rl_s_shape, rl_s_skin, rl_shape, rl_skin, rl_smoothing, rl_whiten;
    /**
     * seekBar_1 tunes the selected skin item and seekBar_2 the selected shape item; neither knows
     * the item itself, the skinPosition and shapePosition fields decide where its value goes.
     */
    SeekBar seekBar_1, seekBar_2;
    TextView tv_brighten, tv_brow, tv_charm, tv_chin, tv_clarity, tv_diva, tv_enlarge, tv_face, tv_mouth, tv_natural, tv_nomal, tv_nose, tv_rosy, tv_shape, tv_skin, tv_smoothing, tv_whiten;
    /**
     * Indicators under the three tabs; updateTopView makes the active one VISIBLE and the others
     * INVISIBLE.
     */
    View v_nomal, v_shape, v_skin;
    /**
     * Stays null until setListener is called; every call into it is guarded, so with no listener
     * the seek bars and presets change only the views and, for drags, AppPrefs.
     */
    BeautifyListener listener;
    /**
     * AppPrefs keys holding the selected preset, skin and shape indices; initData reads back only
     * the skin and shape ones.
     */
    private final String CURRENT_NOMAL = "b_Nomal";
    private final String CURRENT_SKIN = "b_Skin";
    private final String CURRENT_SHAPE = "b_Shape";

    /**
     * Starts at 0 although no tab has been highlighted yet, so the updateTopView(1) call in
     * initData passes the equality guard, resets tab 0 and shows tab 1.
     */
    private int topPosition = 0;
    /**
     * -1 means nothing is selected; any index with no case in the update switches also leaves
     * nothing selected and makes updateSkin, updateShape and the save methods do nothing.
     */
    private int nomalPosition = -1;
    private int skinPosition = -1;
    private int shapePosition = -1;


    /**
     * Only this constructor inflates; the other two delegate here with null attrs or style 0, so
     * inflation and initView run once per instance. Inflating with this as the root attaches the
     * layout's views as children, which the findViewById calls in initView rely on.
     */
    public JWBeautifulView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.view_beautiful, this);
        initView();
    }

    /**
     * Only stores the reference; values already sent during construction went nowhere, and the
     * current selections are not replayed to the new listener.
     */
    public void setListener(BeautifyListener listener) {
        this.listener = listener;
    }

    public JWBeautifulView(Context context) {
        this(context, null);
    }

    public JWBeautifulView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Must run after inflation, since every lookup fails with a null field otherwise and
     * initListener would then throw on the first setOnClickListener. Listeners are attached before
     * initData so that the progress loaded while restoring selections passes through
     * onProgressChanged like any other change.
     */
    public void initView() {
        rl_bottom = (RelativeLayout) findViewById(R.id.rl_bottom);
        rl_nomal = (RelativeLayout) findViewById(R.id.rl_nomal);
        v_nomal = (View) findViewById(R.id.v_nomal);
        tv_nomal = (TextView) findViewById(R.id.tv_nomal);
        rl_skin = (RelativeLayout) findViewById(R.id.rl_skin);
        v_skin = (View) findViewById(R.id.v_skin);
        tv_skin = (TextView) findViewById(R.id.tv_skin);
        rl_shape = (RelativeLayout) findViewById(R.id.rl_shape);
        v_shape = (View) findViewById(R.id.v_shape);
        tv_shape = (TextView) findViewById(R.id.tv_shape);
        rl_s_nomal = (RelativeLayout) findViewById(R.id.rl_s_nomal);
        rl_s_skin = (RelativeLayout) findViewById(R.id.rl_s_skin);
        rl_s_shape = (RelativeLayout) findViewById(R.id.rl_s_shape);

        rl_diva = (RelativeLayout) findViewById(R.id.rl_diva);
        iv_diva = (ImageView) findViewById(R.id.iv_diva);
        tv_diva = (TextView) findViewById(R.id.tv_diva);
        rl_charm = (RelativeLayout) findViewById(R.id.rl_charm);
        iv_charm = (ImageView) findViewById(R.id.iv_charm);
        tv_charm = (TextView) findViewById(R.id.tv_charm);
        rl_natural = (RelativeLayout) findViewById(R.id.rl_natural);
        iv_natural = (ImageView) findViewById(R.id.iv_natural);
        tv_natural = (TextView) findViewById(R.id.tv_natural);

        seekBar_1 = (SeekBar) findViewById(R.id.seekBar_1);
        seekBar_2 = (SeekBar) findViewById(R.id.seekBar_2);

        rl_smoothing = (RelativeLayout) findViewById(R.id.rl_smoothing);
        iv_smoothing = (ImageView) findViewById(R.id.iv_smoothing);
        tv_smoothing = (TextView) findViewById(R.id.tv_smoothing);
        rl_brighten = (RelativeLayout) findViewById(R.id.rl_brighten);
        iv_brighten = (ImageView) findViewById(R.id.iv_brighten);
        tv_brighten = (TextView) findViewById(R.id.tv_brighten);
        rl_rosy = (RelativeLayout) findViewById(R.id.rl_rosy);
        iv_rosy = (ImageView) findViewById(R.id.iv_rosy);
        tv_rosy = (TextView) findViewById(R.id.tv_rosy);
        rl_clarity = (RelativeLayout) findViewById(R.id.rl_clarity);
        iv_clarity = (ImageView) findViewById(R.id.iv_clarity);
        tv_clarity = (TextView) findViewById(R.id.tv_clarity);
        rl_whiten = (RelativeLayout) findViewById(R.id.rl_whiten);
        iv_whiten = (ImageView) findViewById(R.id.iv_whiten);
        tv_whiten = (TextView) findViewById(R.id.tv_whiten);

        rl_enlarge = (RelativeLayout) findViewById(R.id.rl_enlarge);
        iv_enlarge = (ImageView) findViewById(R.id.iv_enlarge);
        tv_enlarge = (TextView) findViewById(R.id.tv_enlarge);
        rl_face = (RelativeLayout) findViewById(R.id.rl_face);
        iv_face = (ImageView) findViewById(R.id.iv_face);
        tv_face = (TextView) findViewById(R.id.tv_face);
        rl_chin = (RelativeLayout) findViewById(R.id.rl_chin);
        iv_chin = (ImageView) findViewById(R.id.iv_chin);
        tv_chin = (TextView) findViewById(R.id.tv_chin);
        rl_brow = (RelativeLayout) findViewById(R.id.rl_brow);
        iv_brow = (ImageView) findViewById(R.id.iv_brow);
        tv_brow = (TextView) findViewById(R.id.tv_brow);
        rl_nose = (RelativeLayout) findViewById(R.id.rl_nose);
        iv_nose = (ImageView) findViewById(R.id.iv_nose);
        tv_nose = (TextView) findViewById(R.id.tv_nose);
        rl_mouth = (RelativeLayout) findViewById(R.id.rl_mouth);
        iv_mouth = (ImageView) findViewById(R.id.iv_mouth);
        tv_mouth = (TextView) findViewById(R.id.tv_mouth);

        initListener();
        initData();
    }

    /**
     * Restores the skin and shape item selections from AppPrefs, which also loads each item's
     * stored progress into its seek bar; the preset selection is not restored, so nomalPosition
     * stays -1 and no preset is highlighted. The skin tab is the one shown first.
     */
    public void initData() {
        updateSkinView(AppPrefs.getUserInfoInt(CURRENT_SKIN));
        updateShapeView(AppPrefs.getUserInfoInt(CURRENT_SHAPE));
        updateTopView(1);
    }

    /**
     * Every container routes to onClick; rl_bottom and the three rl_s_ panels have no case there,
     * so a tap on them reaches default and does nothing beyond being handled by this listener.
     */
    public void initListener() {
        rl_bottom.setOnClickListener(this);
        rl_nomal.setOnClickListener(this);
        rl_skin.setOnClickListener(this);
        rl_shape.setOnClickListener(this);

        rl_diva.setOnClickListener(this);
        rl_charm.setOnClickListener(this);
        rl_natural.setOnClickListener(this);

        rl_smoothing.setOnClickListener(this);
        rl_brighten.setOnClickListener(this);
        rl_rosy.setOnClickListener(this);
        rl_clarity.setOnClickListener(this);
        rl_whiten.setOnClickListener(this);

        rl_enlarge.setOnClickListener(this);
        rl_face.setOnClickListener(this);
        rl_chin.setOnClickListener(this);
        rl_brow.setOnClickListener(this);
        rl_nose.setOnClickListener(this);
        rl_mouth.setOnClickListener(this);

        rl_s_nomal.setOnClickListener(this);
        rl_s_skin.setOnClickListener(this);
        rl_s_shape.setOnClickListener(this);


        seekBar_1.setOnSeekBarChangeListener(this);
        seekBar_2.setOnSeekBarChangeListener(this);
    }

    /**
     * Children inflated from XML get AutoRelativeLayout.LayoutParams built from their attributes,
     * the params type the autolayout helper adjusts in onMeasure.
     */
    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new AutoRelativeLayout.LayoutParams(getContext(), attrs);
    }

    /**
     * The helper adjusts the children before super measures them, so the measured sizes use the
     * adjusted params; it is skipped in the layout editor preview, where isInEditMode returns
     * true.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (!isInEditMode()) {
            mHelper.adjustChildren();
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Turns each clicked view into an index: tabs 0 to 2, presets 0 to 2, skin items 0 to 4 and
     * shape items 0 to 5. These numbers must stay in step with the case order in updateSkin,
     * saveSkin, updateSkinView and their shape counterparts, or a tap would tune or save a
     * different item.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //top
            case R.id.rl_nomal://正常
                updateTopView(0);
                break;
            case R.id.rl_skin://皮肤
                updateTopView(1);
                break;
            case R.id.rl_shape://面型
                updateTopView(2);
                break;
            //中间
            case R.id.rl_diva://女神
                updateNomalView(0);
                break;
            case R.id.rl_charm://网红
                updateNomalView(1);
                break;
            case R.id.rl_natural://自然
                updateNomalView(2);
                break;
            case R.id.rl_smoothing://磨皮
                updateSkinView(0);
                break;
            case R.id.rl_brighten://美白
                updateSkinView(1);
                break;
            case R.id.rl_rosy://红润
                updateSkinView(2);
                break;
            case R.id.rl_clarity://亮眼
                updateSkinView(3);
                break;
            case R.id.rl_whiten://美牙
                updateSkinView(4);
                break;

            case R.id.rl_enlarge://大眼
                updateShapeView(0);
                break;
            case R.id.rl_face://瘦脸
                updateShapeView(1);
                break;
            case R.id.rl_chin://下巴
                updateShapeView(2);
                break;
            case R.id.rl_brow://额头
                updateShapeView(3);
                break;
            case R.id.rl_nose://鼻子
                updateShapeView(4);
                break;
            case R.id.rl_mouth://嘴型
                updateShapeView(5);
                break;
            default:
                break;
        }
    }

    /**
     * The cast happens before the division, so it is float division: progress 37 gives 0.37, while
     * 37 / 100 in ints would give 0. fromUser is ignored, so progress set from code when an item
     * is selected is forwarded exactly like a drag.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        float value = (float) progress / 100;
        switch (seekBar.getId()) {
            case R.id.seekBar_1:
                updateSkin(value);
                break;

            case R.id.seekBar_2:
                updateShape(value);
                break;
            default:
                break;
        }
    }

    /**
     * Index order 0 smoothing, 1 brighten, 2 rosy, 3 clarity, 4 whiten matches onClick and
     * saveSkin; with skinPosition -1 or no listener the value is dropped.
     */
    public void updateSkin(float value) {
        switch (skinPosition) {
            case 0:
                if (listener != null) {
                    listener.setSmoothing(value);
                }
                break;
            case 1:
                if (listener != null) {
                    listener.setBrighten(value);
                }
                break;
            case 2:
                if (listener != null) {
                    listener.setRosy(value);
                }
                break;
            case 3:
                if (listener != null) {
                    listener.setClarity(value);
                }
                break;
            case 4:
                if (listener != null) {
                    listener.setWhiten(value);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Index order 0 enlarge through 5 mouth matches onClick and saveShape; with shapePosition -1
     * or no listener the value is dropped.
     */
    public void updateShape(float value) {
        switch (shapePosition) {
            case 0:
                if (listener != null) {
                    listener.setEnlarge(value);
                }
                break;
            case 1:
                if (listener != null) {
                    listener.setFace(value);
                }
                break;
            case 2:
                if (listener != null) {
                    listener.setChin(value);
                }
                break;
            case 3:
                if (listener != null) {
                    listener.setBrow(value);
                }
                break;
            case 4:
                if (listener != null) {
                    listener.setNose(value);
                }
                break;
            case 5:
                if (listener != null) {
                    listener.setMouth(value);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    /**
     * Progress is saved only when a drag ends, so every intermediate value reaches the listener
     * but only the final one is stored. setProgress from code neither starts nor ends tracking, so
     * loading a stored value into a seek bar never writes it back.
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        switch (seekBar.getId()) {
            case R.id.seekBar_1:
                saveSkin(seekBar.getProgress());
                break;
            case R.id.seekBar_2:
                saveShape(seekBar.getProgress());
                break;
            default:
                break;
        }
    }

    /**
     * The key follows the item selected at the moment the drag ends; with skinPosition -1 nothing
     * is saved.
     */
    public void saveSkin(int progress) {
        switch (skinPosition) {
            case 0:
                AppPrefs.saveUserInfoInt(SMOOTHING, progress);
                break;
            case 1:
                AppPrefs.saveUserInfoInt(BRIGHTEN, progress);
                break;
            case 2:
                AppPrefs.saveUserInfoInt(ROSY, progress);
                break;
            case 3:
                AppPrefs.saveUserInfoInt(CLARITY, progress);
                break;
            case 4:
                AppPrefs.saveUserInfoInt(WHITEN, progress);
                break;
            default:
                break;
        }
    }

    /**
     * The key follows the item selected at the moment the drag ends; with shapePosition -1 nothing
     * is saved.
     */
    public void saveShape(int progress) {
        switch (shapePosition) {
            case 0:
                AppPrefs.saveUserInfoInt(ENLARGE, progress);
                break;
            case 1:
                AppPrefs.saveUserInfoInt(FACE, progress);
                break;
            case 2:
                AppPrefs.saveUserInfoInt(CHIN, progress);
                break;
            case 3:
                AppPrefs.saveUserInfoInt(BROW, progress);
                break;
            case 4:
                AppPrefs.saveUserInfoInt(NOSE, progress);
                break;
            case 5:
                AppPrefs.saveUserInfoInt(MOUTH, progress);
                break;
            default:
                break;
        }
    }

    /**
     * 更新上面的状态
     */
    public void updateTopView(int position) {
        // Tapping the active tab again does nothing. The first switch resets the old tab, where
        // INVISIBLE keeps the indicator's space but GONE removes its panel from layout; a position
        // outside 0 to 2 leaves no tab or panel shown.
        if (topPosition == position) {
            return;
        }
        switch (topPosition) {
            case 0:
                v_nomal.setVisibility(View.INVISIBLE);
                tv_nomal.setTextColor(getResources().getColor(R.color.text_black));
                rl_s_nomal.setVisibility(View.GONE);
                break;
            case 1:
                v_skin.setVisibility(View.INVISIBLE);
                tv_skin.setTextColor(getResources().getColor(R.color.text_black));
                rl_s_skin.setVisibility(View.GONE);
                break;
            case 2:
                v_shape.setVisibility(View.INVISIBLE);
                tv_shape.setTextColor(getResources().getColor(R.color.text_black));
                rl_s_shape.setVisibility(View.GONE);
                break;
            default:
                break;
        }
        // The old index has to be read by the switch above before this overwrite, otherwise the
        // previous tab would stay highlighted.
        topPosition = position;
        switch (topPosition) {
            case 0:
                v_nomal.setVisibility(View.VISIBLE);
                tv_nomal.setTextColor(getResources().getColor(R.color.red_ff10));
                rl_s_nomal.setVisibility(View.VISIBLE);
                break;
            case 1:
                v_skin.setVisibility(View.VISIBLE);
                tv_skin.setTextColor(getResources().getColor(R.color.red_ff10));
                rl_s_skin.setVisibility(View.VISIBLE);
                break;
            case 2:
                v_shape.setVisibility(View.VISIBLE);
                tv_shape.setTextColor(getResources().getColor(R.color.red_ff10));
                rl_s_shape.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    /**
     * 切换预设效果，并保存对应的各项数值
     */
    public void updateNomalView(int position) {
        // Tapping the selected preset again returns here, so its values are not sent or saved a
        // second time.
        if (nomalPosition == position) {
            return;
        }
        switch (nomalPosition) {
            case 0:
                iv_diva.setBackgroundResource(R.mipmap.nvshen_icon);
                tv_diva.setTextColor(getResources().getColor(R.color.select_head_photo_gray));
                break;
            case 1:
                iv_charm.setBackgroundResource(R.mipmap.wanghong_icon);
                tv_charm.setTextColor(getResources().getColor(R.color.select_head_photo_gray));
                break;
            case 2:
                iv_natural.setBackgroundResource(R.mipmap.ziran_icon);
                tv_natural.setTextColor(getResources().getColor(R.color.select_head_photo_gray));
                break;
            default:
                break;
        }
        nomalPosition = position;
        switch (nomalPosition) {
            case 0:
                iv_diva.setBackgroundResource(R.mipmap.nvshen_icon_s);
                tv_diva.setTextColor(getResources().getColor(R.color.text_gray));
                // Values are sent and saved only when a listener exists. Each listener value is
                // the stored integer over 100f, for example clarity 51 / 100f = 0.51 while
                // AppPrefs keeps 51, the same scale as seek-bar progress, so selecting clarity
                // later shows progress 51.
                if (listener != null) {
                    listener.setSmoothing(0 / 100f);
                    listener.setBrighten(0 / 100f);
                    listener.setRosy(0 / 100f);
                    listener.setClarity(51 / 100f);
                    listener.setWhiten(0 / 100f);

                    listener.setEnlarge(16 / 100f);
                    listener.setFace(0 / 100f);
                    listener.setChin(16 / 100f);
                    listener.setBrow(0 / 100f);
                    listener.setNose(50 / 100f);
                    listener.setMouth(0 / 100f);

                    AppPrefs.saveUserInfoInt(SMOOTHING, 0);
                    AppPrefs.saveUserInfoInt(BRIGHTEN, 0);
                    AppPrefs.saveUserInfoInt(ROSY, 0);
                    AppPrefs.saveUserInfoInt(CLARITY, 51);
                    AppPrefs.saveUserInfoInt(WHITEN, 0);

                    AppPrefs.saveUserInfoInt(ENLARGE, 16);
                    AppPrefs.saveUserInfoInt(FACE, 0);
                    AppPrefs.saveUserInfoInt(CHIN, 16);
                    AppPrefs.saveUserInfoInt(BROW, 0);
                    AppPrefs.saveUserInfoInt(NOSE, 50);
                    AppPrefs.saveUserInfoInt(MOUTH, 0);
                }
                break;
            case 1:
                iv_charm.setBackgroundResource(R.mipmap.wanghong_icon_s);
                tv_charm.setTextColor(getResources().getColor(R.color.text_gray));
                if (listener != null) {
                    listener.setSmoothing(15 / 100f);
                    listener.setBrighten(11 / 100f);
                    listener.setRosy(0 / 100f);
                    listener.setClarity(3 / 100f);
                    listener.setWhiten(6 / 100f);

                    listener.setEnlarge(52 / 100f);
                    listener.setFace(23 / 100f);
                    listener.setChin(8 / 100f);
                    listener.setBrow(0 / 100f);
                    listener.setNose(0 / 100f);
                    listener.setMouth(0 / 100f);

                    AppPrefs.saveUserInfoInt(SMOOTHING, 15);
                    AppPrefs.saveUserInfoInt(BRIGHTEN, 11);
                    AppPrefs.saveUserInfoInt(ROSY, 0);
                    AppPrefs.saveUserInfoInt(CLARITY, 3);
                    AppPrefs.saveUserInfoInt(WHITEN, 6);

                    AppPrefs.saveUserInfoInt(ENLARGE, 52);
                    AppPrefs.saveUserInfoInt(FACE, 23);
                    AppPrefs.saveUserInfoInt(CHIN, 8);
                    AppPrefs.saveUserInfoInt(BROW, 0);
                    AppPrefs.saveUserInfoInt(NOSE, 0);
                    AppPrefs.saveUserInfoInt(MOUTH, 0);
                }
                break;
            case 2:
                iv_natural.setBackgroundResource(R.mipmap.ziran_icon_s);
                tv_natural.setTextColor(getResources().getColor(R.color.text_gray));
                if (listener != null) {
                    listener.setSmoothing(0 / 100f);
                    listener.setBrighten(0 / 100f);
                    listener.setRosy(0 / 100f);
                    listener.setClarity(0 / 100f);
                    listener.setWhiten(0 / 100f);

                    listener.setEnlarge(0 / 100f);
                    listener.setFace(0 / 100f);
                    listener.setChin(0 / 100f);
                    listener.setBrow(0 / 100f);
                    listener.setNose(0 / 100f);
                    listener.setMouth(0 / 100f);

                    AppPrefs.saveUserInfoInt(SMOOTHING, 0);
                    AppPrefs.saveUserInfoInt(BRIGHTEN, 0);
                    AppPrefs.saveUserInfoInt(ROSY, 0);
                    AppPrefs.saveUserInfoInt(CLARITY, 0);
                    AppPrefs.saveUserInfoInt(WHITEN, 0);

                    AppPrefs.saveUserInfoInt(ENLARGE, 0);
                    AppPrefs.saveUserInfoInt(FACE, 0);
                    AppPrefs.saveUserInfoInt(CHIN, 0);
                    AppPrefs.saveUserInfoInt(BROW, 0);
                    AppPrefs.saveUserInfoInt(NOSE, 0);
                    AppPrefs.saveUserInfoInt(MOUTH, 0);
                }
                break;
            default:
                break;
        }
        // Saved whether or not a listener was set, so the stored preset index can change while the
        // item values stay as they were.
        AppPrefs.saveUserInfoInt(CURRENT_NOMAL, nomalPosition);
        // Resetting to -1 defeats the equality guard in updateSkinView, so the same item is
        // selected again and its seek bar reloads the value just saved. With skinPosition 0 and
        // preset 1, updateSkinView(0) hits default in its first switch, sets seekBar_1 to 15, and
        // onProgressChanged sends 0.15 to setSmoothing if the progress changed. If the index was
        // already -1, the call returns at the guard.
        int skin = skinPosition;
        skinPosition = -1;
        updateSkinView(skin);
        int shape = shapePosition;
        shapePosition = -1;
        updateShapeView(shape);
    }

    /**
     * 切换选中的皮肤项，并显示其保存的数值
     */
    public void updateSkinView(int position) {
        // Selecting the already selected item does nothing, which is why updateNomalView sets
        // skinPosition to -1 first when it needs a reload. The old item is drawn unselected before
        // skinPosition changes, then the new one is highlighted and its stored progress loaded.
        if (skinPosition == position) {
            return;
        }
        switch (skinPosition) {
            case 0:
                iv_smoothing.setBackgroundResource(R.mipmap.mopi_icon1);
                tv_smoothing.setTextColor(getResources().getColor(R.color.select_head_photo_gray));
                break;
            case 1:
                iv_brighten.setBackgroundResource(R.mipmap.meibai_icon);
                tv_brighten.setTextColor(getResources().getColor(R.color.select_head_photo_gray));
                break;
            case 2:
                iv_rosy.setBackgroundResource(R.mipmap.hongrun_icon);
                tv_rosy.setTextColor(getResources().getColor(R.color.select_head_photo_gray));
                break;
            case 3:
                iv_clarity.setBackgroundResource(R.mipmap.liangyan_icon);
                tv_clarity.setTextColor(getResources().getColor(R.color.select_head_photo_gray));
                break;
            case 4:
                iv_whiten.setBackgroundResource(R.mipmap.meiya_icon);
                tv_whiten.setTextColor(getResources().getColor(R.color.select_head_photo_gray));
                break;
            default:
                break;
        }
        skinPosition = position;
        switch (skinPosition) {
            case 0:
                iv_smoothing.setBackgroundResource(R.mipmap.mopi_icon1_s);
                tv_smoothing.setTextColor(getResources().getColor(R.color.text_gray));
                // setProgress calls onProgressChanged only when the progress actually changes, and
                // that is what forwards the stored value to the listener.
                seekBar_1.setProgress(AppPrefs.getUserInfoInt(SMOOTHING));
                break;
            case 1:
                iv_brighten.setBackgroundResource(R.mipmap.meibai_icon_s);
                tv_brighten.setTextColor(getResources().getColor(R.color.text_gray));
                seekBar_1.setProgress(AppPrefs.getUserInfoInt(BRIGHTEN));
                break;
            case 2:
                iv_rosy.setBackgroundResource(R.mipmap.hongrun_icon_s);
                tv_rosy.setTextColor(getResources().getColor(R.color.text_gray));
                seekBar_1.setProgress(AppPrefs.getUserInfoInt(ROSY));
                break;
            case 3:
                iv_clarity.setBackgroundResource(R.mipmap.liangyan_icon_s);
                tv_clarity.setTextColor(getResources().getColor(R.color.text_gray));
                seekBar_1.setProgress(AppPrefs.getUserInfoInt(CLARITY));
                break;
            case 4:
                iv_whiten.setBackgroundResource(R.mipmap.meiya_icon_s);
                tv_whiten.setTextColor(getResources().getColor(R.color.text_gray));
                seekBar_1.setProgress(AppPrefs.getUserInfoInt(WHITEN));
                break;
            default:
                break;
        }
        // Saved so initData can restore the same item next time; any position, including one with
        // no case, is stored as given.
        AppPrefs.saveUserInfoInt(CURRENT_SKIN, skinPosition);
    }

    /**
     * 切换选中的面型项，并显示其保存的数值
     */
    public void updateShapeView(int position) {
        // Same steps as updateSkinView, for the six shape items and seekBar_2: guard, unselect the
        // old item, highlight the new one, load its stored progress, then save the index.
        if (shapePosition == position) {
            return;
        }
        switch (shapePosition) {
            case 0:
                iv_enlarge.setBackgroundResource(R.mipmap.dayan_icon);
                tv_enlarge.setTextColor(getResources().getColor(R.color.select_head_photo_gray));
                break;
            case 1:
                iv_face.setBackgroundResource(R.mipmap.shoulian_icon);
                tv_face.setTextColor(getResources().getColor(R.color.select_head_photo_gray));
                break;
            case 2:
                iv_chin.setBackgroundResource(R.mipmap.xiaba_icon);
                tv_chin.setTextColor(getResources().getColor(R.color.select_head_photo_gray));
                break;
            case 3:
                iv_brow.setBackgroundResource(R.mipmap.etou_icon);
                tv_brow.setTextColor(getResources().getColor(R.color.select_head_photo_gray));
                break;
            case 4:
                iv_nose.setBackgroundResource(R.mipmap.shoubi_icon);
                tv_nose.setTextColor(getResources().getColor(R.color.select_head_photo_gray));
                break;
            case 5:
                iv_mouth.setBackgroundResource(R.mipmap.zuixing_icon);
                tv_mouth.setTextColor(getResources().getColor(R.color.select_head_photo_gray));
                break;
            default:
                break;
        }
        shapePosition = position;
        switch (shapePosition) {
            case 0:
                iv_enlarge.setBackgroundResource(R.mipmap.dayan_icon_s);
                tv_enlarge.setTextColor(getResources().getColor(R.color.text_gray));
                // The loaded progress reaches setEnlarge through onProgressChanged when it differs
                // from the seek bar's current progress.
                seekBar_2.setProgress(AppPrefs.getUserInfoInt(ENLARGE));
                break;
            case 1:
                iv_face.setBackgroundResource(R.mipmap.shoulian_icon_s);
                tv_face.setTextColor(getResources().getColor(R.color.text_gray));
                seekBar_2.setProgress(AppPrefs.getUserInfoInt(FACE));
                break;
            case 2:
                iv_chin.setBackgroundResource(R.mipmap.xiaba_icon_s);
                tv_chin.setTextColor(getResources().getColor(R.color.text_gray));
                seekBar_2.setProgress(AppPrefs.getUserInfoInt(CHIN));
                break;
            case 3:
                iv_brow.setBackgroundResource(R.mipmap.etou_icon_s);
                tv_brow.setTextColor(getResources().getColor(R.color.text_gray));
                seekBar_2.setProgress(AppPrefs.getUserInfoInt(BROW));
                break;
            case 4:
                iv_nose.setBackgroundResource(R.mipmap.shoubi_icon_s);
                tv_nose.setTextColor(getResources().getColor(R.color.text_gray));
                seekBar_2.setProgress(AppPrefs.getUserInfoInt(NOSE));
                break;
            case 5:
                iv_mouth.setBackgroundResource(R.mipmap.zuixing_icon_s);
                tv_mouth.setTextColor(getResources().getColor(R.color.text_gray));
                seekBar_2.setProgress(AppPrefs.getUserInfoInt(MOUTH));
                break;
            default:
                break;
        }
        // Saved so initData can restore the same shape item; any position, including one with no
        // case, is stored as given.
        AppPrefs.saveUserInfoInt(CURRENT_SHAPE, shapePosition);
    }

    /**
     * Receives one float per item: seek-bar progress divided by 100 for drags and reloads, or the
     * preset integer divided by 100f when a preset is chosen.
     */
    public interface BeautifyListener {
        void setSmoothing(float smoothing);
        void setBrighten(float brighten);
        void setRosy(float rosy);
        void setClarity(float clarity);
        void setWhiten(float whiten);

        void setEnlarge(float enlarge);

        void setFace(float face);

        void setChin(float chin);

        void setBrow(float brow);

        void setNose(float nose);

        void setMouth(float mouth);
    }
}
