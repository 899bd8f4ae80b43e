/*
 * Implements a chat input bar as a RelativeLayout that inflates its own layout and switches
 * between text, voice, emoticon, more and gift panels. Every switch goes through updateView, which
 * hides the old panel at once through leavingCurrentState, records the new mode, and then shows
 * the new panel on the UI thread after a timer delay. User actions are forwarded to a
 * ChatViewListener. The hold-to-talk button drives recording through a touch listener that tracks
 * press, slide-out and release. Runtime permission checks gate the voice, call, album and camera
 * actions on API 23 and later, and several paths cast the hosting Context to Activity, so it must
 * be one.
 */
package com.zaldenor.chat.ui;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.ResultReceiver;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import com.zaldenor.chat.ChatResources.ChatResourceAnims;
import com.zaldenor.chat.ChatResources.ChatResourceColors;
import com.zaldenor.chat.ChatResources.ChatResourceDrawables;
import com.zaldenor.chat.ChatResources.ChatResourceIds;
import com.zaldenor.chat.ChatResources.ChatResourceLayouts;
import com.zaldenor.chat.ChatResources.ChatResourceStrings;
import com.zaldenor.chat.listener.ChatViewListener;

/**
 * 输入框封装
 */
public class ChatInput extends RelativeLayout implements TextWatcher, View.OnClickListener {

    /**
     * Log tag taken from the runtime class, so a subclass logs under its own name.
     */
    String TAG = getClass().getSimpleName();

    /**
     * 面板
     */
    LinearLayout ll_more;
    /**
     * ll_emoticon is the container shown and hidden for EMOTICON mode, while emoticonPanel is the
     * inner layout that prepareEmoticon fills with rows of emoji buttons.
     */
    LinearLayout ll_emoticon;
    LinearLayout emoticonPanel;         //表情面板
    EditText et_input;
    TextView tv_send;
    TextView tv_voice_hint;             //声音录制中。。。
    TextView tv_down_time;              //递减时间提示
    ImageView iv_voice_btn;             //中间按钮
    ImageView iv_voice;                 //语音按钮(键盘和声音切换)
    RelativeLayout rl_voice;            //按钮容器
    VoiceAnimationLeftView voice_animation_left;        //左边模拟声音动画
    VoiceAnimationRightView voice_animation_right;      //右边模拟声音动画
    /**
     * giftPanel holds whatever view setGiftList supplies, while ll_gift is the outer container
     * toggled when entering and leaving GIFT mode.
     */
    LinearLayout giftPanel;
    LinearLayout ll_gift;
    /**
     * 动画
     */
    Animation mShowAction;

    Animation mHiddenAction;

    /**
     * 表情
     */
    List<String> list;

    /**
     * 监听
     */
    ChatViewListener listener;

    /**
     * 表情是否已加载
     */
    private boolean isEmoticonReady;

    /**
     * The order matters: the layout must be inflated before initView can find its children,
     * initListener uses et_input and tv_send found by initView, and initData loads the animations
     * before its first mode switch needs them.
     */
    public ChatInput(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(ChatResourceLayouts.chat_input, this);

        initView();

        initListener();

        initData();
    }

    /**
     * 添加监听
     *
     * @param l
     */
    public void setChatViewListener(ChatViewListener l) {
        // Stored as given; the send button, recording, album and call handlers call it without a
        // null check, so it should be set before the user can interact.
        this.listener = l;
    }

