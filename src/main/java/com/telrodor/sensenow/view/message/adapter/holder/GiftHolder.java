/*
 * Shows a gift sent by the system. bind hands the JSON content to loadGiftImage, which asks
 * resolveGiftUrl for the image location, decodes that file and scales it to the image view's
 * height. resolveGiftUrl finds the gift id in the cached configuration's item list and joins the
 * cached image base URL with the item's image path. It also writes the quantity label as a side
 * effect. Any failure along this path is printed and leaves the image view as it was.
 */
package com.telrodor.sensenow.view.message.adapter.holder;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.garrarix.lovanow.R;
import com.zaldenor.sqlite.bean.SystemMessage;
import com.telrodor.sensenow.bean.JWConfigBean;
import com.telrodor.sensenow.bean.JWMItemBean;
import com.telrodor.sensenow.common.utils.DateUtils;
import com.telrodor.sensenow.common.utils.DensityUtils;
import com.telrodor.sensenow.common.utils.LogUtils;
import com.telrodor.sensenow.common.utils.usercache.UserCache;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.List;

import org.json.JSONObject;

public class GiftHolder extends BaseMessageHolder {
    ImageView ivGiftImg;
    TextView tvGiftName;
    TextView tvType;
    TextView tvDate;

    public GiftHolder(View itemView) {
        super(itemView);
        initViews(itemView);
    }

    public void bind(SystemMessage message) {
        LogUtils.logger.d(tag, "系统礼物:" + message.toString());
        this.message = message;
        // Runs on the calling thread, so file reading and bitmap decoding happen during bind.
        loadGiftImage(message.getContent());
        tvType.setText(itemView.getContext().getString(R.string.system_give_gift));
        tvDate.setText(DateUtils.formatDate(message.getTimestamp(), "yyyy.MM.dd HH:mm"));
    }

    @Override
    public SystemMessage getMessage() {
        return message;
    }

    public void initViews(View view) {
        ivGiftImg = view.findViewById(R.id.iv_gift_img);
        tvGiftName = view.findViewById(R.id.tv_gift_name);
        tvType = view.findViewById(R.id.tv_type);
        tvDate = view.findViewById(R.id.tv_date);
    }

    public void loadGiftImage(String content) {
        FileInputStream fileInputStream = null;
        try {
            // The resolved string is opened as a local file path. An empty result, or a value that
            // is not an existing file, makes the constructor throw, and the catch below absorbs
            // it.
            fileInputStream = new FileInputStream(resolveGiftUrl(content));
            // decodeStream returns null for data it cannot decode; getHeight then throws, and the
            // catch below handles it.
            Bitmap bitmap = BitmapFactory.decodeStream(fileInputStream);
            int bitImgHeight = bitmap.getHeight();
            // Before layout the view's height is 0, so a fallback cap of 80 dp, converted to
            // pixels, is used instead.
            int max = ivGiftImg.getHeight();
            if (max == 0)
                max = DensityUtils.dp2px(itemView.getContext(), 80);
            LogUtils.logger.debug(tag, "礼物最大的max:" + max);
            float ratio = 0.0f;
            // The ratio is the cap over the image height, so the image is scaled to the cap. A 200 px
            // image against a 100 px cap gives 0.5, and a 50 px image against it gives 2.
            if (bitImgHeight < max)
                ratio = ((float) max / bitImgHeight);
            else
                ratio = ((float) max / bitImgHeight);
            Matrix matrix = new Matrix();
            matrix.postScale(ratio, ratio);
            // The full source bitmap is copied through the scale matrix, with filtering turned on
            // by the last argument.
            Bitmap scaledBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            ivGiftImg.setImageBitmap(scaledBitmap);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The stream is closed whether or not decoding succeeded.
            try {
                if (fileInputStream != null) {
                    fileInputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns "" when the config, its item list or a matching id is absent. Throws when content is
     * not JSON or lacks itemId or num.
     */
    public String resolveGiftUrl(String content) throws Exception {
        LogUtils.logger.debug("JWChatSystemHolder", "content:" + content);
        JSONObject jsonObject = new JSONObject(content);
        long itemId = jsonObject.getLong("itemId");
        int num = jsonObject.getInt("num");
        JWConfigBean bean = UserCache.getConfigBean(itemView.getContext());
        if (bean == null) {
            return "";
        }
        List<JWMItemBean> list = bean.getMItem();
        if (list == null || list.size() == 0) {
            return "";
        }
        for (JWMItemBean jwmItemBean : list) {
            if (itemId == jwmItemBean.getId()) {
                String path = UserCache.getImageBaseUrl(itemView.getContext()) + jwmItemBean.getImgUrl();
                // The quantity label is set only on a match, so num 3 shows "X 3". Without a match
                // the row keeps its previous label.
                tvGiftName.setText("X " + num);
                return path;
            }
        }
        return "";
    }


}
