/*
 * Shows the images held in ImageSelectConfig.selectedImages as a swipeable full-screen banner and
 * lets the user toggle each one's selection, up to ImageSelectConfig.limit. initViews runs
 * prepareData first. That step reads the shared list, counts what is already selected and closes
 * the screen when there is nothing to show; only after it are the views bound and the banner
 * started. currentIndex, kept current by the page listener, tells the check box, done and send
 * handlers which image to act on, and selectedCount changes with every toggle. Most exits write
 * the list back to the shared config and set a result whose extras differ by exit.
 */
package com.telrodor.sensenow.view.imageSelect.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garrarix.lovanow.R;
import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.telrodor.sensenow.base.BaseActivity;
import com.telrodor.sensenow.base.dialog.LoadingDialog;
import com.telrodor.sensenow.common.utils.LogUtils;
import com.telrodor.sensenow.view.chat.JWZoomImageView;
import com.telrodor.sensenow.view.imageSelect.config.ImageSelectConfig;
import com.telrodor.sensenow.view.imageSelect.model.Image;
import com.youth.banner.Banner;
import com.youth.banner.Transformer;
import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.loader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Feature:多张大图预览界面
 */
public class JWBigImageSelectActivity extends BaseActivity {

    Banner banner;

    LinearLayout indicatorLayout;

    //图片列表
    ArrayList<Image> images;

    //当前界面展示图片的位置
    int currentIndex;

    //切换到当前界面时图片的位置
    int startPosition;

    //底部栏选择数目
    TextView selectNumText;

    RelativeLayout topLayout;

    RelativeLayout defaultView;

    RelativeLayout otherView;
    ImageView checkBox;

    TextView doneButton;

    RelativeLayout bottomLayout;

    TextView sendButton;

    //已选择图片数量
    public int selectedCount;

    //图片路径
    String imagePaths;

    boolean isProcessing = false;

    /**
     * The images argument is not put in the Intent; the screen reads its list from
     * ImageSelectConfig.selectedImages, so that must be set before launching. The context must be
     * an Activity, because it is cast to start this screen for a result with request code 21331.
     */
    public static void launch(Context context, ArrayList<Image> images, int startPostion) {
        Intent intent = new Intent(context, JWBigImageSelectActivity.class);
        intent.putExtra("startPosition", startPostion);
        ((Activity) context).startActivityForResult(intent, 21331);
    }

    @Override
    protected void initViews() {
        // prepareData returns true when it has already called finish, so views and banner are only
        // set up when the data is usable.
        if (!prepareData()) {
            bindViews();
            initBanner();
        }
    }

    /**
     * 准备数据，数据无效时关闭界面
     */
    public boolean prepareData() {
        //获取从缓存区的数据
        images = ImageSelectConfig.selectedImages;
        // A missing or empty shared list ends the screen before any view is looked up.
        if (images == null || images.size() == 0) {
            finish();
            return true;
        }

        // buildPathList also adds the selected images to selectedCount, so it has to run before
        // bindViews calls updateSelectCount.
        imagePaths = buildPathList();
        startPosition = getIntent().getIntExtra("startPosition", 0);
        // The joined string is empty when no path was kept, for example when every image has a
        // positive duration.
        if (TextUtils.isEmpty(imagePaths)) {
            finish();
            return true;
        }
        return false;
    }

    /**
     * Joins with commas the paths of images whose duration is not positive, and adds each selected
     * one of them to selectedCount, which is not reset first. For [A, a clip with duration 5, B
     * selected] it returns "A,B" and raises selectedCount by 1.
     */
    public String buildPathList() {
        StringBuffer pathsBuffer = new StringBuffer();
        int i = 0;
        for (Image image : images) {
            if (image.duration > 0) continue;
            // i counts the paths already appended, so a comma goes before every kept path except
            // the first.
            if (i != 0) {
                pathsBuffer.append(",");
            }
            pathsBuffer.append(image.path);
            i++;
            if (image.isSelected) {
                selectedCount++;
                LogUtils.logger.d(logTag, "isSelected");
            }
        }
        return pathsBuffer.toString();
    }

