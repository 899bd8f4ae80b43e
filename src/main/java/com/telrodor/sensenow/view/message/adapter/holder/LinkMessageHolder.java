/*
 * Shows a system notice with a cover image, title, text and an optional link area. bind parses the
 * JSON content, loads the cover through Glide, and stores the link URL and link type in fields.
 * The click listener, installed once in initViews, reads those fields at click time. Type 1 opens
 * the in-app web screen with the title, and type 2 sends the URL out as a view intent.
 */
package com.telrodor.sensenow.view.message.adapter.holder;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garrarix.lovanow.R;
import com.bumptech.glide.Glide;
import com.zaldenor.sqlite.bean.SystemMessage;
import com.telrodor.sensenow.common.utils.DateUtils;
import com.telrodor.sensenow.common.utils.LogUtils;
import com.telrodor.sensenow.view.javascript.JWWebActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class LinkMessageHolder extends BaseMessageHolder {

    TextView tvTitle;

    TextView tvMessage;

    TextView tvTime;

    ImageView ivCover;

    RelativeLayout layoutLink;

    /**
     * Shared between bind and the click listener. It holds the link of the last message bound to
     * this row that had one.
     */
    String linkUrl = "";

    int linkType = 0;

    public LinkMessageHolder(View itemView) {
        super(itemView);
        initViews(itemView);
    }

    public void bind(SystemMessage message) {
        this.message = message;
        LogUtils.logger.d(tag, "系统消息:" + message.toString());
        String content = message.getContent();
        try {
            JSONObject jsonObject = new JSONObject(content);
            String path = jsonObject.getString("coverUrl");
            LogUtils.logger.debug("JWMessageHolder", "path:" + path);
            Glide.with(itemView.getContext())
                    .load(path)
                    .into(ivCover);
            int isLink = jsonObject.getInt("isLink");
            // Any other isLink value hides the area but leaves linkUrl and linkType as an earlier
            // message on this row set them.
            if (isLink == 1 || isLink == 2) {
                // getString throws if linkUrl is missing, which skips the title and text updates
                // below.
                linkUrl = jsonObject.getString("linkUrl");
                linkType = isLink;
                layoutLink.setVisibility(View.VISIBLE);
            } else {
                layoutLink.setVisibility(View.GONE);
            }
            // Title and text are read separately so that one missing key does not stop the other.
            // A missing title keeps the old text, while a missing content is cleared.
            try {
                tvTitle.setText(jsonObject.getString("title"));
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                tvMessage.setText(jsonObject.getString("content"));
            } catch (Exception e) {
                tvMessage.setText("");
            }
        } catch (JSONException e) {
            e.printStackTrace();

        }
        // Outside the try, so the time is set even when the JSON fails to parse.
        tvTime.setText(DateUtils.formatDate(message.getTimestamp(), "yyyy.MM.dd HH:mm"));
    }

    @Override
    public SystemMessage getMessage() {
        return message;
    }

    public void initViews(View view) {
        tvTitle = view.findViewById(R.id.tv_title);
        tvMessage = view.findViewById(R.id.tv_message);
        tvTime = view.findViewById(R.id.tv_time);
        ivCover = view.findViewById(R.id.iv_image);
        layoutLink = view.findViewById(R.id.rl_link);
        layoutLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With an empty URL there is nothing to open, so the click is ignored.
                if (!TextUtils.isEmpty(linkUrl)) {
                    if (linkType == 1) {
                        Intent intent = new Intent(itemView.getContext(), JWWebActivity.class);
                        // The web screen gets the title as currently displayed, trimmed.
                        intent.putExtra("title", tvTitle.getText().toString().trim());
                        intent.putExtra("url", linkUrl);
                        itemView.getContext().startActivity(intent);
                    } else if (linkType == 2) {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(linkUrl));
                        itemView.getContext().startActivity(intent);
                    }
                }
            }
        });
    }
}
