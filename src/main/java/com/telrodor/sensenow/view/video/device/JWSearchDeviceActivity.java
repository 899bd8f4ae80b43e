/*
 * Shows the Bluetooth device search screen. On each resume it registers itself as the
 * BluetoothSearchManager listener and starts a search. On pause it unregisters and swaps the wave
 * animation back to the static icon. A tap on the icon, a permission grant or the retry popup
 * resumes the search and restarts the wave. While the manager's searching flag is set, found
 * devices open the pair screen. A finished search offers a retry, and disabled Bluetooth shows a
 * dialog. If a device is already connected when the views are bound, the hint or control screen is
 * opened at once.
 */
package com.telrodor.sensenow.view.video.device;

import android.bluetooth.BluetoothDevice;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;

import com.garrarix.lovanow.R;
import com.belbevia.android.BleDevice;
import com.zaldenor.c.BleManager;
import com.telrodor.sensenow.base.BaseActivity;
import com.telrodor.sensenow.common.utils.LogUtils;
import com.telrodor.sensenow.common.utils.dialog.PopupWindowUtils;
import com.telrodor.sensenow.common.utils.widget.popupView.PopupCallback;
import com.telrodor.sensenow.view.home.prop.dialog.PropBlueDialog;
import com.telrodor.sensenow.view.home.prop.activity.JWPropControlActivity;
import com.telrodor.sensenow.view.home.prop.activity.JWPropHintActivity;
import com.telrodor.sensenow.view.home.prop.activity.JWPropPairActivity;
import com.telrodor.sensenow.view.home.prop.search.BluetoothSearchListener;
import com.telrodor.sensenow.view.home.prop.search.BluetoothSearchManager;
import com.telrodor.sensenow.view.home.prop.widget.JWWaveView;

/**
 * @description 搜索设备页面
 */
public class JWSearchDeviceActivity extends BaseActivity implements BluetoothSearchListener {

    private JWWaveView waveView;
    private ImageView blueIcon;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_prop_search;
    }

    @Override
    protected Object createPresenter() {
        return null;
    }

    @Override
    protected void initViews() {
        bindViews();
    }

    private void bindViews() {
        waveView = (JWWaveView) findViewById(R.id.wave_view);
        blueIcon = (ImageView) findViewById(R.id.iv_blue_icon);

        // The icon tap resumes only when the manager reports both Bluetooth enabled and location
        // permission granted; if either check fails the tap does nothing.
        blueIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (BluetoothSearchManager.getInstance(JWSearchDeviceActivity.this).isBluetoothEnabled()
                        && BluetoothSearchManager.getInstance(JWSearchDeviceActivity.this).checkLocationPermission(JWSearchDeviceActivity.this)) {
                    resumeSearch();
                    startWaveAnimation();
                }
            }
        });

        waveView.setOnCenterWaveClickListener(new JWWaveView.OnCenterWaveClickListener() {
            @Override
            public void onCenterClick() {
            }
        });

        // This check runs once, during view setup and before onResume starts a search. A connected
        // device whose name contains "SenseBand" goes to the hint screen. A device with any other
        // name, or with a null name, goes to the control screen.
        BluetoothDevice mBluetoothDevice = BleManager.getInstance(this).getConnectedDevice();

        if (mBluetoothDevice != null) {
            LogUtils.logger.info(logTag, "connected mac : " + mBluetoothDevice.getAddress());

            if (mBluetoothDevice.getName() != null && mBluetoothDevice.getName().contains("SenseBand")) {
                goToNewActivity(JWPropHintActivity.class);
            } else {
                goToNewActivity(JWPropControlActivity.class);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The listener is set before the search starts so that the first callbacks already reach
        // this activity.
        BluetoothSearchManager.getInstance(this).setListener(this);
        startSearch();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Clearing the listener keeps a paused screen from getting onDevicesFound or
        // onSearchFinished. The search itself is not stopped here, only detached.
        BluetoothSearchManager.getInstance(this).setListener(null);
        stopWaveAnimation();
    }

    private void startSearch() {
        BluetoothSearchManager.getInstance(this).startSearch(this);
    }

    private void resumeSearch() {
        BluetoothSearchManager.getInstance(this).resumeSearch(JWSearchDeviceActivity.this);
    }

    public void onPropSearchCancelClick(View view) {
        finish();
    }

    /**
     * The wave and the icon swap visibility, so exactly one of them shows. stopWaveAnimation does
     * the reverse.
     */
    private void startWaveAnimation() {
        waveView.setVisibility(View.VISIBLE);
        blueIcon.setVisibility(View.INVISIBLE);
        waveView.restart();
    }

    private void stopWaveAnimation() {
        waveView.setVisibility(View.INVISIBLE);
        blueIcon.setVisibility(View.VISIBLE);
        waveView.stop();
    }

    @Override
    public void onSearchFinished() {
        // The manager is stopped first, then the UI goes back to the icon before the retry popup
        // appears.
        BluetoothSearchManager.getInstance(this).stopSearch();
        stopWaveAnimation();
        showRetryDialog();
    }

    @Override
    public void onDevicesFound(BleDevice[] all, BleDevice one) {
        // Results are forwarded only while the manager's static searching flag is set. The full
        // array and the single device are both passed to the pair screen.
        if (BluetoothSearchManager.searching) {
            JWPropPairActivity.start(this, all, one);
        }
    }

    @Override
    public void onBluetoothDisabled() {
        stopWaveAnimation();

        // The wave is stopped before the dialog so that the screen no longer looks like it is
        // searching.
        PropBlueDialog mBlueDialog = new PropBlueDialog(this, 1);
        mBlueDialog.setOnDismissListener(dismissListener);
        mBlueDialog.show();
    }

    private DialogInterface.OnDismissListener dismissListener = new DialogInterface.OnDismissListener() {
        @Override
        public void onDismiss(DialogInterface dialog) {

        }
    };

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        LogUtils.logger.info(logTag, "onRequestPermissionsResult requestCode : " + requestCode);
        // granted takes the value of each entry in turn, so after the loop it reflects only the
        // last entry. An empty grantResults array leaves it false, and nothing resumes.
        boolean granted = false;
        for (int i = 0, len=grantResults.length; i < len; i++) {
            if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                LogUtils.logger.info(logTag, "权限授予成功:" + permissions[i]);
                granted = true;
            } else {
                LogUtils.logger.debug(logTag, "权限授予失败:" + permissions[i]);
                granted = false;
            }
        }

        if (granted) {
            resumeSearch();
            startWaveAnimation();
        }
    }

    private void showRetryDialog() {
        // Continue dismisses the popup and restarts both the search and the wave. Cancel only
        // dismisses, which leaves the icon showing so that a tap can retry later.
        PopupWindowUtils.showWithListener(12, this, new PopupCallback() {
            @Override
            public void onContinueClick(Object... args) {
                PopupWindowUtils.dismiss();
                JWSearchDeviceActivity.this.resumeSearch();
                JWSearchDeviceActivity.this.startWaveAnimation();
            }

            @Override
            public void onCancelClick(Object... args) {
                PopupWindowUtils.dismiss();
            }
        });
    }
}