    /**
     * 首先初始化布局
     */
    public void initView() {
        ll_more = (LinearLayout) findViewById(ChatResourceIds.ll_more);
        ll_emoticon = (LinearLayout) findViewById(ChatResourceIds.ll_emoticon);

        emoticonPanel = (LinearLayout) findViewById(ChatResourceIds.emoticonPanel);
        et_input = (EditText) findViewById(ChatResourceIds.et_input);
        tv_send = (TextView) findViewById(ChatResourceIds.tv_send);
        tv_voice_hint = (TextView) findViewById(ChatResourceIds.tv_voice_hint);
        tv_down_time = (TextView) findViewById(ChatResourceIds.tv_down_time);
        iv_voice_btn = (ImageView) findViewById(ChatResourceIds.iv_voice_btn);
        iv_voice = (ImageView) findViewById(ChatResourceIds.iv_voice);
        rl_voice = (RelativeLayout) findViewById(ChatResourceIds.rl_voice);
        giftPanel = (LinearLayout) findViewById(ChatResourceIds.giftPanel);
        ll_gift = (LinearLayout) findViewById(ChatResourceIds.ll_gift);
        voice_animation_left = (VoiceAnimationLeftView) findViewById(ChatResourceIds.voice_animation_left);
        voice_animation_right = (VoiceAnimationRightView) findViewById(ChatResourceIds.voice_animation_right);
    }

