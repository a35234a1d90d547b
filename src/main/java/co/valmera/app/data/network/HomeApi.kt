package co.valmera.app.data.network

import co.valmera.app.data.model.wellenia.cards.WelleNiaResponse
import co.valmera.app.data.model.wellenia.courseIn.CategoryListResponse
import co.valmera.app.data.model.wellenia.courseIn.CategorySelectionResponse
import com.google.gson.JsonObject
import io.reactivex.Observable
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Query

/** What the home screen's tabs need: the card feed of a screen, and the category and subject choices. */
interface HomeApi {

    @GET("v1/home/cards")
    fun fetchHomeCards(
        @Header("accessToken") accessToken: String?,
        @Query("screen") screen: String
    ): Observable<WelleNiaResponse>

    @GET("v1/home/categories")
    fun fetchCategories(
        @Header("accessToken") accessToken: String?,
        @Query("group") group: String?
    ): Observable<CategoryListResponse>

    @POST("v1/home/categories/select")
    fun selectCategory(
        @Header("accessToken") accessToken: String?,
        @Body body: JsonObject
    ): Observable<CategorySelectionResponse>

    @GET("v1/home/subjects")
    fun fetchSubCategories(
        @Header("accessToken") accessToken: String?,
        @Query("group") group: String?
    ): Observable<CategoryListResponse>

    @POST("v1/home/subjects/select")
    fun sendUserPreference(
        @Header("accessToken") accessToken: String?,
        @Body body: JsonObject
    ): Observable<CategorySelectionResponse>
}
