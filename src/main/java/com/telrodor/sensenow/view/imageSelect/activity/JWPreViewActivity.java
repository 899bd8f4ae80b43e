/*
 * Plays a video given by path and, when the user sends it, returns a path for it to the caller,
 * compressing large files first. sendVideo returns a file under 10485760 bytes at once and records
 * it in the cache table on a background thread. A larger file is hashed with MD5 on a worker
 * thread and looked up, so that a compressed copy made earlier can be returned. Otherwise a record
 * is saved and transcodeVideo runs MediaTranscoder into a temp mp4, showing progress in a popup.
 * Closing that popup, or pressing back, cancels the Future in transcodeTask; on completion the
 * compressed path is stored in the record and returned.
 */
package com.telrodor.sensenow.view.imageSelect.activity;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.garrarix.lovanow.R;
import com.zaldenor.sqlite.bean.CacheFile;
import com.zaldenor.sqlite.utils.ManagerProvider;
import com.telrodor.sensenow.JWApplication;
import com.telrodor.sensenow.base.BaseActivity;
import com.telrodor.sensenow.common.utils.LogUtils;
import com.telrodor.sensenow.common.utils.MainThreadHandler;
import com.telrodor.sensenow.common.utils.ToastUtils;
import com.telrodor.sensenow.common.utils.dialog.PopupWindowUtils;
import com.telrodor.sensenow.common.utils.AudioFocusManager;
import com.telrodor.sensenow.view.imageSelect.config.ImageSelectConfig;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Future;

import net.mivivex.androidtranscoder.MediaTranscoder;
import net.mivivex.androidtranscoder.format.MediaFormatStrategy;

public class JWPreViewActivity extends BaseActivity {

    VideoView videoView;

    RelativeLayout mainLayout;

    TextView doneButton;

    RelativeLayout defaultView;

    RelativeLayout otherView;

    TextView sendButton;

    String filePath;
    int position;

    /**
     * Counts onResume calls. The first one is skipped because initViews has already started
     * playback.
     */
    int playCount;

    /**
     * Kept so that back presses and progress callbacks can cancel the running transcode; it stays
     * null until the first transcode starts.
     */
    private Future<Void> transcodeTask;

    //重新压缩的文件
    File transcodedFile;

    //进入界面时是否有音乐在播放
    boolean shouldRestore;

    /**
     * Starts the screen with request code 562. position is not used here; returnResult sends it
     * back so the caller can match the result to its item.
     */
    public static void launch(Context context, String path, int position) {
        Intent intent = new Intent(context, JWPreViewActivity.class);
        intent.putExtra("path", path);
        intent.putExtra("position", position);
        ((Activity) context).startActivityForResult(intent, 562);
    }

