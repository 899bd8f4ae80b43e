/*
 * Callbacks for a chosen gift with its view, and for recharge requests.
 */
package com.telrodor.sensenow.view.video.widget;

import android.view.View;

import com.telrodor.sensenow.bean.JWGiftBean;

public interface GiftItemListener {

    void onItemGiftListener(View view, JWGiftBean model);

    void rechargeClick();
}
