package co.valmera.app.data.network

import co.valmera.app.data.model.freeresources.StudyMaterialResponse
import com.google.gson.JsonObject
import io.reactivex.Observable
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Query

/** A batch's study material: folders and files of one level, search, renaming and deleting. */
interface StudyMaterialApi {

    /** folderId null: the batch's top level. */
    @GET("v1/studyMaterial")
    fun getStudyMaterial(
        @Header("accessToken") accessToken: String?,
        @Query("batchId") batchId: Int,
        @Query("folderId") folderId: Int?,
        @Query("search") search: String?
    ): Observable<StudyMaterialResponse>

    /** body: id and name. */
    @POST("v1/studyMaterial/file/rename")
    fun renameStudyFile(@Header("accessToken") accessToken: String?, @Body body: JsonObject): Observable<JsonObject>

    /** body: id. */
    @POST("v1/studyMaterial/file/delete")
    fun deleteStudyFile(@Header("accessToken") accessToken: String?, @Body body: JsonObject): Observable<JsonObject>

    /** body: id and name. */
    @POST("v1/studyMaterial/folder/rename")
    fun renameStudyFolder(@Header("accessToken") accessToken: String?, @Body body: JsonObject): Observable<JsonObject>

    /** body: id; its files go with it. */
    @POST("v1/studyMaterial/folder/delete")
    fun deleteStudyFolder(@Header("accessToken") accessToken: String?, @Body body: JsonObject): Observable<JsonObject>
}
