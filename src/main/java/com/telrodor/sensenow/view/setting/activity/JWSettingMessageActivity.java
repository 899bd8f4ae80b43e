/*
 * Shows message notification settings. Two switches mirror the voice and vibrate preferences kept
 * by NotifyPrefs, and any toggle writes back to it. A status line reports whether system
 * notifications are enabled for the app. That line is rebuilt on every resume, so after a trip to
 * the system settings page it shows the new state.
 */
package com.telrodor.sensenow.view.setting.activity;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import com.garrarix.lovanow.R;
import com.telrodor.sensenow.base.BaseActivity;
import com.telrodor.sensenow.base.BaseModelContract;
import com.telrodor.sensenow.common.utils.NotifyPrefs;
import com.telrodor.sensenow.common.utils.device.DeviceUtils;

public class JWSettingMessageActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener {

    private TextView notificationStatusText;
    private Switch voiceSwitch;
    private Switch vibrateSwitch;

    @Override
    protected Object createPresenter() {
        return createInteractor();
    }

    @Override
    protected void initViews() {
        bindViews();
        // 加载声音/震动设置
        NotifyPrefs.isVoiceEnabled(this);
        NotifyPrefs.isVibrateEnabled(this);
    }

    private void bindViews() {
        notificationStatusText = (TextView) findViewById(R.id.tv_notification_opened);
        voiceSwitch = (Switch) findViewById(R.id.switch_message_voice);
        vibrateSwitch = (Switch) findViewById(R.id.switch_message_vibrate);
        // Listeners are attached before the switches are synced. If the stored value differs from
        // a switch's current state, setChecked fires onCheckedChanged, which saves that same value
        // again.
        voiceSwitch.setOnCheckedChangeListener(this);
        vibrateSwitch.setOnCheckedChangeListener(this);
        // 同步开关状态
        voiceSwitch.setChecked(NotifyPrefs.isVoiceEnabled(this));
        vibrateSwitch.setChecked(NotifyPrefs.isVibrateEnabled(this));
    }

    @Override
    protected void onResume() {
        // The status text is set here rather than in initViews so that it is re-read after
        // returning from the system settings page.
        super.onResume();
        // 更新系统通知状态文字
        notificationStatusText.setText(DeviceUtils.isNotificationEnabled(this) ?
            getResources().getString(R.string.Setting_notification_opened) :
            getResources().getString(R.string.Setting_notification_closed));
    }

    /** 点击「前往系统设置」 */
    public void onChangeNotifyClick(View view) {
        // Leaves the app for the system notification settings. onResume refreshes the status text
        // when the user comes back.
        DeviceUtils.openNotificationSettings(this);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        String key = "";
        // Both switches share this listener. The view id decides which NotifyPrefs key the new
        // state is saved under.
        switch (buttonView.getId()) {
            case R.id.switch_message_vibrate:
                key = NotifyPrefs.KEY_VIBRATE;
                break;
            case R.id.switch_message_voice:
                key = NotifyPrefs.KEY_VOICE;
                break;
        }
        NotifyPrefs.saveSwitch(this, key, isChecked);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_setting_message;
    }

    protected BaseModelContract createInteractor() {
        return null;
    }
}
