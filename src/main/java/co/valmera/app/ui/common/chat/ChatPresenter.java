/*
 * Presenter for chat screens. It passes its data manager, scheduler provider and disposable
 * container to BasePresenter2, and keeps the message-sending service handed in through
 * attachService.
 */
package co.valmera.app.ui.common.chat;

import co.valmera.app.data.DataManager;
import co.valmera.app.ui.base.BasePresenter2;

import schedulers.SchedulerProvider;

import io.reactivex.disposables.CompositeDisposable;
import javax.inject.Inject;

public class ChatPresenter extends BasePresenter2 implements ChatView {

    /**
     * Null until attachService is called.
     */
    public SendChatMessageService sendChatMessageService;

    @Inject
    public ChatPresenter(DataManager dataManager, SchedulerProvider schedulerProvider, CompositeDisposable compositeDisposable) {
        super(dataManager, schedulerProvider, compositeDisposable);
    }

    @Override
    public void attachService(SendChatMessageService service) {
        this.sendChatMessageService = service;
    }
}
