/*
 * Lists the device's media albums (MediaStore buckets) so the user can pick one. It then opens
 * ImageSelectActivity for that album and passes a successful result back to its own caller.
 * Loading runs on a background thread: AlbumLoader collects one entry per bucket from images, and
 * from videos when allowed, counts the items in each, and posts the list to a main-thread handler.
 * The handler builds the adapter on the first result and refreshes it after that. onStart creates
 * the handler and a ContentObserver that reloads when images change; onStop stops the loader and
 * drops both. Launch options are copied from the intent into static ImageSelectConfig fields,
 * which the loader reads.
 */
package com.telrodor.sensenow.view.imageSelect.activity;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.os.Process;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.garrarix.lovanow.R;
import com.telrodor.sensenow.common.utils.LogUtils;
import com.telrodor.sensenow.view.imageSelect.adapter.CustomAlbumSelectAdapter;
import com.telrodor.sensenow.view.imageSelect.config.ImageSelectConfig;
import com.telrodor.sensenow.view.imageSelect.model.Album;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public class AlbumSelectActivity extends BaseImageSelectActivity {

    /**
     * Bucket id, bucket name and file path for the image query. The loader reads them by index 0,
     * 1 and 2.
     */
    private final String[] albumColumns = { "bucket_id", "bucket_display_name", "_data" };
    /**
     * Only the row id is fetched here, because these queries exist just to count rows per album.
     */
    private final String[] imageIdColumns = { "_id" };
    private final String[] videoIdColumns = { "_id" };

    //view
    private TextView errorView;
    private ProgressBar progressBar;
    private ListView albumListView;
    private ImageView closeButton;
    //data
    private CustomAlbumSelectAdapter adapter;
    private ArrayList<Album> albums;
    //thread/handler
    private Thread loaderThread;
    private Handler handler;
    private ContentObserver mediaObserver;


    /**
     * Bucket id and name, path, display name, duration and size for the video query.
     */
    String[] videoColumns = new String[]{
            MediaStore.Video.VideoColumns.BUCKET_ID,
            MediaStore.Video.VideoColumns.BUCKET_DISPLAY_NAME,
            MediaStore.Video.Media.DATA,
            MediaStore.Video.Media.DISPLAY_NAME,
            MediaStore.Video.Media.DURATION,
            MediaStore.Video.Media.SIZE};

    /**
     * Nine "=?" clauses joined by "or", one for each entry of videoMimeTypes, so the two must
     * always have the same count.
     */
    String videoSelection = MediaStore.Video.Media.MIME_TYPE + "=? or "
            + MediaStore.Video.Media.MIME_TYPE + "=? or "
            + MediaStore.Video.Media.MIME_TYPE + "=? or "
            + MediaStore.Video.Media.MIME_TYPE + "=? or "
            + MediaStore.Video.Media.MIME_TYPE + "=? or "
            + MediaStore.Video.Media.MIME_TYPE + "=? or "
            + MediaStore.Video.Media.MIME_TYPE + "=? or "
            + MediaStore.Video.Media.MIME_TYPE + "=? or "
            + MediaStore.Video.Media.MIME_TYPE + "=?";
    String[] videoMimeTypes = new String[]{
            "video/mp4",
            "video/3gp",
            "video/aiv",
            "video/rmvb",
            "video/vob",
            "video/flv",
            "video/mkv",
            "video/mov",
            "video/mpg",
    };


    /**
     * The context must be an Activity, or the cast fails. The result comes back with request code
     * 2000, the same code this screen uses when it opens ImageSelectActivity.
     */
    public static void start(Context context, int limit, boolean isCrop, int byView) {
        Intent intent = new Intent(context, AlbumSelectActivity.class);
        intent.putExtra("limit", limit);
        intent.putExtra("isCrop", isCrop);
        intent.putExtra("byView", byView);
        ((Activity) context).startActivityForResult(intent, 2000);
    }

    @Override
    protected void initViews() {
        setView(findViewById(R.id.layout_album_select));

        Intent intent = getIntent();
        if (intent == null) {
            finish();
        }
        // Missing extras fall back to limit 10, isCrop false and byView Gravity.CENTER. Because
        // these are static fields, the values also apply to every other screen that reads
        // ImageSelectConfig.
        int limit = intent.getIntExtra("limit", 10);
        ImageSelectConfig.limit = limit;
        ImageSelectConfig.isCrop = intent.getBooleanExtra("isCrop", false);
        ImageSelectConfig.byView = intent.getIntExtra("byView", Gravity.CENTER);
        errorView = (TextView) findViewById(R.id.text_view_error);
        errorView.setVisibility(View.INVISIBLE);

        progressBar = (ProgressBar) findViewById(R.id.progress_bar_album_select);

        albumListView = (ListView) findViewById(R.id.lv_view_album_select);
        albumListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only the album's display name is passed on. The request code 2000 sends the
                // result to onActivityResult, which forwards it.
                Intent intent = new Intent(getApplicationContext(), ImageSelectActivity.class);
                intent.putExtra("album", albums.get(position).name);
                startActivityForResult(intent, 2000);
            }
        });

        closeButton = (ImageView) findViewById(R.id.iv_close);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

    }

    @Override
    protected void onStart() {
        super.onStart();

        // The handler is created on the main thread, so every UI change runs there. Codes used:
        // 2001 shows the progress bar, 2002 delivers results, 2005 shows the error view, and 1001
        // starts a reload.
        handler = new Handler() {
            @Override public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 2001:
                        progressBar.setVisibility(View.VISIBLE);
                        albumListView.setVisibility(View.INVISIBLE);
                        break;
                    case 2002:
                        // albums is the list the adapter shows. It is refilled in place so that an
                        // existing adapter only needs notifyDataSetChanged.
                        if (albums == null) {
                            albums = new ArrayList<Album>();
                        }
                        albums.clear();
                        albums.addAll((ArrayList<Album>) msg.obj);
                        if (adapter == null) {
                            adapter = new CustomAlbumSelectAdapter(getApplicationContext(), albums);
                            albumListView.setAdapter(adapter);
                            progressBar.setVisibility(View.INVISIBLE);
                            albumListView.setVisibility(View.VISIBLE);

                            // Column width is set only when the adapter is first created. After
                            // that, onConfigurationChanged keeps it up to date.
                            int orientation = getResources().getConfiguration().orientation;
                            updateColumnWidth(orientation);
                        } else {
                            adapter.notifyDataSetChanged();
                        }
                        break;
                    case 2005:
                        progressBar.setVisibility(View.INVISIBLE);
                        errorView.setVisibility(View.VISIBLE);
                        break;
                    case 1001:
                        loadAlbums();
                        break;
                    default:
                        super.handleMessage(msg);
                }
            }
        };

        //设置监听系统相册内变化
        mediaObserver = new ContentObserver(handler) {
            // The observer was built with the handler, so this runs on the main thread. Each image
            // change restarts loading from scratch.
            @Override public void onChange(boolean selfChange, Uri uri) {
                loadAlbums();
            }
        };

        // notifyForDescendants is false, so only notifications for this exact URI are received.
        // Video changes are not observed.
        getContentResolver().registerContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, false, mediaObserver);

        registerListeners();

    }

    @Override protected void onStop() {
        super.onStop();

        // Waits for the loader thread to exit before the handler goes away.
        // removeCallbacksAndMessages(null) then drops any queued message, including a pending 2002
        // result.
        stopLoading();
        getContentResolver().unregisterContentObserver(mediaObserver);
        mediaObserver = null;
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    @Override protected void onDestroy() {
        super.onDestroy();

        albums = null;
        if (adapter != null) {
            adapter.releaseResources();
        }

        albumListView.setOnItemClickListener(null);

        unregisterListeners();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        int orientation = newConfig.orientation;
        updateColumnWidth(orientation);
    }

    /**
     * Always four columns sized from the screen width; for example, 1080 px wide gives columns 270
     * px wide. Nothing happens until the adapter exists.
     */
    private void updateColumnWidth(int orientation) {
        WindowManager wm = (WindowManager)this.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(displayMetrics);

        int columnNum = 4;
        if (adapter != null) {
            int columnWidth = displayMetrics.widthPixels / columnNum;
            adapter.setLayoutParams(columnWidth);
        }
    }

    @Override public void onBackPressed() {
        super.onBackPressed();
        setResult(RESULT_CANCELED);
        finish();
    }

    /**
     * Only a RESULT_OK for request 2000 with non-null data is forwarded, and then this screen
     * closes. A cancel keeps the album list open so the user can choose again.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtils.logger.info(logTag, "选择多张图片---");
        if (requestCode == 2000){
            if (resultCode == RESULT_OK){
                if (data!=null){
                    setResult(Activity.RESULT_OK,data);
                    finish();
                }
            }
        }
    }

    @Override public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                this.onBackPressed();
                return true;
        }

        return false;
    }

    //相册列表加载工具类
    private class AlbumLoader implements Runnable {
        /**
         * Runs on loaderThread. It must check Thread.interrupted() inside every cursor loop,
         * because stopLoading blocks on join until this method returns.
         */
        @Override
        public void run() {

            //以后台优先级运行加载
            Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
            // The spinner appears only on the first load. A reload keeps the current list on
            // screen until new data arrives.
            if (adapter == null) {
                sendMessage(2001);
            }

            //图片补充查询
            final ContentResolver contentResolver = getApplicationContext().getContentResolver();
            // Sorted ascending by DATE_ADDED and read from the last row backwards, so the first
            // image seen for each bucket, which becomes its cover, is the most recently added
            // image.
            Cursor imageCursor = contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, //内容查询资源
                    albumColumns, //返回字段
                    null, //查询条件
                    null, //查询条件的参数
                    MediaStore.Images.Media.DATE_ADDED);

            // If the image query fails, only the error view is shown, and no video or count query
            // is made.
            if (imageCursor == null) {
                sendMessage(2005);
                return;
            }

            ArrayList<Album> imgAlbums = new ArrayList<Album>(imageCursor.getCount());
            Set<Long> albumIds = new HashSet<>();
            if (imageCursor.moveToLast()) {
                do {
                    // Thread.interrupted() also clears the flag. The method returns after closing
                    // the cursor and posts nothing, and this is how a stopped load ends.
                    if (Thread.interrupted()) {
                        imageCursor.close();
                        return;
                    }
                    long albumId = imageCursor.getLong(imageCursor.getColumnIndex(albumColumns[0]));
                    String albumName = imageCursor.getString(imageCursor.getColumnIndex(albumColumns[1]));
                    String uri = imageCursor.getString(imageCursor.getColumnIndex(albumColumns[2]));

                    //过滤重复目录
                    if (!albumIds.contains(albumId) && new File(uri).exists()) {
                        imgAlbums.add(new Album(albumName, uri));
                        albumIds.add(albumId);
                    }
                } while (imageCursor.moveToPrevious());
            }
            imageCursor.close();


            //补充视频查询
            if (!ImageSelectConfig.isCrop && ImageSelectConfig.limit>=1 && ImageSelectConfig.includeVideo) {

                Cursor cursor = getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                        videoColumns,
                        null,
                        null,
                        MediaStore.Images.Media.DATE_ADDED);

                if (cursor != null) {
                    try {
                        // This loop reads forward through ascending dates, so a bucket that holds
                        // only videos gets its oldest existing video as its cover.
                        while (cursor.moveToNext()) {
                            long albumId = cursor.getLong(cursor.getColumnIndex(MediaStore.Video.VideoColumns.BUCKET_ID));
                            String albumName = cursor.getString(cursor.getColumnIndex(MediaStore.Video.VideoColumns.BUCKET_DISPLAY_NAME));

                            final long size = cursor.getLong(cursor
                                    .getColumnIndexOrThrow(MediaStore.Video.Media.SIZE));//大小
                            final String data = cursor
                                    .getString(cursor
                                            .getColumnIndexOrThrow(MediaStore.Images.Media.DATA)); //路径
                            int duration = cursor.getInt(cursor
                                    .getColumnIndexOrThrow(MediaStore.Video.Media.DURATION));
                            final String title = cursor
                                    .getString(cursor
                                            .getColumnIndex(MediaStore.Video.Media.DISPLAY_NAME));

                            if (!albumIds.contains(albumId)) {
                                LogUtils.logger.debug(logTag, "albumId:" + albumId + "==name:" + title + "--albumName:" + albumName);
                                if (new File(data).exists()) {
                                    imgAlbums.add(new Album(albumName, data));
                                    albumIds.add(albumId);
                                }
                            }
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        cursor.close();
                    }
                }
            }

            //	加载到数据列表中
            // Counts are queried by display name, so two buckets sharing a name get the same
            // count.
            for (int i = 0 ; i < imgAlbums.size() ; i++) {

                int num = 0;

                Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        imageIdColumns,
                        "bucket_display_name =?",
                        new String[] {imgAlbums.get(i).name},
                        MediaStore.Images.Media.DATE_ADDED);

                // A failed count query skips this album and leaves its count untouched.
                if (cursor == null) {
                    continue;
                }

                // The count is the number of rows matching the bucket name.
                if (cursor.moveToLast()) {
                    do {
                        if (Thread.interrupted()) {
                            cursor.close();
                            return;
                        }

                        long id = cursor.getLong(cursor.getColumnIndex(imageIdColumns[0]));

                        num += 1;
                    } while (cursor.moveToPrevious());
                }
                cursor.close();

                // Under the same condition as the video pass, the number of videos with that
                // bucket name is added to the same total.
                if (!ImageSelectConfig.isCrop && ImageSelectConfig.limit>=1 && ImageSelectConfig.includeVideo) {
                    cursor = getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                            videoIdColumns,
                            "bucket_display_name =?",
                            new String[]{imgAlbums.get(i).name},
                            MediaStore.Video.Media.DATE_ADDED);
                    if (cursor == null) {
                        continue;
                    }
                    if (cursor.moveToLast()) {
                        do {
                            if (Thread.interrupted()) {
                                cursor.close();
                                return;
                            }

                            long id = cursor.getLong(cursor.getColumnIndex(videoIdColumns[0]));

                            num += 1;
                        } while (cursor.moveToPrevious());
                    }
                    cursor.close();
                }
                imgAlbums.get(i).imgNum = num;
            }



            //数据加载完成
            if (handler != null) {
                // The handler copies this list into albums on the main thread under code 2002.
                handler.obtainMessage(2002, imgAlbums).sendToTarget();
            }
        }


    }

    //启动工作线程，加载数据
    private void loadAlbums() {
        // Each call replaces any load that is still running with a new AlbumLoader.
        startLoading(new AlbumLoader());
    }

    //启动工作线程，加载数据
    private void startLoading(Runnable loader) {
        // Stops and waits for the previous thread first, so at most one loader is running at a
        // time.
        stopLoading();
        loaderThread = new Thread(loader);
        loaderThread.start();
    }

    private void stopLoading() {
        // Returns at once when there is no thread or it has already finished. Otherwise it
        // interrupts the thread and waits on join until the thread reaches an interrupt check.
        if (loaderThread == null || !loaderThread.isAlive()) {
            return;
        }
        loaderThread.interrupt();
        try {
            loaderThread.join();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * After onStop the handler is null, so any status message from a loader that is still running
     * is dropped.
     */
    private void sendMessage(int event) {
        if (handler == null) {
            return;
        }
        Message message = handler.obtainMessage();
        message.what = event;
        message.sendToTarget();
    }

    /**
     * The reload goes through the handler as message 1001, so loadAlbums starts from the main
     * thread. It relies on the handler that onStart creates.
     */
    @Override protected void reloadAlbums() {
        Message message = handler.obtainMessage();
        message.what = 1001;
        message.sendToTarget();
    }

    @Override protected void hideContent() {
      progressBar.setVisibility(View.INVISIBLE);
        albumListView.setVisibility(View.INVISIBLE);
    }

    @Override
    protected void onPause() {
        super.onPause();

        unregisterListeners();

        LogUtils.logger.info(logTag, "声音:销毁监听");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_img_select_album;
    }

    /**
     * This screen has no presenter.
     */
    @Override
    protected Object presenterInit() {
        return null;
    }
}
