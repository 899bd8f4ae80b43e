/*
 * Hosts a full-screen, portrait-locked camera view that takes a photo or records a video and hands
 * the result back to the launching screen. start() opens it for result with request code 100 and
 * passes the feature mask, camera side and caller kind as extras. initViews reads those extras,
 * sets the capture limits and wires the listeners. A photo is saved to a file and returned with
 * result code 101 and type "img". A video returns 101 with type "video", its path and duration,
 * and a camera error returns 103. The camera view is resumed and paused together with the
 * activity.
 */
package com.telrodor.sensenow.view.imageSelect.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import com.garrarix.lovanow.R;
import com.zaldenor.mobile.camera.ZDCameraView;
import com.zaldenor.mobile.camera.listener.CameraListener;
import com.zaldenor.mobile.camera.listener.ClickListener;
import com.zaldenor.mobile.camera.listener.ErrorListener;
import com.zaldenor.mobile.camera.util.DeviceUtil;
import com.zaldenor.mobile.camera.util.FileUtil;
import com.telrodor.sensenow.base.BaseActivity;
import com.telrodor.sensenow.view.imageSelect.config.ImageSelectConfig;

import java.io.File;

public class CameraActivity extends BaseActivity {

    private ZDCameraView cameraView;
    private String tag = "CameraActivity";

    /**
     * The context must be an Activity, because the cast below throws ClassCastException for any
     * other context; the caller receives the outcome in its onActivityResult under request code
     * 100.
     */
    public static void start(Context mContext, int features, boolean isFront, int byView) {
        Intent intent = new Intent(mContext, CameraActivity.class);
        intent.putExtra("features", features);
        intent.putExtra("isFront", isFront);
        intent.putExtra("byView", byView);
        ((Activity) mContext).startActivityForResult(intent, 100);
    }

    @Override
    protected int getLayoutId() {
        // Besides returning the layout, this switches the window to full screen and locks the
        // screen to portrait.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        return R.layout.activity_camera;
    }

    @Override
    protected void initViews() {
        cameraView = (ZDCameraView) findViewById(R.id.cameraview);
        // Recorded videos go to a "JCamera" folder under the external storage root.
        cameraView.setSaveVideoPath(Environment.getExternalStorageDirectory().getPath()
                + File.separator + "JCamera");
        // This must run before the duration check below, because configureFeatures writes
        // ImageSelectConfig.byView from the intent and that check reads it.
        configureFeatures();
        cameraView.setMediaQuality(1600000);
        // byView 17 caps recordings at 15 000 ms; any other value allows 60 000 ms.
        if(ImageSelectConfig.byView == 17){
            cameraView.setMaxDuration(15 * 1000);
        }else {
            cameraView.setMaxDuration(60 * 1000);
        }
        // When the extra is missing the front camera is used, since the default here is true.
        if(getIntent().getBooleanExtra("isFront", true)) {
            cameraView.setDefaultFront(true);
        }else {
            cameraView.setDefaultFront(false);
        }
        cameraView.setErrorLisenter(new ErrorListener() {
            @Override
            public void onError() {
                //错误监听
                Log.i(tag, "camera error");
                Intent intent = new Intent();
                setResult(103, intent);
                finish();
            }

            @Override
            public void onAudioPermissionError() {
                // Only a toast is shown for a missing audio permission; the screen stays open.
                Toast.makeText(CameraActivity.this, getResources().getString(R.string.need_recording_permission), Toast.LENGTH_SHORT).show();
            }
        });
        cameraView.setCameraLisenter(new CameraListener() {
            @Override
            public void onCaptureSuccess(Bitmap bitmap) {
                //获取图片bitmap
                String path = FileUtil.saveBitmap("SenseNow", bitmap);
                Intent intent = new Intent();
                intent.putExtra("type", "img");
                intent.putExtra("path", path);
                setResult(101, intent);
                finish();
            }

            @Override
            public void onRecordSuccess(String url, Bitmap bitmap, long duration) {
                //获取视频路径
                String thumbnailPath = FileUtil.saveBitmap("SenseNow", bitmap);
                Log.i(tag, "url = " + url + ", Bitmap = " + thumbnailPath);
                Intent intent = new Intent();
                intent.putExtra("type", "video");
                intent.putExtra("path", url);
                intent.putExtra("duration", duration);
                setResult(101, intent);
                finish();
            }
        });
        cameraView.setLeftClickListener(new ClickListener() {
            @Override
            public void onClick() {
                // Closing here sets no result, so the caller gets the default canceled result.
                finish();
            }
        });
        Log.i(tag, DeviceUtil.getDeviceInfo());
    }

    /**
     * With no intent, the feature mask falls back to 259 and byView keeps its current value;
     * otherwise a missing byView extra becomes 17.
     */
    public void configureFeatures() {
        Intent intent = getIntent();
        if (intent == null) {
            cameraView.setFeatures(259);
        } else {
            cameraView.setFeatures(intent.getIntExtra("features", 259));
            ImageSelectConfig.byView = intent.getIntExtra("byView", 17);

        }
    }

    @Override
    protected Object createPresenter() {
        return null;
    }

    @Override
    protected void onStart() {
        super.onStart();
        //设置全屏
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // The immersive flags are applied again on every start; devices older than KitKat get
            // only the plain full-screen flag.
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION); //布局位于状态栏下方
        } else {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        cameraView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        cameraView.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