    /**
     * 初始化监听
     */
    public void initListener() {
        // Each of these views reports to onClick below, which dispatches on the view id.
        findViewById(ChatResourceIds.iv_emoticon).setOnClickListener(this);
        findViewById(ChatResourceIds.iai_interactive).setOnClickListener(this);
        findViewById(ChatResourceIds.iai_voice).setOnClickListener(this);
        findViewById(ChatResourceIds.iai_gift).setOnClickListener(this);
        findViewById(ChatResourceIds.iai_album).setOnClickListener(this);
        findViewById(ChatResourceIds.iv_voice).setOnClickListener(this);
        findViewById(ChatResourceIds.iv_voice_btn).setOnClickListener(this);
        findViewById(ChatResourceIds.lai_whisper).setOnClickListener(this);

        et_input.addTextChangedListener(this);
        // Gaining focus, for example by tapping the field, switches to TEXT; losing focus does
        // nothing here, because leavingCurrentState clears focus itself.
        et_input.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    updateView(InputMode.TEXT);
                }
            }
        });

        tv_send.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The trimmed text decides the action, so a field holding only spaces toggles the
                // MORE panel instead of sending. After a send, setText("") fires onTextChanged,
                // which hides tv_send again.
                String s = et_input.getText().toString().trim();
                if (!TextUtils.isEmpty(s)) {
                    listener.sendTextMessage(s);
                    et_input.setText("");
                    Log.i(TAG, "发送信息");
                } else {
                    Log.i(TAG, "设置图标-->为加号");
                    updateView(inputMode == InputMode.MORE ? InputMode.TEXT : InputMode.MORE);
                }
            }
        });

        // The same view gets both a click listener and this touch listener; the touch listener
        // consumes every event.
        setVoiceTouchListener();

    }

    /**
     * 设置声音按钮事件
     */
    public void setVoiceTouchListener() {
        // Attaches the hold-to-talk handler; touchListener removes itself when checkSendable
        // returns false, so calling this again is how recording is re-enabled.
        findViewById(ChatResourceIds.iv_voice_btn).setOnTouchListener(touchListener);
    }


    /**
     * 设置语音提示为删除语音
     */
    public void setVoiceHintDelete() {
        // The shown text doubles as state: when the release-to-cancel text is already shown,
        // returning early stops repeated move events from resetting the text and logging each
        // time.
        if (tv_voice_hint.getText().toString().trim().equals(getResources().getString(ChatResourceStrings.JWChatToolBar_ReleaseCancel))) {
            return;
        }
        Log.w(TAG, "设置上滑取消录音");
        hiddenTimeText();
        showVoiceHintText();
        tv_voice_hint.setText(getResources().getString(ChatResourceStrings.JWChatToolBar_ReleaseCancel));
    }

    /**
     * 语音提示是否为删除
     *
     * @return 是否为删除
     */
    public boolean isVoiceHintDelete() {
        // No separate flag is kept; the cancel state is read back from the hint text, so changing
        // that text elsewhere changes this result.
        return tv_voice_hint.getText().toString().trim().equals(getResources().getString(ChatResourceStrings.JWChatToolBar_ReleaseCancel));
    }

    /**
     * 设置初始状态的语音提示
     *
     * @param must 是否必须
     */
    public void setVoiceHintDefault(boolean must) {
        // With must false the call is skipped when the hold-down hint is already shown;
        // updateVoiceView passes true so a release always rewrites the text and visibility.
        if (tv_voice_hint.getText().toString().trim().equals(getResources().getString(ChatResourceStrings.JWChatToolBar_HoldDown)) && !must)
            return;
        tv_voice_hint.setText(getResources().getString(ChatResourceStrings.JWChatToolBar_HoldDown));
        hiddenTimeText();
        showVoiceHintText();
    }

    public void hiddenTimeText() {
    }

    /**
     * 显示时间倒数倒数布局
     */
    public void showTimeText() {
        if (tv_down_time.getVisibility() != View.VISIBLE)
            tv_down_time.setVisibility(View.VISIBLE);
    }

    public void hiddenVoiceHintText() {
    }

    /**
     * 显示语音提示布局
     */
    public void showVoiceHintText() {
        if (tv_voice_hint.getVisibility() != View.VISIBLE)
            tv_voice_hint.setVisibility(View.VISIBLE);
    }

    /**
     * 获取控件是否在触摸范围内
     *
     * @param v     控件事件
     * @param event 点击事件，用来获取当前点击位置的控件
     * @return true 触摸位置不在控件内部
     */
    private static boolean isCancelled(View v, MotionEvent event) {
        // Worked example: a 200-pixel-wide button at screen x=100, y=500. A touch at rawX 50 or
        // 350 is cancelled; rawX 150 with rawY 470 is not, thanks to the 40-pixel slack above the
        // top; rawY 450 is cancelled. No bottom edge is checked, so sliding down never cancels.
        int[] location = new int[2];
        // 获取控件自身在屏幕上的位置
        v.getLocationOnScreen(location);
        // 判断按钮控件是否在触摸范围内
        return event.getRawX() < location[0] || event.getRawX() > location[0] + v.getWidth() || event.getRawY() < (location[1] - 40);
    }

    /**
     * 更新语音界面
     *
     * @param is_down button的下落标志，是按下还是弹起，也控制动画正反转
     */
    public void updateVoiceView(boolean is_down) {
        // Pressing down calls onVoiceRecordStart after the hint and animation change. Releasing resets
        // the hint before onVoiceRecordStop. Both paths need a listener to be set.
        if (is_down) {//按下开始录制
            iv_voice_btn.setBackground(getResources().getDrawable(ChatResourceDrawables.dialogue_record_btn_p));
            tv_voice_hint.setText(getResources().getString(ChatResourceStrings.JWChatToolBar_Upglidelete));
            startVoiceAnimation();
            listener.onVoiceRecordStart();
        } else {//结束录制
            // On release the hint is made visible again and the countdown text cleared, so the
            // next recording starts without a leftover time.
            tv_voice_hint.setVisibility(View.VISIBLE);
            iv_voice_btn.setBackground(getResources().getDrawable(ChatResourceDrawables.dialogue_record_btn_n));
            tv_down_time.setText("");
            stopVoiceAnimation();
            setVoiceHintDefault(true);
            listener.onVoiceRecordStop();
        }
    }

    /**
     * 设置倒计时
     *
     * @param time
     */
    public void setVoiceTime(String time) {
        // The countdown text is supplied by the caller during recording; the release branch of
        // updateVoiceView clears it again.
        Log.w(TAG, "设置时间:" + time + "时间显示");
        tv_down_time.setText(time);
        showTimeText();
        hiddenVoiceHintText();
    }

    /**
     * 开始播放动画
     */
    public void startVoiceAnimation() {
        // Both sides are made visible before showRecording; stopVoiceAnimation reverses this,
        // hiding them and then calling showCancel.
        voice_animation_right.setVisibility(View.VISIBLE);
        voice_animation_left.setVisibility(View.VISIBLE);
        voice_animation_left.showRecording();
        voice_animation_right.showRecording();
    }

    /**
     * 停止播放动画
     */
    public void stopVoiceAnimation() {
        voice_animation_right.setVisibility(View.INVISIBLE);
        voice_animation_left.setVisibility(View.INVISIBLE);
        voice_animation_right.showCancel();
        voice_animation_left.showCancel();
    }

    /**
     * 初始化数据
     */

    public void initData() {
        // Both animations must exist before any EMOTICON or GIFT switch, since those start
        // mShowAction. inputMode starts as NONE, so the toggle in onShowMoreClick picks MORE, and
        // leavingCurrentState has no work for NONE.
        mShowAction = AnimationUtils.loadAnimation(getContext(), ChatResourceAnims.alpha_in);
        mHiddenAction = AnimationUtils.loadAnimation(getContext(), ChatResourceAnims.alpha_out);
        onShowMoreClick(null);
    }


    /**
     * 设置礼物列表
     *
     * @param view
     */
    public void setGiftList(View view) {
        // Any earlier gift view is removed first, so the panel holds only the view passed in.
        giftPanel.removeAllViews();
        giftPanel.addView(view);
    }

    @Override
    public void onClick(View v) {
        // Views whose id matches none of these branches are ignored.
        int id = v.getId();
        if (id == ChatResourceIds.iai_interactive) {
            onVideoCallClick(v);
        } else if (id == ChatResourceIds.iai_voice) {
            onVoiceCallClick(v);
        } else if (id == ChatResourceIds.iai_gift) {
            onGiftClick(v);
        } else if (id == ChatResourceIds.iai_album) {
            onAlbumClick(v);
        } else if (id == ChatResourceIds.iv_emoticon) {
            onEmoticonClick(v);
        } else if (id == ChatResourceIds.iv_voice) {
            onVoiceClick(v);
        } else if (id == ChatResourceIds.iv_voice_btn) {
            onVoiceButtonClick(v);
        } else if (id == ChatResourceIds.lai_whisper) {
            onWhisperClick(v);
        }
    }


    /**
     * 表情按钮
     *
     * @param v
     */
    public void onEmoticonClick(View v) {
        // A toggle: tapping while already in EMOTICON goes to TEXT, which refocuses the field and
        // asks for the soft keyboard.
        updateView(inputMode == InputMode.EMOTICON ? InputMode.TEXT : InputMode.EMOTICON);
    }

    /**
     * 显示更多
     *
     * @param v
     */
    public void onShowMoreClick(View v) {
        // Same toggle for MORE; initData calls this with null, which is fine because the view
        // argument is not read.
        updateView(inputMode == InputMode.MORE ? InputMode.TEXT : InputMode.MORE);
    }

    /**
     * 录音按钮
     *
     * @param v
     */
    public void onVoiceClick(View v) {
        Activity activity = (Activity) getContext();
        // The mode changes only for a FragmentActivity context that already has the audio
        // permission; when the permission is missing a request is sent and this tap has no other
        // effect, so the user taps again after granting.
        if (getContext() instanceof FragmentActivity && requestAudio((FragmentActivity) getContext())) {
            updateView(inputMode == InputMode.VOICE ? InputMode.TEXT : InputMode.VOICE);
        }
    }

    public void onVoiceButtonClick(View v) {

    }

    /**
     * 请求视频通话接口
     *
     * @param v 起源控件
     */
    public void onVideoCallClick(View v) {
        Activity activity = (Activity) getContext();
        // requestVideo checks both camera and audio permission; the voice call handler below uses
        // the same check.
        if (getContext() instanceof FragmentActivity && requestVideo((FragmentActivity) getContext())) {
            listener.onVideoChatClick();
        }
    }

    /**
     * 请求语音通话接口
     *
     * @param v 起源控件
     */
    public void onVoiceCallClick(View v) {
        Activity activity = (Activity) getContext();
        if (getContext() instanceof FragmentActivity && requestVideo((FragmentActivity) getContext())) {
            listener.onVoiceChatClick();
        }
    }

    /**
     * 阅后即焚开关
     *
     * @param v 起源控件
     */
    public void onBurnAfterReadingClick(View v) {
        Log.i(TAG, "阅后即焚");
    }

    /**
     * 打开礼物面板
     *
     * @param v
     */
    public void onGiftClick(View v) {
        // When the listener reports zero gifts, refreshGiftView is called before the panel opens. The
        // switch goes to GIFT rather than toggling, so a second tap while the panel is open does
        // nothing.
        Log.i(TAG, "礼物");
        // Only a missing gift list triggers a refresh; the panel switch runs whether or not a
        // listener is set.
        if (listener != null)
            if (listener.getGiftCount() == 0)
                listener.refreshGiftView();
        updateView(InputMode.GIFT);
    }

    /**
     * 打开本地图片列表
     *
     * @param v
     */
    public void onAlbumClick(View v) {
        Log.i(TAG, "图片");
        // Requires the storage write permission; when it must first be requested, onAlbumClick is
        // not called on this tap.
        Activity activity = (Activity) getContext();
        if (activity != null && requestStorage(activity)) {
            listener.onAlbumClick();
        }
    }

    /**
     * 悄悄话
     *
     * @param v
     */
    public void onWhisperClick(View v) {
        // The whisper view forwards to onPhotoClick and does nothing when no listener is set.
        if (listener != null) {
            listener.onPhotoClick();
        }
    }

    /**
     * 打开相机进行图片拍摄
     *
     * @param v
     */
    public void onCameraClick(View v) {
        Log.i(TAG, "拍摄");
        Activity activity = (Activity) getContext();
        // The camera permission is checked first; with it granted, systems below API 21 get a
        // toast instead of onVideoRecordClick.
        if (activity != null && requestCamera(activity)) {
            if (isLollipopOrLater()) {
                listener.onVideoRecordClick();
            } else {
                Toast.makeText(activity, getContext().getResources().getString(ChatResourceStrings.system_version_low), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * 印象按钮
     *
     * @param v
     */
    public void onImpressionClick(View v) {
        Log.i(TAG, "印象");
    }


    /**
     * 编辑模式
     */
    public enum InputMode {
        /**
         * NONE is only the starting mode; VIDEO has no case in updateView, so switching to it
         * hides the old panel and shows nothing.
         */
        TEXT, VOICE, EMOTICON, MORE, VIDEO, NONE, GIFT
    }

    /**
     * 当前输入框编辑状态
     */
    private InputMode inputMode = InputMode.NONE;
    /**
     * Set to 100 ms when leaving TEXT so the new panel shows after the keyboard hide request,
     * otherwise 0.
     */
    private long delay = 0;

    /**
     * 用于表示状态视图的改变
     *
     * @param mode
     */
    private synchronized void updateView(final InputMode mode) {
        Log.i(TAG, "mode:" + mode + "--inputMode:" + inputMode);
        // Asking for the current mode is a no-op, so no hide and show pair or keyboard state
        // callback is produced.
        if (mode == inputMode) return;
        // Computed from the old mode before it is overwritten: TEXT to EMOTICON waits 100 ms, MORE
        // to TEXT waits 0.
        delay = (inputMode == InputMode.TEXT) ? 100 : 0;
        leavingCurrentState();
        inputMode = mode;
        // A fresh Timer runs each task on its own thread, so the view work is posted back with
        // runOnUiThread; this needs the context to be an Activity.
        new Timer().schedule(new TimerTask() {
            @Override
            public void run() {
                ((Activity) getContext()).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        switch (mode) {
                            case TEXT:
                                // The keyboard is requested only if the field actually took focus;
                                // the result code is only logged.
                                if (et_input.requestFocus()) {
                                    InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                                    imm.showSoftInput(et_input, InputMethodManager.SHOW_IMPLICIT, new ResultReceiver(new Handler(Looper.getMainLooper())) {
                                        @Override
                                        protected void onReceiveResult(int resultCode, Bundle resultData) {
                                            Log.e(TAG, "show resultCode=" + resultCode + "---bundle" + resultData);
                                        }
                                    });
                                }
                                chatInputChange(true);
                                // The send button is hidden on entry; onTextChanged shows it again
                                // as soon as the text changes to something non-empty.
                                tv_send.setVisibility(View.GONE);
                                break;
                            case EMOTICON:
                                // The emoji grid is built lazily on the first EMOTICON switch; if
                                // building failed the flag stays false and the next switch tries
                                // again.
                                if (!isEmoticonReady) {
                                    prepareEmoticon();
                                }
                                ll_emoticon.setVisibility(View.VISIBLE);
                                ll_emoticon.startAnimation(mShowAction);
                                chatInputChange(true);
                                break;
                            case MORE:
                                ll_more.setVisibility(View.VISIBLE);
                                chatInputChange(true);
                                break;
                            case VOICE:
                                rl_voice.setVisibility(View.VISIBLE);
                                // VOICE mode swaps iv_voice to the keyboard icon;
                                // leavingCurrentState puts the voice icon back.
                                iv_voice.setBackground(getResources().getDrawable(ChatResourceDrawables.dialogue_keyboard_switch_btn));
                                chatInputChange(true);
                                break;
                            case GIFT:
                                ll_gift.setVisibility(View.VISIBLE);
                                ll_gift.startAnimation(mShowAction);
                                chatInputChange(true);
                                break;
                            default:
                                break;
                        }
                    }
                });
            }
        }, delay);
    }

    /**
     * A switch between two panel modes reports false from leavingCurrentState and then true from
     * updateView; leaving NONE or VIDEO reports no false, and entering VIDEO or NONE reports no
     * true.
     */
    public void chatInputChange(boolean isShow) {
        if (listener != null) {
            listener.onKeyboardStateChanged(isShow);
        }
    }

    /**
     * 退出对应状态时
     */
    private void leavingCurrentState() {

        switch (inputMode) {
            case TEXT:
                // The window token comes from the currently focused view, falling back to et_input
                // when nothing in the Activity has focus.
                View view = ((Activity) getContext()).getCurrentFocus();
                if (view == null) view = et_input;
                InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0, new ResultReceiver(new Handler(Looper.getMainLooper())) {
                    @Override
                    protected void onReceiveResult(int resultCode, Bundle resultData) {
                        Log.e(TAG, "hide resultCode=" + resultCode);
                    }
                });
                // Clearing focus matters because the focus listener switches to TEXT only on
                // gaining focus; without it a later tap on the field would not re-enter TEXT.
                et_input.clearFocus();
                chatInputChange(false);
                break;
            case MORE:
                ll_more.setVisibility(View.GONE);
                chatInputChange(false);
                break;
            case EMOTICON:
                ll_emoticon.setVisibility(View.GONE);
                chatInputChange(false);
                break;
            case VOICE:
                rl_voice.setVisibility(View.GONE);
                iv_voice.setBackground(getResources().getDrawable(ChatResourceDrawables.dialogue_voice_switch_btn));
                chatInputChange(false);
                break;
            case GIFT:
                ll_gift.setVisibility(View.GONE);
                chatInputChange(false);
                break;
            case VIDEO:
                break;
        }
    }

    /**
     * 隐藏聊天工具栏
     */
    public void hiddenChatInput() {
        // Already in MORE means nothing to hide; otherwise the switch runs through updateView,
        // which also sets inputMode.
        if (inputMode == InputMode.MORE) {
            return;
        } else {
            updateView(InputMode.MORE);
            inputMode = InputMode.MORE;
        }
    }

    /**
     * Meant to be called by the host when the keyboard goes away; only TEXT mode falls back to
     * MORE, other panels stay open.
     */
    public void onSoftKeyboardClosed() {
        Log.i(TAG, "onSoftKeyboardClosed--" + inputMode);
        if (inputMode == InputMode.TEXT) {
            updateView(InputMode.MORE);
        }
    }

    /**
     * 判断是否显示
     *
     * @return
     */
    public boolean isShowChatInput() {
        // True for every mode other than MORE, including the initial NONE.
        return inputMode != InputMode.MORE;
    }

    /**
     * 添加表情集合
     */
    private void prepareEmoticon() {
        if (ll_emoticon == null) {
            return;
        }
        // The list is replaced on each attempt, so a failed attempt leaves it empty rather than
        // half-filled from before.
        list = new ArrayList<>();
        InputStream inputStream = null;
        AssetManager assetManager = getContext().getAssets();
        try {
            // Every child node of every string element contributes its text, so an element with
            // several child nodes adds several entries.
            inputStream = assetManager.open("emoji/ISEmojiList.xml");
            Document parse = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(inputStream);
            Element documentElement = parse.getDocumentElement();
            NodeList wordTag = documentElement.getElementsByTagName("string");

            Log.i(TAG, "size:" + wordTag.getLength());
            for (int i = 0; i < wordTag.getLength(); i++) {
                Node item = wordTag.item(i);
                NodeList nodes = item.getChildNodes();
                for (int j = 0; j < nodes.getLength(); j++) {
                    Node wordNode = nodes.item(j);
                    String wordStr = wordNode.getTextContent();
                    list.add(wordStr);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();

        }
        //如果读取失败或者没有表情，那么直接返回
        if (inputStream == null || list.size() == 0) {
            return;
        }
        Log.i(TAG, "加载表情");
        //加载表情
        for (int i = 0; i < 4; i++) {

            LinearLayout linearLayout = new LinearLayout(getContext());
            linearLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1));

            for (int j = 0; j < 7; j++) {
                final int index = i * 7 + j;
                try {
                    Button word = new Button(getContext());
                    word.setText(list.get(index));
                    // Each button is 30dp wide and 45dp high with weight 1, so the seven share the
                    // row width; the text size is converted to pixels and set in pixel units.
                    word.setLayoutParams(new LinearLayout.LayoutParams(DensityUtils.dp2px(getContext(), 30), DensityUtils.dp2px(getContext(), 45), 1));
                    word.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtils.dp2px(getContext(), 6));
                    word.setGravity(Gravity.CENTER);
                    word.setBackgroundColor(getContext().getResources().getColor(ChatResourceColors.transparent));
                    linearLayout.addView(word);
                    word.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Button button = (Button) v;
                            // The trimmed emoji is appended at the end of the field, not at the
                            // cursor, and the change fires onTextChanged, which shows the send
                            // button.
                            et_input.append(button.getText().toString().trim());
                        }
                    });
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            emoticonPanel.addView(linearLayout);

        }
        // Set only after the grid has been added, so a failed read never marks emoticons as
        // loaded.
        isEmoticonReady = true;

    }

    /**
     * input变更
     *
     * @param s
     * @param start
     * @param count
     * @param after
     */
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    /**
     * input变更
     *
     * @param s
     * @param start
     * @param before
     * @param count
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // The untrimmed text is tested, so spaces alone show the send button even though its click
        // handler treats them as empty.
        if (!TextUtils.isEmpty(s.toString())) {
            tv_send.setVisibility(View.VISIBLE);
        } else {
            tv_send.setVisibility(View.GONE);
        }
    }

    /**
     * input变更
     *
     * @param s
     */
    @Override
    public void afterTextChanged(Editable s) {

    }


    /**
     * 控制录音小细节
     */
    private OnTouchListener touchListener = new OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // When sending is not allowed the handler detaches itself and consumes the event, so
            // no recording starts until setVoiceTouchListener runs again; with no listener this
            // check is skipped.
            if (listener != null && !listener.checkSendable()) {
                findViewById(ChatResourceIds.iv_voice_btn).setOnTouchListener(null);
                return true;
            }
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN://按下
                    updateVoiceView(true);
                    break;
                // ACTION_CANCEL is handled like a release. The final position alone decides
                // whether onVoiceRecordCancel fires, and onVoiceRecordStop always follows it.
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP://弹起
                    if (isCancelled(v, event)) {
                        listener.onVoiceRecordCancel();
                    }
                    updateVoiceView(false);
                    break;
                case MotionEvent.ACTION_MOVE://滑动
                    // onVoiceRecordCancelPending fires on every move event outside the button, while
                    // setVoiceHintDelete changes the text only once.
                    if (isCancelled(v, event)) {
                        listener.onVoiceRecordCancelPending();
                        setVoiceHintDelete();
                    } else {
                        // The shown hint text is the cancel state. onVoiceRecordResume fires only when
                        // the finger comes back while the delete hint is showing, so once per
                        // return.
                        if (isVoiceHintDelete()) {
                            listener.onVoiceRecordResume();
                            tv_voice_hint.setText(getResources().getString(ChatResourceStrings.JWChatToolBar_Upglidelete));
                        }
                    }
                    break;
            }
            // Consuming every event keeps the move and release events of the gesture coming to
            // this view.
            return true;
        }
    };

    /**
     * 系统版本是否不低于5.0
     *
     * @return
     */
    private boolean isLollipopOrLater() {
        // API 21 is Android 5.0, the threshold named in the method comment.
        int api = Build.VERSION.SDK_INT;
        if (api >= 21) {
            return true;
        }
        return false;
    }

    /**
     * One request code is shared by every permission request, so a result handler cannot tell
     * which action asked.
     */
    private final int REQUEST_CODE_ASK_PERMISSIONS = 100;

    /**
     * 调取摄像权限
     *
     * @param activity
     * @return
     */
    private boolean requestVideo(Activity activity) {
        // Below API 23 permissions are granted at install time, so these helpers return true
        // without checking.
        if (afterM()) {
            List<String> permissions = new ArrayList<>();
            int checkVideo = activity.checkSelfPermission(android.Manifest.permission.CAMERA);
            if (checkVideo != PackageManager.PERMISSION_GRANTED) {
                permissions.add(android.Manifest.permission.CAMERA);
            }
            int checkAudio = activity.checkSelfPermission(android.Manifest.permission.RECORD_AUDIO);
            if (checkAudio != PackageManager.PERMISSION_GRANTED) {
                permissions.add(android.Manifest.permission.RECORD_AUDIO);
            }
            // Missing camera and audio permissions are requested together in one call, and false
            // tells the caller to stop this time.
            if (permissions.size() != 0) {
                activity.requestPermissions(permissions.toArray(new String[permissions.size()]), REQUEST_CODE_ASK_PERMISSIONS);
                return false;
            } else if (activity.checkSelfPermission(android.Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                activity.requestPermissions(new String[]{android.Manifest.permission.CAMERA}, REQUEST_CODE_ASK_PERMISSIONS);
                return false;
            }
        }
        return true;
    }

    /**
     * Checks only the camera permission; onCameraClick uses it before offering video recording.
     */
    private boolean requestCamera(Activity activity) {
        if (afterM()) {
            int checkVideo = activity.checkSelfPermission(android.Manifest.permission.CAMERA);
            if (checkVideo != PackageManager.PERMISSION_GRANTED) {
                activity.requestPermissions(new String[]{android.Manifest.permission.CAMERA}, REQUEST_CODE_ASK_PERMISSIONS);
                return false;
            }
        }
        return true;
    }

    /**
     * Checks only the audio permission; onVoiceClick uses it before entering VOICE mode.
     */
    private boolean requestAudio(Activity activity) {
        if (afterM()) {

            int checkAudio = activity.checkSelfPermission(android.Manifest.permission.RECORD_AUDIO);
            if (checkAudio != PackageManager.PERMISSION_GRANTED) {
                activity.requestPermissions(new String[]{android.Manifest.permission.RECORD_AUDIO}, REQUEST_CODE_ASK_PERMISSIONS);
                return false;
            }
        }
        return true;
    }

    /**
     * Checks only the external storage write permission; onAlbumClick uses it before opening the
     * album.
     */
    private boolean requestStorage(Activity activity) {
        if (afterM()) {
            int checkStorage = activity.checkSelfPermission(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (checkStorage != PackageManager.PERMISSION_GRANTED) {
                activity.requestPermissions(new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_CODE_ASK_PERMISSIONS);
                return false;
            }
        }
        return true;
    }

    /**
     * API 23 is Android 6.0, the first level with runtime permission checks.
     */
    private boolean afterM() {
        int api = Build.VERSION.SDK_INT;
        if (api >= 23) {
            return true;
        }
        return false;
    }

}
