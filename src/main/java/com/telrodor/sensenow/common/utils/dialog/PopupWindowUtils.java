/*
 * Shows at most one popup at a time over the calling Activity, with the popup's content chosen by
 * an integer type code. show and showWithListener both lead to showPopup. It dismisses any
 * previous popup, records the type in the static currentType and dims the Activity window for most
 * types. It then builds the content view for that type and sizes and centers a PopupWindow through
 * showAtLocation. Every caller shares the static popupWindow and currentType, so a new show
 * replaces the old popup, and dismissing it restores the Activity window's alpha and dim flag. A
 * few types are sized from design dimensions read from the app manifest's meta-data.
 */
package com.telrodor.sensenow.common.utils.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.telrodor.sensenow.common.utils.DensityUtils;
import com.telrodor.sensenow.common.utils.LogUtils;
import com.telrodor.sensenow.common.utils.widget.popupView.JWAccountNotVerifyView;
import com.telrodor.sensenow.common.utils.widget.popupView.JWAuthAskHelpChangeSuccessView;
import com.telrodor.sensenow.common.utils.widget.popupView.JWAuthAskHelpManualSuccessView;
import com.telrodor.sensenow.common.utils.widget.popupView.JWAuthChangePhotoView;
import com.telrodor.sensenow.common.utils.widget.popupView.JWAuthModifyWaitView;
import com.telrodor.sensenow.common.utils.widget.popupView.JWAuthQuitView;
import com.telrodor.sensenow.common.utils.widget.popupView.JWAuthResultAskHelpView;
import com.telrodor.sensenow.common.utils.widget.popupView.JWAuthTrainView;
import com.telrodor.sensenow.common.utils.widget.popupView.JWAvatarDoNotFitSpecView;
import com.telrodor.sensenow.common.utils.widget.popupView.JWBlueToothNoOpenView;
import com.telrodor.sensenow.common.utils.widget.popupView.JWCallRateView;
import com.telrodor.sensenow.common.utils.widget.popupView.JWChatGoldVideoLessView;
import com.telrodor.sensenow.common.utils.widget.popupView.JWChatGoldVideoView;
import com.telrodor.sensenow.common.utils.widget.popupView.JWChatGoldVoiceLessView;
import com.telrodor.sensenow.common.utils.widget.popupView.JWChatGoldVoiceView;
import com.telrodor.sensenow.common.utils.widget.popupView.JWChatSnapCoinView;
import com.telrodor.sensenow.common.utils.widget.popupView.JWChatSnapSelectCoinView;
import com.telrodor.sensenow.common.utils.widget.popupView.JWClearCacheView;
import com.telrodor.sensenow.common.utils.widget.popupView.JWDefaultView;
import com.telrodor.sensenow.common.utils.widget.popupView.JWDeleteMatchView;
import com.telrodor.sensenow.common.utils.widget.popupView.JWDeleteSMSView;
import com.telrodor.sensenow.common.utils.widget.popupView.JWDeviceOnlineRequestView;
import com.telrodor.sensenow.common.utils.widget.popupView.JWFollowAddFriendView;
import com.telrodor.sensenow.common.utils.widget.popupView.JWFollowDeleteView;
import com.telrodor.sensenow.common.utils.widget.popupView.JWFreeCoinView;
import com.telrodor.sensenow.common.utils.widget.popupView.JWGiftOverdueView;
import com.telrodor.sensenow.common.utils.widget.popupView.JWGoldConversionView;
import com.telrodor.sensenow.common.utils.widget.popupView.JWIllegalImgView;
import com.telrodor.sensenow.common.utils.widget.popupView.JWInfoViolatorView;
import com.telrodor.sensenow.common.utils.widget.popupView.JWLikeMeMatchDefaultView;
import com.telrodor.sensenow.common.utils.widget.popupView.JWLikeMeMatchGiftView;
import com.telrodor.sensenow.common.utils.widget.popupView.JWLikeMeView;
import com.telrodor.sensenow.common.utils.widget.popupView.JWLoadingProgressView;
import com.telrodor.sensenow.common.utils.widget.popupView.JWLoadingView;
import com.telrodor.sensenow.common.utils.widget.popupView.JWLocationView;
import com.telrodor.sensenow.common.utils.widget.popupView.JWLogOutView;
import com.telrodor.sensenow.common.utils.widget.popupView.JWLoginNoValidationView;
import com.telrodor.sensenow.common.utils.widget.popupView.JWLoginOtherView;
import com.telrodor.sensenow.common.utils.widget.popupView.JWMessagTopDeleteView;
import com.telrodor.sensenow.common.utils.widget.popupView.JWNotEnoughView;
import com.telrodor.sensenow.common.utils.widget.popupView.JWOnlineErrorView;
import com.telrodor.sensenow.common.utils.widget.popupView.JWOnlineNoRequestView;
import com.telrodor.sensenow.common.utils.widget.popupView.JWRankingUserView;
import com.telrodor.sensenow.common.utils.widget.popupView.JWSayHelloView;
import com.telrodor.sensenow.common.utils.widget.popupView.JWSearchIdEndView;
import com.telrodor.sensenow.common.utils.widget.popupView.JWToAuthView;
import com.telrodor.sensenow.common.utils.widget.popupView.JWToastView;
import com.telrodor.sensenow.common.utils.widget.popupView.JWTurnBlueToothView;
import com.telrodor.sensenow.common.utils.widget.popupView.JWUploadPicturesView;
import com.telrodor.sensenow.common.utils.widget.popupView.JWVideoVoiceCloseView;
import com.telrodor.sensenow.common.utils.widget.popupView.PopupCallback;

