/*
 * Shows the images of one album in a grid, lets the user pick up to ImageSelectConfig.limit items,
 * and returns the picks as a Parcelable list "images" with RESULT_OK. onStart creates a
 * main-thread Handler and a media ContentObserver, then posts message 1001. That message starts a
 * LoadImagesRunnable on a background thread, which queries the album, swaps the rows into images
 * on the main thread and posts 2002 to build or refresh the adapter; 2001 and 2005 show the
 * progress and error states. onStop joins the loader and nulls the handler, so any later posts are
 * dropped. The images list, selectedCount and ImageSelectConfig.selectedImages are shared with the
 * preview screens whose results arrive in onActivityResult.
 */
package com.telrodor.sensenow.view.imageSelect.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.ContentObserver;
import android.os.Handler;
import android.os.Message;
import android.os.Process;
import android.provider.MediaStore;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.garrarix.lovanow.R;
import com.garrarix.lovanow.view.vip.XYVipActivity;
import com.zaldenor.dialog.AlertDialogBuilder;
import com.telrodor.sensenow.common.utils.CommonUtils;
import com.telrodor.sensenow.common.utils.MainThreadHandler;
import com.telrodor.sensenow.common.utils.ToastUtils;
import com.telrodor.sensenow.common.utils.dialog.PopupWindowUtils;
import com.telrodor.sensenow.common.utils.usercache.UserCache;
import com.telrodor.sensenow.view.imageSelect.adapter.CustomImageSelectAdapter;
import com.telrodor.sensenow.view.imageSelect.config.ImageSelectConfig;
import com.telrodor.sensenow.view.imageSelect.helper.ImageQueryHelper;
import com.telrodor.sensenow.view.imageSelect.model.Image;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;

/**
 * desc:保存多媒体选择
 */
public class ImageSelectActivity extends BaseSelectActivity{
    TextView tvSend;
    TextView tvSelectNum;
    TextView tvTitle;

    /**
     * Blocks repeated taps on the send button; only the cancel branch resets it, because submit
     * ends by finishing the screen.
     */
    boolean sending;
    private CustomImageSelectAdapter adapter;
    private TextView textViewError;

    private ProgressBar progressBar;
    private GridView gridView;
    private Handler handler;
    private Thread loaderThread;

    private ActionBar actionBar;
    private ContentObserver mediaObserver;
    private String album;

    private ArrayList<Image> images;
    /**
     * The running number of selected items, kept in step with images by toggleSelection and
     * countSelected; the limit check reads it.
     */
    private int selectedCount;

    private final String[] projection = new String[]{MediaStore.Images.Media._ID,
            MediaStore.Images.Media.DISPLAY_NAME, MediaStore.Images.Media.DATA, MediaStore.Images.Media.SIZE};
    String[] queryColumns = new String[] {
            "bucket_id",       // 0
            "_data",           // 1
            "_display_name",   // 2
            "duration",        // 3
            "_size"            // 4
    };

    /**
     * Set from a preview result; when true, submit skips the gender and VIP check.
     */
    private boolean fromSnap;

