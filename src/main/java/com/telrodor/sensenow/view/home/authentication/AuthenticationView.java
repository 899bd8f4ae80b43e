package com.telrodor.sensenow.view.home.authentication;

import com.telrodor.sensenow.base.BaseView;

/**
 * Callbacks the authentication presenter drives on the real-person verification screens. Every
 * screen answers the verify result; the other callbacks do nothing on a screen that does not
 * override them.
 */
public interface AuthenticationView extends BaseView {

    void onVerifySuccess();

    void onVerifyFailed();

    /**
     * The verification is under review.
     */
    void onVerifyDoing();

    default void onVerifyStart() {
    }

    default void onVerifyFinished() {
    }

    default void onVerifyCanceled() {
    }

    default void onVerifyTimeout() {
    }

    default void onAuthResult(boolean isFail, int reason) {
    }

    /** A training answered 0 has passed: the liveness screen moves on in onTrainSuccess. */
    default void onReset() {
        onTrainSuccess();
    }

    default void onTrainSuccess() {
    }

    default void onUploadModelSuccess(String result) {
    }

    /** An uploaded photo's address; the liveness screen takes each face frame's as an uploaded model. */
    default void onImageUploaded(String imageUrl) {
        onUploadModelSuccess(imageUrl);
    }

    default void onRequestFailed(String errorCode) {
    }

    default void onSayHello(boolean sayHello, int type) {
    }

    default void onError(String errorMsg) {
    }

    default void onMessage(String msg) {
    }

    default void showLoading() {
    }

    default void showCenterLoading() {
    }

    default void dismissLoading() {
    }

    default void showPhotoPreview(String photoUrl) {
    }

    default void showWaitingResult() {
    }

    default void showChangePhotoWaiting() {
    }
}
