/*
 * Shows one withdrawal system message in a list row. The constructor looks up the row's text views
 * once. bind then parses the message's JSON content and reads amount, diamond and status from its
 * "extend" object. The status picks the colour and text of the status line and the hint below it.
 * The date comes from the message timestamp and is set even when parsing fails.
 */
package com.telrodor.sensenow.view.message.adapter.holder;

import android.view.View;
import android.widget.TextView;

import com.garrarix.lovanow.R;
import com.zaldenor.sqlite.bean.SystemMessage;
import com.telrodor.sensenow.common.utils.DateUtils;
import com.telrodor.sensenow.common.utils.LogUtils;

import org.json.JSONObject;

import java.math.BigDecimal;

public class WithdrawalMessageHolder extends BaseMessageHolder{
    TextView statusText;
    TextView hintText;
    TextView amountText;
    TextView diamondText;
    TextView dateText;

    /**
     * The views are looked up here, once, so that every later bind call can reuse them.
     */
    public WithdrawalMessageHolder(View itemView) {
        super(itemView);
        findViews(itemView);
    }

    /**
     * Stores the message so that getMessage returns the one bound last. The JSON reads run in
     * order, so a failure leaves every view after it unset; those views keep whatever they showed
     * before.
     */
    public void bind(SystemMessage systemMessage) {
        LogUtils.logger.debug(tag,"提现消息:"+systemMessage.toString());
        this.message = systemMessage;
        try {
            // Throws when the content is not a JSON object or has no "extend" object. The catch
            // below handles it.
            JSONObject jsObj = new JSONObject(systemMessage.getContent());
            JSONObject json = jsObj.getJSONObject("extend");
            // Amount is in cents and is shown with two decimal places, e.g. amount 1250 shows
            // "$12.50".
            amountText.setText("$"+BigDecimal.valueOf(json.getInt("amount"), 2).toPlainString());
            diamondText.setText(json.getInt("diamond")+"");
            // Only the values 0 to 3 change the status and hint views. Any other value leaves them
            // as they were.
            int status = json.getInt("status");
            LogUtils.logger.info(tag,"提现的status:"+status);
            switch (status){
                // Status 0 and status 1 give the same black "processing" display.
                case 0:
                    statusText.setTextColor(itemView.getResources().getColor(R.color.text_black));
                    statusText.setText(itemView.getResources().getString(R.string.Withdrawal_status_processing));
                    hintText.setText(itemView.getResources().getString(R.string.Withdrawal_summary));
                    break;
                case 1:
                    statusText.setTextColor(itemView.getResources().getColor(R.color.text_black));
                    statusText.setText(itemView.getResources().getString(R.string.Withdrawal_status_processing));
                    hintText.setText(itemView.getResources().getString(R.string.Withdrawal_summary));
                    break;
                case 2:
                    statusText.setTextColor(itemView.getResources().getColor(R.color.color_red_ec));
                    statusText.setText(itemView.getResources().getString(R.string.Withdrawal_status_refuse));
                    hintText.setText(itemView.getResources().getString(R.string.Withdrawal_failed_summary));
                    break;
                case 3:
                    statusText.setTextColor(itemView.getResources().getColor(R.color.color_green_2E));
                    statusText.setText(itemView.getResources().getString(R.string.msg_status_compete));
                    hintText.setText(itemView.getResources().getString(R.string.Withdrawal_success_summary));
                    break;
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        // This sits outside the try, so a message with broken content still shows its time.
        dateText.setText(DateUtils.format(systemMessage.getTimestamp(), "yyyy.MM.dd HH:mm"));
    }

    @Override
    public SystemMessage getMessage() {
        return message;
    }

    /**
     * The diamond count is shown in the view with id tv_freeze.
     */
    public void findViews(View view) {
        amountText = (TextView) view.findViewById(R.id.tv_withdrawal_num);
        diamondText = (TextView) view.findViewById(R.id.tv_freeze);
        statusText = (TextView) view.findViewById(R.id.tv_status);
        dateText = (TextView) view.findViewById(R.id.tv_date);
        hintText = (TextView) view.findViewById(R.id.tv_withdraw_hint);
    }
}
