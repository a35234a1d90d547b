package co.valmera.app.data.network

import co.valmera.app.data.model.wellenia.cards.WelleNiaResponse
import io.reactivex.Observable
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Query

/** What the home screen's tabs need: the card feed of a screen. */
interface HomeApi {

    @GET("v1/home/cards")
    fun fetchHomeCards(
        @Header("accessToken") accessToken: String?,
        @Query("screen") screen: String
    ): Observable<WelleNiaResponse>
}
