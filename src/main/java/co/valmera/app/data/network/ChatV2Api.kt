package co.valmera.app.data.network

import co.valmera.app.data.model.chatV2.ConversationResponse
import co.valmera.app.data.model.chatV2.MessagesResponse
import io.reactivex.Observable
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Query

/** Chat V2's calls: a conversation's id and its messages (sending and deleting go over the socket). */
interface ChatV2Api {

    @GET("v1/chat/conversation/tutor")
    fun getConversationIdForTutor(@Header("accessToken") accessToken: String?): Observable<ConversationResponse>

    @GET("v1/chat/conversation")
    fun getConversationWithUser(@Header("accessToken") accessToken: String?, @Query("userId") userId: Int): Observable<ConversationResponse>

    @GET("v1/chat/messages")
    fun getConversationMessages(@Header("accessToken") accessToken: String?, @Query("conversationId") conversationId: String?): Observable<MessagesResponse>
}
