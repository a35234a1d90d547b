package tutor.factory

import co.valmera.app.data.DataManager
import co.valmera.app.data.chat.repository.ChatRepositoryImpl
import co.valmera.app.data.chat.source.ChatRemoteDataSource
import co.valmera.app.ui.base.BaseActivity
import tutor.chat.TutorChatConversationPayload
import io.reactivex.Observable

/** Finds, for a screen, the signed-in user's conversation with their tutor. */
class TutorConversationHelper(val view: BaseActivity, private val dataManager: DataManager) {

    fun getTutorConversationId(): Observable<TutorChatConversationPayload> =
        ChatRepositoryImpl(ChatRemoteDataSource(dataManager)).getTutorConversationId()
}
