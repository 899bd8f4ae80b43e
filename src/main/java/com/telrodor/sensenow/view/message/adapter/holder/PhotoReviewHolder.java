/*
 * Shows the result of a photo review as a fixed icon, title and summary, plus the message time.
 * The content must parse as JSON with an integer status, or the icon and texts are left untouched.
 * The status value itself does not change what is shown.
 */
package com.telrodor.sensenow.view.message.adapter.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.garrarix.lovanow.R;
import com.zaldenor.sqlite.bean.SystemMessage;
import com.telrodor.sensenow.common.utils.DateUtils;
import com.telrodor.sensenow.common.utils.ImageResourceMapper;
import com.telrodor.sensenow.common.utils.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class PhotoReviewHolder extends BaseMessageHolder {

    ImageView ivIcon;

    TextView tvResult;

    TextView tvResultContent;

    TextView tvTime;

    private View rootView;

    public PhotoReviewHolder(View itemView) {
        super(itemView);
        rootView = itemView;
        initViews(itemView);
    }

    public void bind(SystemMessage message) {
        this.message = message;
        LogUtils.logger.debug(tag, "updateView messgae : " + message.getContent());
        try {
            JSONObject jsonObject = new JSONObject(message.getContent());
            int status = jsonObject.getInt("status");
            // The icon is looked up in ImageResourceMapper by the default resource id. A missing
            // or non-positive entry falls back to a fixed second resource.
            Integer imageId = ImageResourceMapper.imageMap.get(R.mipmap.system_message_inappropriate_photo_im);
            if (imageId == null || imageId <= 0) {
                imageId = R.mipmap.system_message_inappropriate_photo_im_c;
            }

            ivIcon.setImageResource(imageId);
            tvResult.setText(R.string.System_review);
            tvResultContent.setText(R.string.System_review_summary);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Outside the try, so the time is always set.
        tvTime.setText(DateUtils.formatDate(message.getTimestamp(), "yyyy.MM.dd HH:mm"));
    }

    @Override
    public SystemMessage getMessage() {
        return message;
    }

    public void initViews(View view) {
        ivIcon = view.findViewById(R.id.iv_photo_icon);
        tvResult = view.findViewById(R.id.tv_photo_result);
        tvResultContent = view.findViewById(R.id.tv_photo_result_content);
        tvTime = view.findViewById(R.id.tv_photo_time);
    }
}
