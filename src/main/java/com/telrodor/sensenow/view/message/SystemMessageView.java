/*
 * Calls SystemMessagePresenter makes to drive the message screen, implemented by
 * JWSystemMessageActivity over its adapter and loading layout.
 */
package com.telrodor.sensenow.view.message;

import com.zaldenor.sqlite.bean.SystemMessage;
import com.telrodor.sensenow.base.BaseView;

import java.util.List;

public interface SystemMessageView extends BaseView {

    void showMessages(List<SystemMessage> messages);

    /**
     * An empty hint shows the load-failed text instead.
     */
    void showEmptyHint(String emptyHint);

    void removeMessage(SystemMessage systemMessage);

    void hideLoading();

    void clearMessages();
}
