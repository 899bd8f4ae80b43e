/*
 * Binds each JWHistoryBean to one diamond-history row: a title built from the reason, a formatted
 * creation time and a signed amount. BaseQuickAdapter calls convert for each row it binds from the
 * list passed to the constructor. Both income fragments create their own instance over their own
 * list.
 */
package com.telrodor.sensenow.view.home.wallet.diamond.history;

import android.content.Context;
import android.support.annotation.Nullable;
import android.widget.TextView;

import com.garrarix.lovanow.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.telrodor.sensenow.bean.JWHistoryBean;
import com.telrodor.sensenow.common.constant.AppConstants;
import com.telrodor.sensenow.common.utils.CommonUtil;
import com.telrodor.sensenow.common.utils.DateUtils;
import com.telrodor.sensenow.common.utils.LogUtils;
import com.telrodor.sensenow.common.utils.NumberFormatUtils;
import com.telrodor.sensenow.common.utils.ReasonUtils;

import java.util.Arrays;
import java.util.List;

public class DiamondHistoryAdapter extends BaseQuickAdapter<JWHistoryBean, BaseViewHolder> {

    /**
     * Used only to read the label string while building the title in convert.
     */
    private Context context;

    public DiamondHistoryAdapter(Context context, int layoutResId, @Nullable List<JWHistoryBean> data) {
        super(layoutResId, data);
        this.context = context;


    }

    @Override
    protected void convert(BaseViewHolder helper, JWHistoryBean bean) {
        LogUtils.logger.debug(TAG, "JWHistoryBean:" + bean.toString());

        String reason = ReasonUtils.diamondReasonMap.get(bean.getReason());
        // The id parameter is added only for reasons listed as diamond gains that carry a
        // non-empty reasonParam. For chat-message reasons the title becomes just the label, a tab
        // and the param. For other gain reasons the label and param are added, tab-separated,
        // after the mapped reason text.
        if (Arrays.asList(AppConstants.diamondGainReasons).contains(bean.getReason()) && !CommonUtil.StringUtils.isEmpty(bean.getReasonParam())) {
            if (Arrays.asList(AppConstants.chatMsgDiamondReason).contains(bean.getReason())) {
                reason = context.getResources().getString(R.string.histroy_id) + "\t" + bean.getReasonParam();
            } else {
                reason += "\t" + context.getResources().getString(R.string.histroy_id) + "\t" + bean.getReasonParam();
            }


        }
        helper.setText(R.id.tv_diamond_title, reason);
        // The creation time string is parsed to a date, and its millisecond value is passed
        // through convertTime and then formatTime.
        helper.setText(R.id.tv_diamond_createtime, DateUtils.formatTime(DateUtils.convertTime(DateUtils.parseDate(bean.getCreateTime()).getTime())));


        TextView tv_coin_coincount = (TextView) helper.getView(R.id.tv_diamond_coincount);
        try {
            // The amount is num plus fGold run through formatCents and parsed back to a float. Any
            // failure here is logged and clears the count text.
            float coin = bean.getNum() + Float.parseFloat(NumberFormatUtils.formatCents(bean.getfGold()));

            // Only a positive total gets a "+" prefix. A total of 0 is shown without a prefix, and
            // a negative total is shown exactly as formatDecimal renders it.
            tv_coin_coincount.setText(coin > 0 ? ("+" + NumberFormatUtils.formatDecimal(coin)) : ("" + NumberFormatUtils.formatDecimal(coin)));
        } catch (Exception e) {
            tv_coin_coincount.setText("");
            e.printStackTrace();
        }


    }


}