    @Override
    protected void initViews() {
        setView(findViewById(R.id.layout_image_select));

        // 获取intent
        final Intent intent = getIntent();
        if (intent == null) {
            finish();
        }

        tvTitle= (TextView) findViewById(R.id.tv_title);
        tvSelectNum= (TextView) findViewById(R.id.select_num);
        ImageView ivClose= (ImageView) findViewById(R.id.iv_close);
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        album = intent.getStringExtra("album");
        tvTitle.setText(album);

        textViewError = (TextView) findViewById(R.id.text_view_error);
        textViewError.setVisibility(View.INVISIBLE);
        tvSend = (TextView) findViewById(R.id.tv_send);
        // The button label also picks its behavior, because the click handler compares its text
        // with the cancel string, so relabeling it changes what a tap does.
        if (ImageSelectConfig.byView == 17) {
            tvSend.setText(getResources().getString(R.string.LGPhoto_Send));
        } else {
            tvSend.setText(getResources().getString(R.string.System_Cancel));
        }

        progressBar = (ProgressBar) findViewById(R.id.progress_bar_image_select);

        gridView = (GridView) findViewById(R.id.grid_view_image_select);
        gridView.setNumColumns(4);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                Image image = (Image) adapter.getItem(position);
                // A duration of 0 is treated as a still image and opens the large-image viewer
                // over the whole list; anything else is handled as a video.
                if (image.duration == 0) {
                    JWBigImageSelectActivity.launch(ImageSelectActivity.this, adapter.getItems(), position);
                    Log.i("ImageSelectActivity", "开启大图");
                } else {
                    ArrayList<Image> selectedImages = getSelectedImages();
                    // A video can't be picked while any image is already selected, so a dialog is
                    // shown instead.
                    if (selectedImages != null && selectedImages.size() > 0) {
                        new AlertDialogBuilder(ImageSelectActivity.this).build()
                            .setMessage(getResources().getString(R.string.error_video_photo))
                            .setNegativeButton(getResources().getString(R.string.OK), new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {

                                }
                            }).show();
                    } else {
                        // Example: a 75 000 ms video is refused with a dialog when byView is 18,
                        // but opens in preview when byView is 17.
                        if (image.duration > 60000L && ImageSelectConfig.byView == 18) {

                            ToastUtils.showDialogIfActivity(ImageSelectActivity.this,
                                getResources().getString(R.string.up_file_max_duration), true, false);

                        }else {
                            JWPreViewActivity.launch(ImageSelectActivity.this, image.path, position);
                        }
                    }
                }
            }
        });
        tvSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sending) {
                    return;
                }

                // The flag is set before branching so that a second tap during submit is ignored.
                sending = true;
                if (tvSend.getText().toString().trim().equals(getResources().getString(R.string.System_Cancel))) {
                    onLeftTopBackClick(leftTopBackView);
                    sending = false;
                } else {
                    submit(true);
                }
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The handler is recreated on each start and nulled in onStop. The media observer and
        // every postMessage call depend on it, so messages only take effect between those two
        // calls.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 1001: {
                        reloadImages();
                        break;
                    }
                    case 2001: {
                        progressBar.setVisibility(View.VISIBLE);
                        gridView.setVisibility(View.INVISIBLE);
                        break;
                    }

                    // The first load creates the adapter around the images list itself, so later
                    // loads refill that same list in place and only need notifyDataSetChanged.
                    case 2002: {
                        if (adapter == null) {
                            adapter = new CustomImageSelectAdapter(getApplicationContext(), images);
                            gridView.setAdapter(adapter);
                            adapter.setOnItemImageClickListener(new CustomImageSelectAdapter.OnItemImageClickListener() {
                                @Override
                                public void onItemImageClick(int position) {
                                    toggleSelection(position);
                                }
                            });
                            progressBar.setVisibility(View.INVISIBLE);
                            gridView.setVisibility(View.VISIBLE);

                            // The column width can only be applied once the adapter exists, so it
                            // is first set here rather than in initViews.
                            updateColumnWidth(getResources().getConfiguration().orientation);
                        } else {
                            adapter.notifyDataSetChanged();
                        }
                        break;
                    }

                    case 2005: {
                        progressBar.setVisibility(View.INVISIBLE);
                        textViewError.setVisibility(View.VISIBLE);
                        break;
                    }

                    default: {
                        super.handleMessage(msg);
                        break;
                    }
                }
            }
        };
        // The observer is built with the handler, so onChange runs on the main thread, and each
        // change restarts the loader.
        mediaObserver = new ContentObserver(handler) {
            @Override
            public void onChange(boolean selfChange) {
                reloadImages();
            }
        };
        getContentResolver().registerContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
            false,
            mediaObserver);
        // 均在子线程加载数据
        loadData();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The loader is joined first so it is no longer running when the observer and the handler
        // are torn down.
        stopLoaderThread();
        getContentResolver().unregisterContentObserver(mediaObserver);
        mediaObserver = null;

        if (handler != null) {
            // Pending 1001/200x messages are discarded, and the null handler makes postMessage a
            // no-op until the next onStart.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    @Override
    protected void onDestroy() {
        PopupWindowUtils.dismiss();
        // The static shared list is cleared so it does not outlive this screen.
        ImageSelectConfig.selectedImages = null;
        super.onDestroy();

        if (actionBar != null) {
            actionBar.setHomeAsUpIndicator(null);
        }

        images = null;

        if (adapter != null) {
            adapter.releaseResources();
        }
        gridView.setOnItemClickListener(null);

        unregisterObservers();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        updateColumnWidth(newConfig.orientation);
    }


    private void updateColumnWidth(int orientation) {
        WindowManager wm = (WindowManager) getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metrics);
        if (adapter != null) {
            // Example: a screen 1080 px wide in portrait gives 1080 / 4 = 270 px columns; one 1920
            // px wide in landscape gives 1920 / 5 = 384 px.
            int columnWidth = (orientation == Configuration.ORIENTATION_PORTRAIT) ?
                    metrics.widthPixels / 4 : metrics.widthPixels / 5;
            adapter.setLayoutParams(columnWidth);
        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return false;
    }

    private void toggleSelection(int position) {
        // With limit 1 the threshold is 0, so tapping any unselected item selects it and submits
        // at once. With a larger limit, such as 9, a tap on a tenth unselected item only shows the
        // limit toast. Tapping an already selected item always falls through and deselects it.
        if (!images.get(position).isSelected &&
                selectedCount >= (ImageSelectConfig.limit == 1 ?
                (ImageSelectConfig.limit - 1) : ImageSelectConfig.limit)) {
            if (ImageSelectConfig.limit == 1) {
                images.get(position).isSelected = true;
                submit(false);
            } else {
                Toast.makeText(getApplicationContext(),
                        String.format(getString(R.string.limit_exceeded), ImageSelectConfig.limit + ""),
                        Toast.LENGTH_SHORT).show();
            }
            return;
        }
        images.get(position).isSelected = !images.get(position).isSelected;
        if (images.get(position).isSelected) {
            selectedCount++;
        } else {
            selectedCount--;
        }
        updateSelectedCount(selectedCount);
        adapter.notifyDataSetChanged();
    }

    public void updateSelectedCount(int count) {
        // The text is still set at 0 but the count is hidden, so the view is never empty and
        // submit relies on getSelectedImages for the empty check.
        tvSelectNum.setText(count + "");
        if (count > 0) {
            if (tvSelectNum.getVisibility() != View.VISIBLE) {
                tvSelectNum.setVisibility(View.VISIBLE);
            }
        } else {
            if (tvSelectNum.getVisibility() != View.INVISIBLE) {
                tvSelectNum.setVisibility(View.INVISIBLE);
            }
        }
    }

    private ArrayList<Image> getSelectedImages() {
        ArrayList<Image> selectedImages = new ArrayList<>();
        int count = images.size();
        for (int i = 0; i < count; i++) {
            if (images.get(i).isSelected) {
                selectedImages.add(images.get(i));
            }
            // The result is capped at the limit, taking selected items in list order; for example,
            // with limit 3 and 5 flagged items only the first 3 are returned.
            if (selectedImages.size() >= ImageSelectConfig.limit) {
                break;
            }
        }
        return selectedImages;
    }

    private void submit(boolean isDirectBtnClick) {
        // A direct tap with nothing selected just closes the screen without setting a result.
        if (isDirectBtnClick && (TextUtils.isEmpty(tvSelectNum.getText().toString().trim())
                || getSelectedImages().isEmpty())) {
            finish();
            return;
        }
        PopupWindowUtils.show(18, this);
        new Thread(new Runnable() {
            @Override
            public void run() {
                final ArrayList<Image> selected = getSelectedImages();
                // For a user with gender 1 and vip 0, and not coming from the snap preview, an
                // analytics event is sent, the VIP screen opens and the selection is emptied, so
                // the caller still gets RESULT_OK but with an empty list.
                if (!fromSnap && UserCache.getCurrentUser().getGender() == 1 && UserCache.getCurrentUser().getVip() == 0) {
                    CommonUtils.postAnalyticsEvent(getActivityContext(), 100);
                    showToast(getResources().getString(R.string.tip_need_vip));
                    goToNewActivity(XYVipActivity.class);
                    selected.clear();
                }
                // The result is set and the screen finished back on the main thread, after the
                // background check is done.
                MainThreadHandler.getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent();
                        intent.putParcelableArrayListExtra("images", selected);
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                });
            }
        }).start();
    }

    private void reloadImages() {
        startLoaderThread(new LoadImagesRunnable());
    }

    private void startLoaderThread(Runnable runnable) {
        // Only one loader runs at a time, because any running loader is stopped before the new one
        // starts.
        stopLoaderThread();
        loaderThread = new Thread(runnable);
        loaderThread.start();
    }

    private void stopLoaderThread() {
        if (loaderThread != null && loaderThread.isAlive()) {
            // The loader is interrupted and then joined, which blocks the calling thread until it
            // ends; an interruption of the join is only printed.
            loaderThread.interrupt();
            try {
                loaderThread.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    private void postWhat(int what) {
        postMessage(what, 0);
    }

    public void postMessage(int what, int arg1) {
        if (handler == null) {
            return;
        }
        Message msg = handler.obtainMessage();
        msg.what = what;
        msg.arg1 = arg1;
        msg.sendToTarget();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_img_select_image;
    }

    @Override
    protected void loadData() {
        // Loading starts when the handler processes 1001, not synchronously inside this call.
        postWhat(1001);
    }

    @Override
    protected Object createPresenter() {
        return null;
    }

    @Override
    protected void hideContentViews() {
        progressBar.setVisibility(View.INVISIBLE);
        gridView.setVisibility(View.INVISIBLE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // A 562 result marks the item at the returned position as selected, replaces its path
            // with the returned file, and submits without the empty-selection check. Data must be
            // non-null whenever RESULT_OK arrives.
            if (requestCode == 562) {
                final int position = data.getIntExtra("position", 0);
                final String filePath = data.getStringExtra("filePath");
                images.get(position).isSelected = true;
                images.get(position).path = filePath;
                submit(false);
            } else if (requestCode == 21331) {
                final boolean isDone = data.getBooleanExtra("isDone", false);
                fromSnap = data.getBooleanExtra("isSnap", false);
                // For 21331, the shared list that the loader publishes replaces images, and an
                // empty or missing list leaves the screen unchanged.
                ArrayList<Image> selectedImages = ImageSelectConfig.selectedImages;
                if (selectedImages == null || selectedImages.size() == 0) {
                    return;
                }
                images = selectedImages;
                // The count is rebuilt from the new list so that selectedCount and the label match
                // it.
                updateSelectedCount(countSelected());

                if (isDone) {
                    submit(true);
                } else {
                    adapter.setArrayList(images);
                    adapter.notifyDataSetChanged();
                }
            }
        }

    }

    public int countSelected() {
        int count = 0;
        for (Image image : images) {
            if (image.isSelected) {
                count++;
            }
        }
        // This also resyncs the field, so toggleSelection's limit check sees the recounted value.
        selectedCount = count;
        return selectedCount;
    }

    @Override
    protected void onPause() {
        super.onPause();
        unregisterObservers();
    }

    private class LoadImagesRunnable implements Runnable {
        @Override
        public void run() {
            // The query runs at background priority so it doesn't compete with the UI thread.
            Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);

            // The progress spinner is shown only on the first load; later reloads keep the current
            // grid visible.
            if (adapter == null) {
                postWhat(2001);
            }
            // SCAN
            File file;
            HashSet<Long> selectedImageIdSet = new HashSet<Long>();
            if (images != null) {
                int count = images.size();
                for (int i = 0; i < count; i++) {
                    Image image = images.get(i);
                    file = new File(image.path);
                    // Only selected items whose file still exists keep their id, so a reload
                    // preserves selections but drops any whose file was deleted.
                    if (file.exists() && image.isSelected) {
                        selectedImageIdSet.add(image.id);
                    }
                }
            }

            // A null result means the query failed, and the error text is shown; an empty list is
            // still treated as success.
            final ArrayList<Image> temp = ImageQueryHelper.queryImages(ImageSelectActivity.this, projection, album, selectedImageIdSet, queryColumns);

            if (temp == null) {
                postWhat(2005);
                return;
            }

            // The swap happens on the main thread, so images is only mutated where the adapter
            // reads it.
            MainThreadHandler.getHandler().post(new Runnable() {
                @Override
                public void run() {
                    // Stopped or destroyed screens drop the result; onStart loads again.
                    if (handler == null) {
                        return;
                    }
                    if (images == null) {
                        images = new ArrayList<>();
                    }
                    images.clear();
                    images.addAll(temp);

                    //保存用
                    if (null != images &&  images.size() > 0) {
                        // The shared static now points at the same list object the adapter holds,
                        // so screens reading ImageSelectConfig.selectedImages see and modify these
                        // exact items.
                        ImageSelectConfig.selectedImages = images;
                    }
                    postWhat(2002);
                }
            });
        }
    }
}
