/*
 * Callback the gift record presenter uses to hand loaded records to the screen.
 */
package com.telrodor.sensenow.view.gift;

import com.telrodor.sensenow.base.BaseView;
import com.telrodor.sensenow.bean.JWGiftRecordBean;

import java.util.ArrayList;

public interface JWGiftRecordView extends BaseView {

    void showRecords(ArrayList<JWGiftRecordBean> records);
}
