/*
 * View contract that lets a chat screen receive the send service and expose its data manager.
 */
package co.valmera.app.ui.common.chat;

import co.valmera.app.data.DataManager;
import co.valmera.app.ui.base.MvpView;

public interface ChatView extends MvpView {
    void attachService(SendChatMessageService sendChatMessageService);

    DataManager getDataManager();
}
