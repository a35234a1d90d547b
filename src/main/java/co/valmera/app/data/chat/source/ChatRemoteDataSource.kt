/*
 * Exposes a single remote call that asks DataManager for the tutor conversation, passing the
 * stored access token at call time.
 */
package co.valmera.app.data.chat.source

import co.valmera.app.data.DataManager
import co.valmera.app.data.model.chatV2.ConversationResponse
import io.reactivex.Observable
import javax.inject.Inject

class ChatRemoteDataSource @Inject constructor(private val dataManager: DataManager) {

    fun getTutorConversationId(): Observable<ConversationResponse> {
        return dataManager.getConversationIdForTutor(dataManager.accessToken)
    }

}