public class PopupWindowUtils {
    
    /**
     * Passes no callback, so the popup is created non-focusable (see showPopup), and needAdjust is
     * true.
     */
    public static void show(int type, Context context, String... args) {
        showWithListener(type, context, null, args);
    }

    /**
     * needAdjust is always true here; a non-null callback also makes the PopupWindow focusable.
     */
    public static void showWithListener(int type, Context context, final PopupCallback popupCallback, String... args) {
      showPopup(type, context, true, popupCallback, args);
    }

    public static void showPopup(int type, Context context, boolean needAdjust, final PopupCallback popupCallback, String... args) {
        // Only an Activity has a window and content frame to attach to and dim. Any other Context
        // is logged and returns before dismiss(), so a popup already showing stays in place.
        if (!(context instanceof Activity)) {
          LogUtils.logger.d("JWpopupWindowUtils", "popouWindow必须依赖与activity,你传入的context不是activity类型");
            return;
        }

        // android.R.id.content is the Activity's content frame, used as the parent whose window
        // the popup is shown in.
        ViewGroup frameLayout = (ViewGroup)((Activity) context).findViewById(android.R.id.content);

        // Dismissing first keeps a single popup: the old one's dismiss listener restores the
        // background before this one may dim it again.
        dismiss();
        // currentType must be set before needsDimBackground and dimBackground run, because both
        // read it instead of taking the type as a parameter.
        currentType = type;
        if(needsDimBackground()) {
            dimBackground(context);
        }

        View view = createPopupContent(context, type, popupCallback, args);
        // The fourth argument is focusable: only popups given a callback take window focus, which
        // governs back-key and text-input handling.
        popupWindow = new PopupWindow(view,
          getPopupWidth(context, type), getPopupHeight(context, type),
          popupCallback != null);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if(popupCallback != null){
                    popupCallback.onCancelClick();
                }
            }
        });

        // Styling, the dismiss listener that undoes the dimming, and the actual show all happen in
        // showAtLocation.
        showAtLocation(context, frameLayout, needAdjust);
    }

    /**
     * Maps a type code to its content view. Each view receives the same context, callback and
     * args, so what args means depends on the type.
     */
    private static View createPopupContent(Context context, int type, final PopupCallback popupCallback, String... args) {
        View view;
        switch (type) {
            case 2:
                view = new JWChatGoldVideoView(context, popupCallback, args);
                break;
            case 3:
                view = new JWDeviceOnlineRequestView(context, popupCallback, args);
                break;
            case 4:
                view = new JWNotEnoughView(context, popupCallback, args);
                break;
            case 5:
                view = new JWLikeMeView(context, popupCallback, args);
                break;
            case 6:
                view = new JWGoldConversionView(context, popupCallback, args);
                break;
            case 7:
                view = new JWBlueToothNoOpenView(context, popupCallback, args);
                break;
            case 8:
                view = new JWUploadPicturesView(context, popupCallback, args);
                break;
            case 9:
                view = new JWLoginNoValidationView(context, popupCallback, args);
                break;
            case 10:
                view = new JWLoginOtherView(context, popupCallback, args);
                break;
            case 11:
                view = new JWDeleteMatchView(context, popupCallback, args);
                break;
            case 12:
                view = new JWOnlineErrorView(context, popupCallback, args);
                break;
            case 13:
                view = new JWOnlineNoRequestView(context, popupCallback, args);
                break;
            case 14:
                view = new JWLogOutView(context, popupCallback, args);
                break;
            case 15:
                view = new JWDeleteSMSView(context, popupCallback, args);
                break;
            case 16:
                view = new JWClearCacheView(context, popupCallback, args);
                break;
            case 17:
                view = new JWGiftOverdueView(context, popupCallback, args);
                break;
            case 18://请求　
                view = new JWLoadingView(context, popupCallback, args);
                break;
            case 19://toast
                view = new JWToastView(context, popupCallback, args);
                break;
            case 20://打招呼
                view = new JWSayHelloView(context, popupCallback, args);
                break;
            case 21://申请人工审核
                view = new JWAuthResultAskHelpView(context, popupCallback, args);
                break;
            case 22://修改头像
                view = new JWAuthChangePhotoView(context, popupCallback, args);
                break;
            case 23://退出认证提示
                view = new JWAuthQuitView(context, popupCallback, args);
                break;
            case 24://修改信息审核等待
                view = new JWAuthModifyWaitView(context, popupCallback, args);
                break;
            case 25://视频聊天金币不足提示
                view = new JWChatGoldVideoLessView(context, popupCallback, args);
                break;
            case 26://语音聊天金币不足
                view = new JWChatGoldVoiceLessView(context, popupCallback, args);
                break;
            case 27://语音聊天金币提示
                view = new JWChatGoldVoiceView(context, popupCallback, args);
                break;
            case 28://申请人工审核成功
                view = new JWAuthAskHelpManualSuccessView(context, popupCallback, args);
                break;
            case 29://修改信息后重新人工审核成功
                view = new JWAuthAskHelpChangeSuccessView(context, popupCallback, args);
                break;
            case 30://账号不能认证不能点击聊天
                view = new JWAccountNotVerifyView(context, popupCallback, args);
                break;
            case 31://喜欢你－匹配默认展示
                view = new JWLikeMeMatchDefaultView(context, popupCallback, args);
                break;
            case 32://喜欢你－匹配礼物动画展示
                view = new JWLikeMeMatchGiftView(context, popupCallback, args);
                break;
            case 34:
                view = new JWSearchIdEndView(context, popupCallback, args);
                break;
            case 35://头部进度条
                view = new JWLoadingProgressView(context, popupCallback, args);
                break;
            case 36://非法图片　不能上传
                view = new JWIllegalImgView(context, popupCallback, args);
                break;
            case 37://信息违规
                view = new JWInfoViolatorView(context, popupCallback, args);
                break;
            case 38://定位弹出框
                view = new JWLocationView(context, popupCallback, args);
                break;
            case 39:
                view = new JWFreeCoinView(context, popupCallback, args);
                break;
            case 40://请开启蓝牙对话框
                view = new JWTurnBlueToothView(context, popupCallback, args);
                break;
            case 41://您的头像暂时不符合上传规范弹窗
                view = new JWAvatarDoNotFitSpecView(context, popupCallback, args);
                break;
            case 42://认证弹出框
                view = new JWToAuthView(context, popupCallback, args);
                break;
            case 43://评分弹框
                view = new JWCallRateView(context, popupCallback, args);
                break;
            case 44:   // 消息列表侧滑删除置顶
                view = new JWMessagTopDeleteView(context, popupCallback, args);
                break;
            case 45:   // 关注列表滑动删除
                view = new JWFollowDeleteView(context, popupCallback, args);
                break;
            case 46:  // 关注页面查找添加好友
                view = new JWFollowAddFriendView(context, popupCallback, args);
                break;
            case 47:
                view = new JWAuthTrainView(context, popupCallback, args);
                break;
            case 48://视频聊天关闭提示
                view = new JWVideoVoiceCloseView(context, popupCallback, args);
                break;
            case 49://聊天翻牌弹框
                view = new JWChatSnapCoinView(context, popupCallback, args);
                break;
            case 50://聊天翻牌选择弹框
                view = new JWChatSnapSelectCoinView(context, popupCallback, args);
                break;
            case 51://排行榜加入popWindow 展示的Dialog
                view = new JWRankingUserView(context,popupCallback,args);
                break;
            // Reached for 1 (used by showDefault), 33 and any other code without a case.
            default:
                view = new JWDefaultView(context, popupCallback, args);
                break;
        }
        return view;
    }


    /**
     * The single popup shared by all callers; it is null before the first show and after
     * dismiss().
     */
    private static PopupWindow popupWindow;

    /**
     * Returns null when no popup exists. Otherwise it returns the view built by
     * createPopupContent, even when the popup was hidden by an outside touch and is no longer
     * showing.
     */
    public static View getContentView() {
        if(popupWindow == null){
            return null;
        }
        return popupWindow.getContentView();
    }

    /**
     * Answers for the last requested type, not for a parameter. Types 1, 3, 13, 18, 19, 40 and 46
     * leave the Activity window undimmed, and every other code returns true.
     */
    public static boolean needsDimBackground() {
        if(currentType == 13) {
            return false;
        }
        if(currentType == 1) {
            return false;
        }
        if(currentType == 19) {
            return false;
        }
        if(currentType == 3) {
            return false;
        }
        if(currentType == 18) {
            return false;
        }
        if(currentType == 40) {
            return false;
        }
        if(currentType == 46) {
            return false;
        }
        return true;
    }

    /**
     * Types 31 and 32 get the 0.2 window alpha in dimBackground; this check is tested before
     * isSpecialDimType, so it wins.
     */
    public static boolean isTransparentType() {
        if(currentType == 31) {
            return true;
        }
        return currentType == 32;
    }

    /**
     * Not reset by dismiss(), so getCurrentType keeps returning the last requested type after the
     * popup is gone.
     */
    private static int currentType; // 全局变量，记录当前显示的Dialog类型

    public static int getCurrentType() {
        return currentType;
    }

    /**
     * Only type 13 gets a scaled width (226 design units); every other type spans the full window
     * width.
     */
    private static int getPopupWidth(Context context,int type) {
        if(type == 13) {
            return getScaledWidth(context, 226);
        }
        return DensityUtils.getWindowWidth(context);
    }

    /**
     * Type 5 gets 400 and type 13 gets 243 scaled design units; all others take the full window
     * height. Example: with design_height 960 on a 1920-pixel screen, type 13 is 243 * 2 = 486
     * pixels tall.
     */
    private static int getPopupHeight(Context context, int type) {
        if(type == 5) {
            return getScaledHeight(context, 400);
        }
        if(type == 13) {
            return getScaledHeight(context, 243);
        }
        return DensityUtils.getWindowHeight(context);
    }

    /**
     * Applies touch and keyboard settings, then centers the popup in the parent's window. The
     * transparent background drawable leaves the look to the content view and lets outside touches
     * dismiss the popup. INPUT_METHOD_NEEDED with ADJUST_RESIZE lets a soft keyboard open and
     * resize the popup.
     */
    private static void showAtLocation(final Context context, View parent, boolean needAdjust) {
        try {
            popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            popupWindow.setOutsideTouchable(true);
            popupWindow.setTouchable(true);
            popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
            popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            // Every later dismissal, whether by outside touch or dismiss(), runs this listener,
            // which undoes dimBackground.
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    restoreBackground(context);
                }
            });
            // Gravity.CENTER with zero offsets centers the popup; at the default full-window size
            // it covers the whole window.
            popupWindow.showAtLocation(parent, Gravity.CENTER, 0, 0);
        } catch (Exception e) {
            // A failed show is logged and the dimming undone. popupWindow still holds the unshown
            // popup, so isShowing() returns false while getContentView() returns its view.
            e.printStackTrace();
            restoreBackground(context);
        }
    }

    /**
     * With no popup or a hidden one, this only clears the reference. A showing popup is dismissed,
     * which fires the listener that restores the background. currentType is left unchanged, and if
     * dismiss throws, the reference is kept.
     */
    public static void dismiss() {
        LogUtils.logger.d("JWPopuWindowUtils","dismiss()");
        try{
            if (null != popupWindow && popupWindow.isShowing()) {
                popupWindow.dismiss();
            }
            popupWindow = null;
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Returns false when no popup exists, and also after an outside touch or a failed show, even
     * though popupWindow may still be set.
     */
    public static boolean isShowing(){
        if(popupWindow == null){
            return false;
        }
        return popupWindow.isShowing();
    }

    /**
     * Scales a design-space width to the screen using the design_width integer from the
     * application's manifest meta-data: width * screenWidth / designWidth, truncated. Example: 226
     * with design_width 720 on a 1080-pixel screen gives 226 * 1.5 = 339. A missing key reads as
     * 0, and that case or any lookup failure returns the screen width minus 200 pixels, ignoring
     * width.
     */
    public static int getScaledWidth(Context context, int width) {
        try {
            String pkgName = context.getPackageName();
            int designWidth = context.getPackageManager().getApplicationInfo(pkgName,
                    PackageManager.GET_META_DATA).metaData.getInt("design_width");
            if (designWidth != 0) {
                return (int) ((float) width * ((float) DensityUtils.getScreenWidth(context) / (float) designWidth));
            } else {
                return DensityUtils.getScreenWidth(context) - 200;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return DensityUtils.getScreenWidth(context) - 200;
        }
    }

    /**
     * Uses the same scheme with design_height. It falls back to half the screen height, ignoring
     * height, when the key is missing or the lookup throws.
     */
    public static int getScaledHeight(Context context, int height) {
        try {
            String pkgName = context.getPackageName();
            int designHeight = context.getPackageManager().getApplicationInfo(pkgName,
                    PackageManager.GET_META_DATA).metaData.getInt("design_height");
            if (designHeight != 0) {
                return (int) ((float) height * ((float) DensityUtils.getScreenHeight(context) / (float) designHeight));
            } else {
                return DensityUtils.getScreenHeight(context) / 2;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return DensityUtils.getScreenHeight(context) / 2;
        }
    }

    /**
     * Lowers the Activity window's own alpha so the Activity shows faded behind the popup: 0.2 for
     * types 31 and 32, 0.1 for 41 and 42, and 0.7 otherwise. FLAG_DIM_BEHIND is added as well, and
     * restoreBackground undoes both.
     */
    private static void dimBackground(Context context) {
        WindowManager.LayoutParams lp = ((Activity) context).getWindow().getAttributes();
        lp.alpha = isTransparentType() ? 0.2f : isSpecialDimType() ? .1f : .7f;
        ((Activity) context).getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        ((Activity) context).getWindow().setAttributes(lp);
    }

    /**
     * Types 41 and 42 get the lowest alpha, 0.1, unless isTransparentType already matched.
     */
    private static boolean isSpecialDimType() {
        if(currentType == 41) {   // 您的头像暂时不符合上传规范
            return true;
        }
        return currentType == 42;
    }

    /**
     * Resets the alpha to fully opaque and clears the dim flag whether or not the last type was
     * dimmed. A non-Activity context throws a ClassCastException, which is caught and printed.
     */
    public static void restoreBackground(Context context){
        try {
            WindowManager.LayoutParams lp = ((Activity)context).getWindow().getAttributes();
            lp.alpha = 1f;
            ((Activity)context).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            ((Activity)context).getWindow().setAttributes(lp);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Type 1 has no case, so this shows JWDefaultView with no args and no callback. Because
     * needsDimBackground excludes 1, the window stays undimmed.
     */
    public static void showDefault(Context mContext) {
        PopupWindowUtils.show(1, mContext);
    }
}
