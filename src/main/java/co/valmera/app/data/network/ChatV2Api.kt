package co.valmera.app.data.network

import co.valmera.app.data.model.chatV2.ConversationResponse
import co.valmera.app.data.model.chatV2.MessagesResponse
import co.valmera.app.data.model.s3Upload.UploadResponseModel
import com.google.gson.JsonObject
import io.reactivex.Observable
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Header
import retrofit2.http.Query

/**
 * Chat V2's calls: a conversation's id, its messages and signed URLs for attachments (sending and
 * deleting go over the socket).
 */
interface ChatV2Api {

    @GET("v1/chat/conversation/tutor")
    fun getConversationIdForTutor(@Header("accessToken") accessToken: String?): Observable<ConversationResponse>

    @GET("v1/chat/conversation")
    fun getConversationWithUser(@Header("accessToken") accessToken: String?, @Query("userId") userId: Int): Observable<ConversationResponse>

    @GET("v1/chat/messages")
    fun getConversationMessages(@Header("accessToken") accessToken: String?, @Query("conversationId") conversationId: String?): Observable<MessagesResponse>

    /** Blocking: the attachment task calls it on its own thread. */
    @POST("v1/chat/upload-url")
    fun getSignedUrl(@Header("accessToken") accessToken: String?, @Body request: JsonObject): Call<UploadResponseModel>
}
