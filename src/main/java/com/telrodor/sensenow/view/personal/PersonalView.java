/*
 * Callbacks through which PersonalPresenter2 pushes parsed profile data and request outcomes to a
 * screen. Every method is called from the presenter's response handlers, except setRecommended,
 * which is posted to the main thread from loadRecommendUsers.
 */
package com.telrodor.sensenow.view.personal;

import com.telrodor.sensenow.base.BaseView;
import com.telrodor.sensenow.bean.JWActiveStatusBean;
import com.telrodor.sensenow.bean.JWGiftBean;
import com.telrodor.sensenow.bean.JWMyPropBean;
import com.telrodor.sensenow.bean.JWTagsBean;
import com.telrodor.sensenow.bean.JWUserBean;
import com.telrodor.sensenow.bean.JWUserConfigBean;
import com.telrodor.sensenow.bean.JWVerifyBean;
import com.telrodor.sensenow.bean.JWWithdrawInfoBean;

import java.util.List;

public interface PersonalView extends BaseView {

    //更新tags
    void showTags(List<JWTagsBean> tags);

    /**
     * The presenter passes an empty list, never null, when a type has no tags, and clears types 1
     * and 2 this way.
     */
    void showTagIds(int type, List<String> tagIds);

    //更新获取的用户设置的价格
    void updateUserConfig(JWUserConfigBean userConfig);

    //更新礼物列表
    void showGiftList(List<JWGiftBean> giftList);


    void showPropList(List<JWMyPropBean> propList);

    /**
     * Receives the user's own config after any default voice and video values have been applied.
     */
    void showUserConfig(JWUserConfigBean userConfig);
    void showActiveStatus(List<JWActiveStatusBean> list);

    void onBlockSuccess();

    void onUnblockSuccess();
    void showUserInfo(JWUserBean user);

    void showNoVerify();

    /**
     * Video comes first, then voice.
     */
    void showCoins(int videoCoin,int voiceCoin);

    /**
     * onSettingSaved and onSettingError are the success and error outcomes of tag 54.
     */
    void onSettingSaved();

    void onSettingError();

    //设置是否为推荐用户
    void setRecommended(boolean isRecommended);

    void showVerifyInfo(JWVerifyBean bean);

    void showWithdrawInfo(JWWithdrawInfoBean infoBean);
}
