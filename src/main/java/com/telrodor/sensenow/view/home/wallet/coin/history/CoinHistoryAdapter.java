/*
 * Binds each coin history record to a row showing a title built from its reason code, its creation
 * time in local time and its signed coin total. The title starts as the mapped reason text. For
 * reasons listed in coinReasons that carry a non-empty reason parameter, the id label and the
 * parameter are added to it. For reasons also listed in chatMsgCoinReason, the label and parameter
 * replace the mapped text entirely.
 */
package com.telrodor.sensenow.view.home.wallet.coin.history;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.widget.TextView;

import com.garrarix.lovanow.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.telrodor.sensenow.bean.JWHistoryBean;
import com.telrodor.sensenow.common.constant.AppConstants;
import com.telrodor.sensenow.common.utils.CommonUtil.StringUtils;
import com.telrodor.sensenow.common.utils.DateUtils;
import com.telrodor.sensenow.common.utils.ReasonUtils;

import java.util.Arrays;
import java.util.List;

/**
 * @ Describe:聊币收入历史记录适配器
 */

public class CoinHistoryAdapter extends BaseQuickAdapter<JWHistoryBean, BaseViewHolder> {

    /**
     * Used to resolve strings and colors while binding rows.
     */
    private Context context;

    public CoinHistoryAdapter(Context context, int layoutResId, @Nullable List<JWHistoryBean> data) {
        super(layoutResId, data);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, JWHistoryBean item) {
        String title = ReasonUtils.coinReasonMap.get(item.getReason());
        // For example, a chat-message reason with parameter "42" shows only the id label, a tab
        // and "42". Any other listed reason shows its mapped text, then the label, then "42".
        if(Arrays.asList(AppConstants.coinReasons).contains(item.getReason())&& !StringUtils.isEmpty(item.getReasonParam())){
            if(Arrays.asList(AppConstants.chatMsgCoinReason).contains(item.getReason())){
                title = context.getResources().getString(R.string.histroy_id) + "\t" + item.getReasonParam();

            }else {
                title = title + "\t" +context.getResources().getString(R.string.histroy_id) + "\t" + item.getReasonParam();
            }
        }
        helper.setText(R.id.tv_consume_title, title);
        // Parses the server time string, shifts its milliseconds to local time and formats the
        // result.
        helper.setText(R.id.tv_consume_createtime, DateUtils.formatDate(DateUtils.toLocalTime(DateUtils.parseDate(item.getCreateTime()).getTime())));
        TextView textView = helper.getView(R.id.tv_consume_coincount);
        String num;
        // The shown amount is coin plus fCoin. Coin 5 and fCoin 3 show "+8" in yellow; a total of
        // 0 or less, such as -4, shows "-4" in gray with no plus sign.
        if((item.getCoin()+item.getfCoin())>0){
            textView.setTextColor(ContextCompat.getColor(context,R.color.text_yellow_11e));
            num = "+" + (item.getCoin()+item.getfCoin());
        }else{
            textView.setTextColor(ContextCompat.getColor(context,R.color.text_gray));
            num = ""+(item.getCoin()+item.getfCoin());
        }
        textView.setText(num);
    }
}
