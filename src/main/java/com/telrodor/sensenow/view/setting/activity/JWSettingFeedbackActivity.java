/*
 * Collects one feedback reason, free text and up to three images, then sends them as a
 * JWFeedbackBean through PhoneSettingPresenter. Image picking and uploading are run by the
 * presenter, which calls back into this activity. showSelectedPhotos and onPhotoSelected store
 * local paths in imageUrlList and selectedImageList. showPhotoPreview and showSelectedAlbum load
 * thumbnails. onPhotoUploaded overwrites entries with uploaded URLs, and onPhotoDeleted removes an
 * entry and redraws the slots. tappedSlot, set by the last image tap, decides which index and view
 * each single-image callback touches. On submit, only entries starting with "http" are sent, so a
 * path whose upload has not come back is left out.
 */
package com.telrodor.sensenow.view.setting.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garrarix.lovanow.R;
import com.bumptech.glide.Glide;
import com.telrodor.sensenow.base.BaseActivity;
import com.telrodor.sensenow.bean.JWFeedbackBean;
import com.telrodor.sensenow.common.utils.KeyboardUtils;
import com.telrodor.sensenow.common.utils.LogUtils;
import com.telrodor.sensenow.common.utils.StringUtils;
import com.telrodor.sensenow.view.imageSelect.model.Image;
import com.telrodor.sensenow.view.setting.callback.SettingCallback;
import com.telrodor.sensenow.view.setting.presenter.PhoneSettingPresenter;

import java.util.ArrayList;
import java.util.List;

/**
 * Feedback form with one reason out of four, a text field and up to three image slots. Slot N
 * (tappedSlot N) maps to index N-1 in both image lists.
 */
