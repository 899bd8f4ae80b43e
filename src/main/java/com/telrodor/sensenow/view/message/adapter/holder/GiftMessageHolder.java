/*
 * Binds the rows for gift timeout, receipt and refusal messages, which all share one view type.
 * bindMessage reads the reason to pick the texts, and for refusals only it replaces the content
 * click with a user lookup that opens the sender's profile. It then fills name, avatar and time
 * from the JSON content and draws the gift image. The image path comes from the cached config's
 * item list, matched by the content's itemId, and the bitmap is scaled to the image view's height.
 */
package com.telrodor.sensenow.view.message.adapter.holder;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.garrarix.lovanow.R;
import com.google.gson.Gson;
import com.zaldenor.sqlite.bean.SystemMessage;
import com.zaldenor.sqlite.bean.User;
import com.telrodor.sensenow.api.ApiUrls;
import com.telrodor.sensenow.api.HttpHelper;
import com.telrodor.sensenow.bean.JWConfigBean;
import com.telrodor.sensenow.bean.JWMItemBean;
import com.telrodor.sensenow.bean.JWUserBean;
import com.telrodor.sensenow.common.utils.DateUtils;
import com.telrodor.sensenow.common.utils.DensityUtils;
import com.telrodor.sensenow.common.utils.GlideUtils;
import com.telrodor.sensenow.common.utils.LogUtils;
import com.telrodor.sensenow.common.utils.usercache.UserCache;
import com.telrodor.sensenow.view.message.type.SystemMessageType;
import com.telrodor.sensenow.view.user.activity.JWUserInfoActivity;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GiftMessageHolder extends BaseMessageHolder
{

    TextView typeText;
    ImageView avatarView;
    TextView nameText;
    TextView timeText;
    TextView contentText;
    ImageView giftImage;


    public GiftMessageHolder(View view)
    {
        super(view);
        bindViews(view);
    }

    public void bindMessage(SystemMessage message)
    {
        this.message =message;
        // Any reason other than TIMEOUT_ITEM and RECEIVE_ITEM gets the refusal texts, which covers
        // REFUSE_ITEM.
        if (message.getReason() == SystemMessageType.ReasonType.TIMEOUT_ITEM.value() ) {
            typeText.setText(itemView.getResources().getString(R.string.SystemM_giftTimeout));
            contentText.setText(itemView.getResources().getString(R.string.SystemM_giftTimeout_Tip));
        } else if (message.getReason() == SystemMessageType.ReasonType.RECEIVE_ITEM.value() ) {
            typeText.setText(itemView.getResources().getString(R.string.SystemM_giftReceived));
            contentText.setText(itemView.getResources().getString(R.string.SystemM_giftReceived_Tip));
        } else {
            typeText.setText(itemView.getResources().getString(R.string.SystemM_giftRefus));
            contentText.setText(itemView.getResources().getString(R.string.SystemM_giftRefus_Tip));
        }
        // setOnClickListener replaces the link-opening click that BaseMessageHolder installed in
        // its constructor, so a refusal row never opens a link.
        if (message.getReason()  == SystemMessageType.ReasonType.REFUSE_ITEM.value()) {
            itemView.findViewById(R.id.rl_content).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LogUtils.logger.log(tag,  "拒绝进入用户详情页" + message.toString());
                    try {
                        JSONObject object = new JSONObject(message.getContent());
                        // Fetches the user by the content's "uid". The "rst" field of the response
                        // is parsed as a User, and the profile opens only for a non-null user with
                        // id above 0. Parse errors are caught and printed, so nothing opens.
                        HttpHelper.getJson(ApiUrls.getUserIdUrl() + object.getString("uid"), "userInfo", new com.lzy.okgo.callback.StringCallback() {
                            @Override
                            public void onSuccess(com.lzy.okgo.model.Response<String> response) {
                                try {
                                    JSONObject object = new JSONObject(response.body().toString());
                                    User user = new Gson().fromJson(object.getString("rst"), User.class);
                                    if (user != null && user.getId() > 0l) {
                                        JWUserBean userBean = new JWUserBean(user);
                                        JWUserInfoActivity.start(itemView.getContext(), 5, userBean);
                                    }

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
        else {
            // Holders are reused across the three reasons, so this clears a refusal click left
            // from an earlier binding. It also leaves no click at all, because the base class's
            // link click was already replaced.
            itemView.findViewById(R.id.rl_content).setOnClickListener(null);
        }
        // The reads run in order, and any missing key throws. For example, content without
        // "expires" sets the name and avatar but skips the time and the gift image.
        try {
            JSONObject object = new JSONObject(message.getContent());
            nameText.setText(object.getString("nickname"));
            // Only the first of several comma-separated avatars is loaded.
            GlideUtils.loadHeadImage(itemView.getContext(), firstValue(object.getString("avatar")), avatarView);
            LogUtils.logger.log(tag,"礼物的时间:"+object.getInt("expires"));
            timeText.setText(DateUtils.format(message.getTimestamp(), "yyyy.MM.dd HH:mm"));
            loadGiftImage(message.getContent());


        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * 按礼物图片高度与控件高度的比例缩放后显示
     */
    public void loadGiftImage(String content) {
        // The path from getGiftImagePath is opened as a local file. An empty path or a failed
        // decode throws; the exception is caught below and no bitmap is set.
        FileInputStream fis = null;
        try {
            String path = getGiftImagePath(content);
            Bitmap bitmap ;
            fis = new FileInputStream(path);
            bitmap = BitmapFactory.decodeStream(fis);
            // Scaling is driven by the bitmap height alone.
            int height = bitmap.getHeight();
            int max = giftImage.getHeight();
            // getHeight is 0 before the view has been laid out, so 80dp converted to pixels serves
            // as the target height.
            if (max == 0) {
                max = DensityUtils.dp2px(itemView.getContext(), 80.0F);
            }
            LogUtils.logger.log(tag,"礼物最大的max:"+max);
            float scale;
            // scale fits the height to max. With max 240, a 480px-high image gets 0.5 and a
            // 120px-high image gets 2, so both become 240 high.
            if (height < max) {
                scale = (float) max / height;
            } else {
                scale = (float) max / height;
            }
            Matrix m = new Matrix();
            m.postScale(scale, scale);
            // Makes a new bitmap scaled by the same factor on both axes, so the aspect ratio is
            // kept; true turns on filtering while scaling.
            Bitmap bm = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
            giftImage.setImageBitmap(bm);

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * The first config item whose id equals the content's itemId gives the path, built as the
     * image base URL plus the item's imgUrl. A missing config, an empty item list or no match
     * returns "". A missing itemId throws to the caller.
     */
    public String getGiftImagePath(String content) throws Exception {
        LogUtils.logger.log("JWChatSystemHolder", "content:" + content);
        JSONObject giftObj = new JSONObject(content);
        long itemId = giftObj.getLong("itemId");
        JWConfigBean bean = UserCache.getConfigBean(itemView.getContext());
        if (bean == null) {
            return "";
        }
        List<JWMItemBean> list = bean.getMItem();
        if (list == null || list.size() == 0) {
            return "";

        }

        for (JWMItemBean item : list) {
            if (itemId == item.getId()) {
                String path = UserCache.getImageBaseUrl(itemView.getContext()) + item.getImgUrl();
                return path;
            }
        }
        return "";
    }
    @Override
    public SystemMessage getMessage() {
        return this.message ;
    }


    /**
     * Null, empty and comma-free values come back as they are. "a.jpg,b.jpg" gives "a.jpg". The
     * length check covers a lone ",", which splits to an empty array and so is returned unchanged.
     */
    public String firstValue(String avatar) {
        if (avatar != null) {
            if (!avatar.isEmpty() && avatar.contains(",")) {
                String[] strings = avatar.split(",");
                if (strings.length > 0) {
                    avatar = strings[0];
                }
            }
        }

        return avatar;
    }


    public void bindViews(View view) {
        this.typeText = view.findViewById(R.id.tv_gift_type);
        this.avatarView = view.findViewById(R.id.iv_user_avatar);
        this.nameText = view.findViewById(R.id.tv_name);
        this.timeText = view.findViewById(R.id.tv_time);
        this.contentText = view.findViewById(R.id.tv_content);
        this.giftImage = view.findViewById(R.id.iv_gift);

    }

}