    @Override
    protected void initViews() {
        keepScreenOn();
        videoView = (VideoView) findViewById(R.id.videoView);
        mainLayout = (RelativeLayout) findViewById(R.id.rl_main);
        doneButton = (TextView) findViewById(R.id.tv_done);
        otherView = (RelativeLayout) findViewById(R.id.rl_other_view);
        sendButton = (TextView) findViewById(R.id.tv_send);
        defaultView = (RelativeLayout) findViewById(R.id.rl_default_view);

        // A byView of 17 shows the default bar; every other value shows the alternative one.
        if (ImageSelectConfig.byView == 17) {
            defaultView.setVisibility(View.VISIBLE);
            otherView.setVisibility(View.GONE);
        } else {
            defaultView.setVisibility(View.GONE);
            otherView.setVisibility(View.VISIBLE);
        }
        filePath = getIntent().getStringExtra("path");
        // The field's current value, 0 at this point, is the default when the intent has no
        // position extra.
        position = getIntent().getIntExtra("position", position);
        // Without a path there is nothing to play or send, so the screen closes before any
        // listener is set.
        if (TextUtils.isEmpty(filePath)) {
            finish();
            return;
        }

        playVideo(filePath);

        // A tap on the main layout closes the screen without setting a result.
        mainLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The done and send buttons do the same thing: they stop playback and then send.
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                videoView.stopPlayback();
                sendVideo();
            }
        });

        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                videoView.stopPlayback();
                sendVideo();
            }
        });
    }

    /**
     * 切后台恢复时自动播放问题处理
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Every resume after the first restarts the VideoView, attaching a new hidden
        // MediaController each time.
        if (playCount != 0) {
            MediaController mediaController = new MediaController(this);
            mediaController.setVisibility(View.INVISIBLE);
            videoView.setMediaController(mediaController);
            videoView.start(); //播放指定的视频文件
            videoView.requestFocus(); //获取焦点，以上功能完成让VideoView可播放视频
            // If the compression popup is up, the restarted playback is stopped again shortly
            // afterwards.
            stopPlaybackDelayed();
        }
        playCount++;
    }

    /**
     * Schedules one check 300 ms later. The timer cancels itself so its thread ends, and the check
     * runs on the UI thread because it touches the VideoView.
     */
    public void stopPlaybackDelayed() {
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                timer.cancel();
                JWPreViewActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (PopupWindowUtils.isShowing()) {
                            videoView.stopPlayback();
                        }
                    }
                });
            }
        }, 300);
    }


    /**
     * Feeds the file to an MD5 digest in 8192-byte chunks and returns the hex of a positive
     * BigInteger. Leading zeros are dropped, so the string can be shorter than 32 characters, and
     * every lookup uses this same form. Returns null when the file cannot be read or MD5 is
     * unavailable.
     */
    public String computeMd5(String fileUrl) {
        MessageDigest digest;
        BigInteger bigInt = null;
        try {
            byte[] buffer = new byte[8192];
            int len = 0;
            digest = MessageDigest.getInstance("MD5");
            File file = new File(fileUrl);
            FileInputStream in = new FileInputStream(file);
            while ((len = in.read(buffer)) != -1) {
                digest.update(buffer, 0, len);
            }
            in.close();
            byte[] bytes = digest.digest();
            bigInt = new BigInteger(1, bytes);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bigInt == null ? null : bigInt.toString(16);
    }

    /**
     * 保存本地文件的缓存记录
     *
     * @param md5 文件MD5
     */
    public void saveCacheRecord(String md5) {
        // The saved record has no compression path yet; when the transcode completes, it finds
        // this record by local path and fills that in.
        CacheFile record = new CacheFile();
        record.setLocalFilePath(filePath);
        record.setLocalFileMd5(md5);
        ManagerProvider.getCacheFileManager(JWApplication.getAppContext()).save(record);
    }

    /**
     * 更新本地缓存文件地址
     *
     * @param record 缓存文件记录
     */
    public void updateCacheRecord(CacheFile record) {
        //本地文件路径和缓存文件路径不一致时，应更新路径
        if (!record.getLocalFilePath().equals(filePath)) {
            record.setLocalFilePath(filePath);
            ManagerProvider.getCacheFileManager(JWApplication.getAppContext()).save(record);
        }
    }

    /**
     * 后台保存文件缓存记录
     */
    public void cacheFileInBackground() {
        // Hashing reads the whole file, so it runs on its own thread. A file hashed before has its
        // stored paths moved to the current path. A new file gets a record whose compression path
        // is the file itself.
        new Thread(new Runnable() {
            @Override
            public void run() {
                String md5 = computeMd5(filePath);
                // An unreadable file leaves the cache table untouched.
                if (md5 == null) {
                    return;
                }
                CacheFile record = ManagerProvider.getCacheFileManager(JWApplication.getAppContext()).findByMd5(md5);

                //已经记录过这个文件，更新下地址
                if (record != null) {
                    if (!record.getLocalFilePath().equals(filePath)) {
                        record.setLocalFilePath(filePath);
                        record.setCompressionFilePath(filePath);
                        ManagerProvider.getCacheFileManager(JWApplication.getAppContext()).save(record);
                    }
                    return;
                }
                //缓存文件的压缩文件是自己
                record = new CacheFile();
                record.setLocalFilePath(filePath);
                record.setCompressionFilePath(filePath);
                record.setLocalFileMd5(md5);
                ManagerProvider.getCacheFileManager(JWApplication.getAppContext()).save(record);
            }
        }).start();
    }

    public void sendVideo() {
        File file = new File(filePath);
        // 10485760 bytes is 10 × 1024 × 1024. A smaller file that exists is returned immediately,
        // while its record is written in the background. A missing file also takes the else
        // branch, where hashing fails and a File not found toast appears.
        if (file.exists() && file.length() < 10485760L) {
            cacheFileInBackground();
            returnResult(filePath);
        } else {
            // onBackPressed checks for this popup; while it shows and no transcode has started
            // yet, back does nothing.
            PopupWindowUtils.show(18, this);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    String md5 = computeMd5(filePath);
                    if (md5 == null) {
                        MainThreadHandler.get().post(new Runnable() {
                            @Override
                            public void run() {
                                PopupWindowUtils.dismiss();
                                Toast.makeText(JWPreViewActivity.this, "File not found.", Toast.LENGTH_LONG).show();
                            }
                        });
                        return;
                    }
                    CacheFile record = ManagerProvider.getCacheFileManager(JWApplication.getAppContext()).findByMd5(md5);
                    if (record != null) {
                        updateCacheRecord(record);
                        // file is null when no compression path is stored. The check below tests
                        // the path first, so exists is only called on a real File.
                        File file = TextUtils.isEmpty(record.getCompressionFilePath()) ? null : new File(record.getCompressionFilePath());
                        //文件压缩路径在，且文件存在时图片发送存储的压缩图
                        if (!TextUtils.isEmpty(record.getCompressionFilePath()) && file.exists()) {
                            //压缩的文件
                            LogUtils.logger.log(logTag, "filePaht: 发送之前压缩的:" + record.getCompressionFilePath());
                            returnResult(record.getCompressionFilePath());
                            return;
                        }
                    }
                    // Reached when no record exists, or when the stored compressed copy is
                    // missing. Transcode completion later updates the record saved here, finding
                    // it by local path.
                    saveCacheRecord(md5);

                    // transcodeVideo shows a popup and may show toasts, so it is posted to the
                    // main thread.
                    MainThreadHandler.get().post(new Runnable() {
                        @Override
                        public void run() {
                            transcodeVideo();
                        }
                    });
                }
            }).start();
        }
    }

    //开始压缩时间
    long transcodeStartTime;

    /**
     * Creates a temp mp4 in the outputs folder of the app's external files directory and opens the
     * source through the MediaStore. It then starts an asynchronous transcode, whose listener
     * handles progress, cancel, failure and the size check on completion. If either setup step
     * fails, the popup is dismissed and a toast shown.
     */
    public void transcodeVideo() {
        LogUtils.logger.log(logTag, "filePaht: " + "compressionFile");
        transcodeStartTime = System.currentTimeMillis();
        PopupWindowUtils.show(35, this, getResources().getString(R.string.compression));

        try {
            File outputDir = new File(getExternalFilesDir(null), "outputs");
            // If the folder cannot be created, createTempFile throws and the IOException branch
            // ends the call.
            outputDir.mkdir();
            transcodedFile = File.createTempFile("transcode_" + System.currentTimeMillis(), ".mp4", outputDir);
            if (transcodedFile.exists())
                Log.i(logTag, "文件大小:" + transcodedFile.length());
        } catch (IOException e) {
            Log.e(logTag, "Failed to create temporary file.", e);
            PopupWindowUtils.dismiss();
            Toast.makeText(this, "Failed to create temporary file.", Toast.LENGTH_LONG).show();
            return;
        }

        final ContentResolver resolver = getContentResolver();
        final ParcelFileDescriptor parcelFd;
        final FileDescriptor fd;
        try {
            // getVideoUri inserts a MediaStore row when the path is not indexed yet.
            Uri videoUri = getVideoUri();
            LogUtils.logger.log(logTag, "uri");
            parcelFd = resolver.openFileDescriptor(videoUri, "r");
            fd = parcelFd.getFileDescriptor();
        } catch (FileNotFoundException e) {
            PopupWindowUtils.dismiss();
            Toast.makeText(this, "File not found.", Toast.LENGTH_LONG).show();
            return;
        }

        final long startTime = SystemClock.uptimeMillis();
        MediaTranscoder.Listener listener = new MediaTranscoder.Listener() {
            @Override
            public void onTranscodeProgress(final double progress) {
                Log.d(logTag, "progressBar:" + (int) Math.round(progress * 1000));
                //进度弹窗已关闭时取消压缩
                if (!PopupWindowUtils.isShowing()) {
                    transcodeTask.cancel(true);
                }

                //更新弹窗中的压缩进度
                if (PopupWindowUtils.getContentView() != null) {
                    final TextView textView = (TextView) PopupWindowUtils.getContentView().findViewById(R.id.tv_progress);
                    if (textView != null) {
                        // The text change is posted through MainThreadHandler, so the view is only
                        // touched on the main thread.
                        MainThreadHandler.get().post(new Runnable() {
                            @Override
                            public void run() {
                                // progress runs from 0 to 1, so 0.425 is shown as 43%.
                                textView.setText((int) Math.round(progress * 100) + "%");
                            }
                        });
                    }
                }
            }

            @Override
            public void onTranscodeCompleted() {
                // The completed, canceled and failed callbacks each close the descriptor, since
                // the transcode reads from it until one of them runs.
                closeDescriptor(parcelFd);
                if (transcodedFile.exists())
                    Log.i(logTag, "压缩时间:" + (System.currentTimeMillis() - transcodeStartTime) / 1000 + "=---文件大小:" + transcodedFile.length());
                Log.d(logTag, "transcoding took " + (SystemClock.uptimeMillis() - startTime) + "ms");
                PopupWindowUtils.dismiss();
                // 36700160 bytes is 35 × 1024 × 1024. A larger output is refused with a dialog,
                // the screen stays open, and the record keeps no compression path.
                if (transcodedFile.length() > 36700160L) {
                    ToastUtils.showDialogIfActivity(JWPreViewActivity.this, JWPreViewActivity.this.getResources().getString(R.string.compression_failure_more), true, false);
                } else {
                    // The record is found by the original path, which saveCacheRecord and
                    // updateCacheRecord both set to filePath. A later send of the same content
                    // then finds this output by its MD5.
                    CacheFile record = ManagerProvider.getCacheFileManager(JWApplication.getAppContext()).findByLocalPath(filePath);
                    if (record != null) {
                        //更新记录
                        record.setCompressionFilePath(transcodedFile.getAbsolutePath());
                        ManagerProvider.getCacheFileManager(JWApplication.getAppContext()).save(record);
                    }
                    //发送压缩文件
                    returnResult(JWPreViewActivity.this.transcodedFile.getAbsolutePath());
                }
            }

            @Override
            public void onTranscodeCanceled() {
                // A cancel comes from back or from the popup closing; the screen stays open so the
                // user can try again.
                closeDescriptor(parcelFd);
                PopupWindowUtils.dismiss();
                Log.i(logTag, "压缩取消");
            }

            @Override
            public void onTranscodeFailed(Exception e) {
                closeDescriptor(parcelFd);
                Log.i(logTag, "压缩失败:");
                PopupWindowUtils.dismiss();
                e.printStackTrace();
                ToastUtils.showDialogIfActivity(JWPreViewActivity.this, JWPreViewActivity.this.getResources().getString(R.string.compression_failure), true, false);
            }
        };


        // The transcoder settings passed to MediaFormatStrategy.create are 1200000, 128000 and 1. The returned Future is
        // kept so back-press or closing the popup can cancel it.
        Log.d(logTag, "transcoding into " + transcodedFile);
        // Here's the main Transcoder call.
        transcodeTask = MediaTranscoder.getInstance()
                .transcodeVideo(fd, transcodedFile.getAbsolutePath(),
                        MediaFormatStrategy.create(1200000, 128000, 1), listener);

    }

    /**
     * Close errors are only printed, because the transcode outcome is already settled when this
     * runs.
     */
    private void closeDescriptor(ParcelFileDescriptor descriptor) {
        try {
            descriptor.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 返回选择的文件地址
     */
    public void returnResult(String filePath) {
        // position is the value from the launching intent, sent back so the caller can tell which
        // item the path belongs to.
        Intent intent = new Intent();
        intent.putExtra("position", position);
        intent.putExtra("filePath", filePath);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Looks up the MediaStore row whose DATA column equals filePath and builds its content Uri
     * from the row id. If no row matches, one is inserted for the path and the insert's Uri is
     * returned, which can be null.
     */
    public Uri getVideoUri() {

        Cursor cursor = getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Audio.Media._ID},
                MediaStore.Video.Media.DATA + "=? ",
                new String[]{filePath}, null);
        if (cursor != null && cursor.moveToFirst()) {
            int id = cursor.getInt(cursor.getColumnIndex(MediaStore.Audio.Media._ID));
            cursor.close();
            Uri uri = Uri.withAppendedPath(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "" + id);
            return uri;
        } else {
            if (cursor != null) {
                cursor.close();
            }
            ContentValues values = new ContentValues();
            values.put(MediaStore.Video.Media.DATA, filePath);
            return getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
        }
    }

    @Override
    public void onBackPressed() {
        //显示压缩进度弹窗时，点击返回取消压缩
        if (PopupWindowUtils.isShowing()) {
            // While the popup shows, back only cancels a running transcode, and the cancel
            // callback then dismisses the popup.
            if (transcodeTask != null) {
                transcodeTask.cancel(true);
            }
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        //判断音乐是否在播放
        shouldRestore = AudioFocusManager.getInstance(this).isMusicPlaying();
        // Focus is requested only when music was playing at start, and onStop abandons it only in
        // that case, so the two calls stay paired.
        if (shouldRestore) {
            AudioFocusManager.getInstance(this).requestFocus();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (shouldRestore) {
            AudioFocusManager.getInstance(this).abandonFocus();
        }
    }

    public void playVideo(String localPath) {
        Uri uri = Uri.parse(localPath);
        // Looks the view up by the same id that initViews already stored in the field.
        VideoView videoView = (VideoView) findViewById(R.id.videoView);
        MediaController mediaController = new MediaController(this);
        // The MediaController is attached but hidden, so no playback controls appear over the
        // video.
        mediaController.setVisibility(View.INVISIBLE);
        videoView.setMediaController(mediaController);
        videoView.setVideoURI(uri);
        videoView.start(); //播放指定的视频文件
        videoView.requestFocus(); //获取焦点，以上功能完成让VideoView可播放视频
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_preview;
    }

    @Override
    protected Object createPresenter() {
        return null;
    }
}