public class JWSettingFeedbackActivity extends BaseActivity
        implements TextWatcher, View.OnClickListener, SettingCallback
{

    private ImageView rechargeCheck, cooperationCheck, appProblemCheck, adviceCheck;
    private ImageView imageOne, imageTwo, imageThree;
    private RelativeLayout rechargeLayout, cooperationLayout, appProblemLayout, adviceLayout;
    private TextView rechargeText, cooperationText, appProblemText, adviceText;
    private EditText contentEdit;
    private TextView lengthText;
    /**
     * isReasonChecked becomes true at the first reason pick and is never set back to false. It
     * gates both submitting and focusing the text field.
     */
    private boolean isReasonChecked = false;
    /**
     * reason is the code sent with the feedback: 900110 for recharge and 900120 for the other
     * three rows. type records which row (1 to 4) was picked.
     */
    private int reason = 0;
    private int type = 0;
    /**
     * selectedImages holds the last multi-pick result from showSelectedPhotos. Its size decides
     * where onPhotoUploaded puts multi-photo URLs, and it stays at that value until the next
     * multi-pick.
     */
    private ArrayList<Image> selectedImages;
    private int tappedSlot = 0;//1:one,2:two,3:three
    /**
     * imageUrlList holds one entry per filled slot: a local path at first, then the uploaded URL
     * once onPhotoUploaded replaces it. Its size is the image count used to limit the picker.
     */
    private List<String> imageUrlList = new ArrayList<>();
    /**
     * selectedImageList keeps only the local paths. It is used to redraw thumbnails after a
     * delete.
     */
    private List<String> selectedImageList = new ArrayList<>();
    /**
     * These flags decide whether a tap on slot 1, 2 or 3 offers the delete sheet instead of the
     * picker.
     */
    private boolean hasFirstImage, hasSecondImage, hasThirdImage;
    /**
     * updatePosition is a cursor over a multi-photo batch, advanced by each upload result and
     * wrapped back to 0.
     */
    private int updatePosition;

    @Override protected Object createPresenter()
    {
        return buildPresenter();
    }

    protected PhoneSettingPresenter buildPresenter()
    {
        return new PhoneSettingPresenter(this);
    }

    @Override protected int getLayoutId()
    {
        return R.layout.activity_setting_feedback;
    }

    @Override protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    @Override protected void initViews()
    {
        setupViews();
    }

    private void setupViews()
    {
        rechargeLayout = (RelativeLayout) findViewById(R.id.rl_feedback_recharge);
        cooperationLayout = (RelativeLayout) findViewById(R.id.rl_feedback_cooperation);
        appProblemLayout = (RelativeLayout) findViewById(R.id.rl_feedback_appproblem);
        adviceLayout = (RelativeLayout) findViewById(R.id.rl_feedback_advice);

        rechargeText = (TextView) findViewById(R.id.tv_feedback_recharge);
        cooperationText = (TextView) findViewById(R.id.tv_feedback_cooperation);
        appProblemText = (TextView) findViewById(R.id.tv_feedback_appproblem);
        adviceText = (TextView) findViewById(R.id.tv_feedback_advice);

        rechargeCheck = (ImageView) findViewById(R.id.iv_feedback_recharge);
        cooperationCheck = (ImageView) findViewById(R.id.iv_feedback_cooperation);
        appProblemCheck = (ImageView) findViewById(R.id.iv_feedback_appproblem);
        adviceCheck = (ImageView) findViewById(R.id.iv_feedback_advice);

        contentEdit = (EditText) findViewById(R.id.et_feedback_content);
        lengthText = (TextView) findViewById(R.id.tv_feedback_content_length);

        imageOne = (ImageView) findViewById(R.id.iv_feedback_image_one);
        imageTwo = (ImageView) findViewById(R.id.iv_feedback_image_two);
        imageThree = (ImageView) findViewById(R.id.iv_feedback_image_three);

        rechargeLayout.setOnClickListener(this);
        cooperationLayout.setOnClickListener(this);
        appProblemLayout.setOnClickListener(this);
        adviceLayout.setOnClickListener(this);
        contentEdit.setOnClickListener(this);
        imageOne.setOnClickListener(this);
        imageTwo.setOnClickListener(this);
        imageThree.setOnClickListener(this);
        contentEdit.addTextChangedListener(this);
    }

    /**
     * 提交反馈
     */
    public void onFeedBackContinueClick(View view)
    {
        // Checks run in a fixed order: first a reason must be chosen, then the trimmed text must
        // be non-empty. The remark itself is sent untrimmed.
        if (!isReasonChecked)
        {
            showCenterToast(this, getResources().getString(R.string.Feedback_select), false);
            return;
        }
        if (StringUtils.isEmpty(contentEdit.getText().toString().trim()))
        {
            showCenterToast(this, getResources().getString(R.string.Feedback_content_left), false);
            return;
        }
        JWFeedbackBean feedbackBean = new JWFeedbackBean();
        feedbackBean.setRemark(contentEdit.getText().toString());
        // The sent type is always 1. The chosen row reaches the bean only through reason.
        feedbackBean.setType(1);
        feedbackBean.setReason(reason);

        // 只提交已上传的图片地址
        StringBuffer sb = new StringBuffer();
        // Example: ["http-a", "/storage/b.jpg", "http-c"] builds "http-a,http-c," and the trailing
        // comma is then cut, giving "http-a,http-c". With no uploaded entries, the urls value is
        // an empty string.
        for (String url : imageUrlList)
        {
            if (url.startsWith("http"))
            {
                sb.append(url + ",");
            }
        }
        String tempUrls = sb.toString();

        if (!StringUtils.isEmpty(tempUrls))
        {
            // Each appended URL ends with a comma, so a non-empty result always ends with one, and
            // this cut removes it.
            int lastCommaIndex = tempUrls.lastIndexOf(",");
            if (lastCommaIndex == tempUrls.length() - 1)
            {
                tempUrls = tempUrls.substring(0, lastCommaIndex);
            }
        }

        feedbackBean.setUrls(tempUrls);

        LogUtils.logger.log(logTag, "onFeedBackContinueClick feedbackBean : " + feedbackBean.toString());
        ((PhoneSettingPresenter) getPresenter()).submitFeedback(feedbackBean);
    }

    @Override public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.rl_feedback_recharge:
                selectReason(rechargeLayout);
                break;
            case R.id.rl_feedback_cooperation:
                selectReason(cooperationLayout);
                break;
            case R.id.rl_feedback_appproblem:
                selectReason(appProblemLayout);
                break;
            case R.id.rl_feedback_advice:
                selectReason(adviceLayout);
                break;
            case R.id.et_feedback_content:
                // Taps on the text field show the reason toast until a reason is chosen.
                LogUtils.logger.log(logTag, "onFeedbackRLClick isReasonChecked : " + isReasonChecked);
                if (!isReasonChecked)
                {
                    showCenterToast(this, getResources().getString(R.string.Feedback_select), false);
                } else
                {

                    // The field is made focusable only on the first tap after a reason is picked.
                    // Later taps find it focusable and skip this block.
                    if (!contentEdit.isFocusable())
                    {
                        contentEdit.setFocusable(true);
                        contentEdit.setFocusableInTouchMode(true);
                        contentEdit.requestFocus();
                        KeyboardUtils.hideKeyboard(this);
                    }
                }
                break;
            case R.id.iv_feedback_image_one:
                // Each image slot records its number in tappedSlot before opening the sheet, and
                // the later callbacks depend on that number.
                tappedSlot = 1;
                openImagePicker();
                break;
            case R.id.iv_feedback_image_two:
                tappedSlot = 2;
                openImagePicker();
                break;
            case R.id.iv_feedback_image_three:
                tappedSlot = 3;
                openImagePicker();
                break;
        }
    }

    private void selectReason(RelativeLayout relativeLayout)
    {
        switch (relativeLayout.getId())
        {
            case R.id.rl_feedback_recharge:
                type = 1;
                reason = 900110;
                // resetReasonColors has to run before the chosen row is highlighted. Otherwise it
                // would turn the new highlight gray again.
                resetReasonColors();
                rechargeText.setTextColor(ContextCompat.getColor(this, R.color.red_c69));
                rechargeCheck.setBackgroundResource(R.mipmap.feedback_checkbox_s);
                break;
            case R.id.rl_feedback_cooperation:
                type = 2;
                reason = 900120;
                resetReasonColors();
                cooperationText.setTextColor(ContextCompat.getColor(this, R.color.red_c69));
                cooperationCheck.setBackgroundResource(R.mipmap.feedback_checkbox_s);
                break;
            case R.id.rl_feedback_appproblem:
                type = 3;
                reason = 900120;
                resetReasonColors();
                appProblemText.setTextColor(ContextCompat.getColor(this, R.color.red_c69));
                appProblemCheck.setBackgroundResource(R.mipmap.feedback_checkbox_s);
                break;
            case R.id.rl_feedback_advice:
                type = 4;
                reason = 900120;
                resetReasonColors();
                adviceText.setTextColor(ContextCompat.getColor(this, R.color.red_c69));
                adviceCheck.setBackgroundResource(R.mipmap.feedback_checkbox_s);
                break;
        }
    }

    private void openImagePicker()
    {
        boolean hasImage = false;
        if (tappedSlot == 1)
        {
            hasImage = hasFirstImage;
        } else if (tappedSlot == 2)
        {
            hasImage = hasSecondImage;
        } else if (tappedSlot == 3)
        {
            hasImage = hasThirdImage;
        }
        // A filled slot opens the sheet with a delete option, and an empty slot opens the picker.
        if (hasImage)
        {
            ((PhoneSettingPresenter) getPresenter()).showSingleImageSheetWithDelete(1);
        } else
        {
            int selectedImageCount = getImageCount();
            int allowCount = 3;
            // allowCount is 3 minus the stored images, with a minimum of 1. For example, 1 image
            // allows 2 more, and 3 or more images allow 1.
            if (3 - selectedImageCount > 0)
            {
                allowCount = 3 - selectedImageCount;
            } else
            {
                allowCount = 1;
            }
            ((PhoneSettingPresenter) getPresenter()).showSingleImageSheet(allowCount);
        }
    }

    private int getImageCount()
    {
        return imageUrlList.size();
    }

    private void resetReasonColors()
    {
        // Every reason pick goes through here, so this is the one place that marks a reason as
        // chosen.
        isReasonChecked = true;
        rechargeText.setTextColor(ContextCompat.getColor(this, R.color.text_gray));
        cooperationText.setTextColor(ContextCompat.getColor(this, R.color.text_gray));
        appProblemText.setTextColor(ContextCompat.getColor(this, R.color.text_gray));
        adviceText.setTextColor(ContextCompat.getColor(this, R.color.text_gray));
        rechargeCheck.setBackgroundResource(R.mipmap.feedback_checkbox);
        cooperationCheck.setBackgroundResource(R.mipmap.feedback_checkbox);
        appProblemCheck.setBackgroundResource(R.mipmap.feedback_checkbox);
        adviceCheck.setBackgroundResource(R.mipmap.feedback_checkbox);
    }

    @Override public void beforeTextChanged(CharSequence s, int start, int count, int after)
    {
    }

    @Override public void onTextChanged(CharSequence s, int start, int before, int count)
    {

    }

    @Override public void afterTextChanged(Editable s)
    {
        // The counter shows the full current length, including spaces, formatted into the
        // feedback_character_length_tip string.
        lengthText.setText(getResources().getString(R.string.feedback_character_length_tip, s.length()));
    }

    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        ((PhoneSettingPresenter) getPresenter()).onActivityResult(requestCode, resultCode, data);
    }

    @Override protected void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
    }

    /**
     * Receives one upload result. With 3 photos picked at once, results fill indices 0, 1, 2 and
     * then wrap. With 2, they fill the last two indices, where showSelectedPhotos appended the
     * picks (0 and 1 on an empty list, 1 and 2 after one image), and updatePosition returns to 0
     * after the second.
     */
    @Override public void onPhotoUploaded(String imageUrl)
    {
        LogUtils.logger.log(logTag, "onFeedbackUploadImageSuccess imageUrl : " + imageUrl);
        boolean isMultiPhoto = ((PhoneSettingPresenter) getPresenter()).isMultiPhoto();
        if (isMultiPhoto)
        {
            // selectedCount comes from the last multi-pick. In multi-photo mode, any count other
            // than 2 or 3 stores nothing.
            int selectedCount = getSelectedImageCount();
            if (selectedCount == 3)
            {
                imageUrlList.set(updatePosition, imageUrl);
                updatePosition++;
                if (updatePosition == 3)
                {
                    updatePosition = 0;
                }
            } else if (selectedCount == 2)
            {
                // Example: with one image already stored and two picked, the list size is 3. The
                // first result goes to index 1 and the second to index 2, and then updatePosition
                // wraps to 0.
                imageUrlList.set(imageUrlList.size() - 2 + updatePosition, imageUrl);
                updatePosition++;
                if (updatePosition == 2)
                {
                    updatePosition = 0;
                }
            }
        } else
        {
            // tappedSlot 0 maps to index 0. A slot past the end of the list is appended instead of
            // set.
            int position = 0;
            if (tappedSlot - 1 >= 0)
            {
                position = tappedSlot - 1;
            }
            if (position < imageUrlList.size())
            {
                imageUrlList.set(position, imageUrl);
            } else
            {
                imageUrlList.add(imageUrl);
            }
        }

        LogUtils.logger.log(logTag, "onFeedbackUploadImageSuccess imageUrlList : " + imageUrlList.toString());
    }

    @Override public void onPhotoSelected(String selectedImagePath)
    {
        LogUtils.logger.log(logTag, "onFeedbackImageSelected");
        // Slot N writes to index N-1, and tappedSlot 0 writes to index 0. A slot past the end
        // appends instead, so slot 3 with one stored image lands at index 1.
        int position = 0;
        if (tappedSlot - 1 >= 0)
        {
            position = tappedSlot - 1;
        }

        if (position < imageUrlList.size())
        {
            imageUrlList.set(position, selectedImagePath);
        } else
        {
            imageUrlList.add(selectedImagePath);//添加的位置在集合长度
        }
        if (position < selectedImageList.size())
        {
            selectedImageList.set(position, selectedImagePath);
        } else
        {
            selectedImageList.add(selectedImagePath);
        }

        // Filling slot 1 reveals slot 2, and filling slot 2 reveals slot 3, so the slots appear
        // one at a time.
        if (tappedSlot == 1)
        {
            hasFirstImage = true;
            imageTwo.setVisibility(ImageView.VISIBLE);
        } else if (tappedSlot == 2)
        {
            hasSecondImage = true;
            imageThree.setVisibility(ImageView.VISIBLE);
        } else if (tappedSlot == 3)
        {
            hasThirdImage = true;
        }
    }

    private int getSelectedImageCount()
    {
        return selectedImages == null ? 0 : selectedImages.size();
    }

    /**
     * The picks are appended to the end of both lists, whatever slot was tapped. A pick of any
     * size other than 2 or 3 only updates selectedImages.
     */
    @Override public void showSelectedPhotos(ArrayList<Image> images)
    {
        selectedImages = images;
        int selectedCount = selectedImages.size();
        if (selectedCount == 3)
        {
            imageUrlList.add(images.get(0).path);
            selectedImageList.add(images.get(0).path);
            hasFirstImage = true;
            imageUrlList.add(images.get(1).path);
            selectedImageList.add(images.get(1).path);
            hasSecondImage = true;
            imageUrlList.add(images.get(2).path);
            selectedImageList.add(images.get(2).path);
            hasThirdImage = true;
            if (imageTwo.getVisibility() == View.GONE)
            {
                imageTwo.setVisibility(View.VISIBLE);
            }
            if (imageThree.getVisibility() == View.GONE)
            {
                imageThree.setVisibility(View.VISIBLE);
            }

        } else if (selectedCount == 2)
        {
            hasFirstImage = true;
            imageUrlList.add(images.get(0).path);
            selectedImageList.add(images.get(0).path);
            hasSecondImage = true;
            imageUrlList.add(images.get(1).path);
            selectedImageList.add(images.get(1).path);
            if (imageTwo.getVisibility() == View.GONE)
            {
                imageTwo.setVisibility(View.VISIBLE);
            }
            if (imageThree.getVisibility() == View.GONE)
            {
                imageThree.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override public void showPhotoPreview(String data)
    {
        LogUtils.logger.log(logTag, "updateImageView filePath : " + data);
        // tappedSlot 0 means no slot has been tapped yet, so there is no view to draw into.
        if (tappedSlot == 0)
        {
            return;
        }
        if (tappedSlot == 1)
        {
            Glide.with(JWSettingFeedbackActivity.this).load(data).into(imageOne);
        } else if (tappedSlot == 2)
        {
            Glide.with(JWSettingFeedbackActivity.this).load(data).into(imageTwo);
        } else if (tappedSlot == 3)
        {
            Glide.with(JWSettingFeedbackActivity.this).load(data).into(imageThree);
        }

    }

    @Override public void showSelectedAlbum(ArrayList<Image> data)
    {
        if (tappedSlot == 0)
        {
            return;
        }
        // Three picks fill all slots. Two picks fill slots 1 and 2 when slot 1 was tapped, and
        // slots 2 and 3 otherwise, which is where showSelectedPhotos appended them after one
        // existing image. Other sizes draw nothing.
        if (data.size() == 3)
        {
            Glide.with(JWSettingFeedbackActivity.this).load(data.get(0).path).into(imageOne);
            Glide.with(JWSettingFeedbackActivity.this).load(data.get(1).path).into(imageTwo);
            Glide.with(JWSettingFeedbackActivity.this).load(data.get(2).path).into(imageThree);
        } else if (data.size() == 2)
        {
            if (tappedSlot == 1)
            {
                Glide.with(JWSettingFeedbackActivity.this).load(data.get(0).path).into(imageOne);
                Glide.with(JWSettingFeedbackActivity.this).load(data.get(1).path).into(imageTwo);
            } else
            {
                Glide.with(JWSettingFeedbackActivity.this).load(data.get(0).path).into(imageTwo);
                Glide.with(JWSettingFeedbackActivity.this).load(data.get(1).path).into(imageThree);
            }
        }
    }

    @Override public void onPhotoDeleted()
    {
        LogUtils.logger.log(logTag, "onDeletePhoto 11 imageUrlList : " + imageUrlList.toString());
        // The entry at index tappedSlot-1 is removed from both lists, so later entries move down
        // one index.
        int position = 0;
        if (tappedSlot - 1 >= 0)
        {
            position = tappedSlot - 1;
        }
        if (position < imageUrlList.size())
        {
            imageUrlList.remove(position);
        }
        if (position < selectedImageList.size())
        {
            selectedImageList.remove(position);
        }

        LogUtils.logger.log(logTag, "onDeletePhoto 22 imageUrlList : " + imageUrlList.toString());

        // Slots are redrawn from the remaining paths. For example, deleting slot 2 from [a, b, c]
        // leaves [a, c]: a goes in slot 1, c in slot 2, and slot 3 becomes visible and empty for a
        // new pick.
        int selectedCount = selectedImageList.size();
        if (selectedCount == 0)
        {
            imageOne.setVisibility(View.VISIBLE);
            imageTwo.setVisibility(View.GONE);
            imageThree.setVisibility(View.GONE);
            hasFirstImage = false;
            hasSecondImage = false;
            hasThirdImage = false;
            Glide.with(JWSettingFeedbackActivity.this).load("").into(imageOne);
        } else if (selectedCount == 1)
        {
            imageOne.setVisibility(View.VISIBLE);
            imageTwo.setVisibility(View.VISIBLE);
            imageThree.setVisibility(View.GONE);
            hasFirstImage = true;
            hasSecondImage = false;
            hasThirdImage = false;
            Glide.with(JWSettingFeedbackActivity.this).load(selectedImageList.get(0)).into(imageOne);
            Glide.with(JWSettingFeedbackActivity.this).load("").into(imageTwo);
        } else if (selectedCount == 2)
        {
            imageOne.setVisibility(View.VISIBLE);
            imageTwo.setVisibility(View.VISIBLE);
            imageThree.setVisibility(View.VISIBLE);
            hasFirstImage = true;
            hasSecondImage = true;
            hasThirdImage = false;
            Glide.with(JWSettingFeedbackActivity.this).load(selectedImageList.get(0)).into(imageOne);
            Glide.with(JWSettingFeedbackActivity.this).load(selectedImageList.get(1)).into(imageTwo);
            Glide.with(JWSettingFeedbackActivity.this).load("").into(imageThree);
        }
    }
}