    /**
     * 初始化界面
     */
    public void bindViews() {
        banner = (Banner) findViewById(R.id.banner);

        indicatorLayout = (LinearLayout) findViewById(R.id.ll_indicator);

        checkBox = (ImageView) findViewById(R.id.iv_checkbox);
        topLayout = (RelativeLayout) findViewById(R.id.rl_top);
        doneButton = (TextView) findViewById(R.id.tv_done);
        bottomLayout = (RelativeLayout) findViewById(R.id.rl_bottom);
        selectNumText = (TextView) findViewById(R.id.tv_select_num);
        sendButton = (TextView) findViewById(R.id.tv_send);
        defaultView = (RelativeLayout) findViewById(R.id.rl_default_view);
        otherView = (RelativeLayout) findViewById(R.id.rl_other_view);

        // When byView equals 18 the alternative bar is shown and the check box is left as laid
        // out. Otherwise the default bar shows, and the check box is hidden in crop mode.
        if (ImageSelectConfig.byView == 18) {
            defaultView.setVisibility(View.GONE);
            otherView.setVisibility(View.VISIBLE);
        } else {
            defaultView.setVisibility(View.VISIBLE);
            otherView.setVisibility(View.GONE);
            if (ImageSelectConfig.isCrop) {
                checkBox.setVisibility(View.GONE);
            } else {
                checkBox.setVisibility(View.VISIBLE);
            }
        }

        updateSelectCount();

        bottomLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //拦截事件往上递
            }
        });
        topLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //拦截事件往上递
            }
        });

        //单选点击事件
        checkBox.setOnClickListener(new View.OnClickListener() {
            // Selecting is refused when it would push the count past the limit. With limit 9 and
            // selectedCount 9, 9 < 10 holds, so only the toast shows. Deselecting is never
            // blocked, because the check applies only to images that are not yet selected.
            @Override
            public void onClick(View v) {
                //已经选择的图片大于极限数量，不执行选择操作，进行提示
                if (!images.get(currentIndex).isSelected && ImageSelectConfig.limit < selectedCount + 1) {
                    Toast.makeText(getApplicationContext(), String.format(getString(R.string.limit_exceeded), ImageSelectConfig.limit + ""), Toast.LENGTH_SHORT).show();
                    return;
                }
                //切换onSelected的状态
                images.get(currentIndex).isSelected = !images.get(currentIndex).isSelected;
                // selectedCount moves by one in the same direction as the flag just flipped.
                if (images.get(currentIndex).isSelected) {
                    selectedCount++;
                } else {
                    selectedCount--;
                }
                //更新底部数字
                updateSelectCount();
                updateCheckBox(images.get(currentIndex).isSelected);
            }
        });

        //完成点击事件
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In crop mode done acts like send and selects the current image. Otherwise it
                // returns isDone true with the selection exactly as the user left it.
                if (ImageSelectConfig.isCrop) {
                    sendSelection();
                } else {
                    Intent intent = new Intent();
                    //查看后图片存入缓存区
                    ImageSelectConfig.selectedImages = images;
                    intent.putExtra("isDone", true);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        });

        //发送点击事件
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendSelection();
            }
        });
    }


    /**
     * 发送选择的图片
     */
    public void sendSelection() {
        LogUtils.logger.log(logTag, "onSendClick startTime:" + System.currentTimeMillis());
        LoadingDialog.show(this);
        // isProcessing turns away a second call while one is running. The loading dialog shown
        // just above is dismissed on the failure path below and otherwise in onDestroy once the
        // screen finishes.
        if (isProcessing) {
            return;
        }
        isProcessing = true;
        //已经选择够了，不执行选择操作并提示
        if (!images.get(currentIndex).isSelected && ImageSelectConfig.limit < selectedCount + 1) {
            Toast.makeText(getApplicationContext(), String.format(getString(R.string.limit_exceeded), ImageSelectConfig.limit + ""), Toast.LENGTH_SHORT).show();
            LoadingDialog.dismiss();
            isProcessing = false;
            return;
        }

        //是否选择
        if (!images.get(currentIndex).isSelected) {
            // A send always includes the image on screen: it is selected here if it was not
            // already, once the limit check above has passed.
            images.get(currentIndex).isSelected = true;
            selectedCount++;
        }
        updateSelectCount();
        isProcessing = false;
        Intent intent = new Intent();
        //已选择的图片存到缓存
        ImageSelectConfig.selectedImages = images;
        // isSnap marks this result as a send, unlike the done result, which carries only isDone.
        intent.putExtra("isDone", true);
        intent.putExtra("isSnap", true);
        setResult(RESULT_OK, intent);
        finish();
        LogUtils.logger.log(logTag, "onSendClick endTime:" + System.currentTimeMillis());
    }

    /**
     * 更新界面底部
     */
    public void updateSelectCount() {
        // At zero the count becomes INVISIBLE rather than GONE, so it keeps its space in the bar.
        // Visibility is set only when it actually changes.
        selectNumText.setText(selectedCount + "");
        if (selectedCount > 0) {
            if (selectNumText.getVisibility() != View.VISIBLE) {
                selectNumText.setVisibility(View.VISIBLE);
            }
        } else {
            if (selectNumText.getVisibility() != View.INVISIBLE) {
                selectNumText.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Back still returns RESULT_OK and stores the edited list, but sets isDone false so the caller
     * can tell leaving apart from finishing.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        //查看后图片存入缓存区
        ImageSelectConfig.selectedImages = images;
        intent.putExtra("isDone", false);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * 初始化图片预览界面
     */
    public void initBanner() {
        // The banner is fed the same list object as images, so a banner position can be used as an
        // index into images.
        banner.setBannerStyle(0)
                .setImageLoader(new GlideImageLoader())
                .setImages(getImages())
                .setBannerAnimation(Transformer.Default)
                .isAutoPlay(false)           //不自动轮播
                .setDelayTime(1500)
                .start();
        banner.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
                // A tap on an image returns only imageStartPosition, the index now on screen, and
                // does not write the list back to the config.
                Intent intent = new Intent();
                intent.putExtra("imageStartPosition", currentIndex);
                setResult(RESULT_OK, intent);
                finish();
            }
        });

        banner.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // position is used directly as an index into images. The check box is hidden for
                // clips (positive duration) as well as in crop mode.
                currentIndex = position;
                if (ImageSelectConfig.isCrop) {
                    checkBox.setVisibility(View.GONE);
                } else {
                    if (images.get(currentIndex).duration > 0) {
                        checkBox.setVisibility(View.GONE);
                    } else {
                        checkBox.setVisibility(View.VISIBLE);
                    }
                }
                LogUtils.logger.d(logTag, "onPageSelected:" + position);
                updateCheckBox(images.get(position).isSelected);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // The pager item is one more than the image index, so start position 0 opens item 1.
        banner.viewPager.setCurrentItem(startPosition + 1);

    }

    /**
     * Swaps the check box background between the selected and unselected drawables.
     */
    public void updateCheckBox(boolean isSelected) {
        if (isSelected) {
            checkBox.setBackgroundResource(R.mipmap.album_checkbox_s);
        } else {
            checkBox.setBackgroundResource(R.mipmap.album_checkbox_n);
        }
    }

    public List getImages() {
        return images;
    }

    @Override
    protected void onDestroy() {
        // Dismisses the loading dialog that sendSelection leaves showing when it finishes the
        // screen.
        LoadingDialog.dismiss();
        super.onDestroy();
    }

    public class GlideImageLoader extends ImageLoader {

        @Override
        public void displayImage(Context context, Object item, ImageView imageView) {
            Image image;
            // Items that are not Image are skipped, and the view is left unchanged.
            if (!(item instanceof Image)) {
                return;
            }
            image = (Image) item;
            String path = image.path;
            //以"000"开头的路径为视频，显示视频缩略图
            if (path.startsWith("000")) {
                // The first three characters are removed to get the file path, so "000/x.mp4"
                // becomes "/x.mp4". The thumbnail is made synchronously inside this call.
                imageView.setImageBitmap(ThumbnailUtils.createVideoThumbnail(path.substring(3), MediaStore.Video.Thumbnails.MINI_KIND));
            } else {
                DrawableTypeRequest<String> thumbnail = Glide.with(JWBigImageSelectActivity.this).load(image.path);
                // Pictures are loaded at 300 by 300, with both disk and memory caching on.
                thumbnail.override(300, 300);
                thumbnail.diskCacheStrategy(DiskCacheStrategy.ALL).skipMemoryCache(false).into(imageView);
            }
        }

        @Override
        public ImageView createImageView(Context context) {
            // Every banner page uses a JWZoomImageView as its image view.
            JWZoomImageView imageView = new JWZoomImageView(context);
            return imageView;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_viewpage_image_2;
    }

    @Override
    protected Object createPresenter() {
        return null;
    }
}
