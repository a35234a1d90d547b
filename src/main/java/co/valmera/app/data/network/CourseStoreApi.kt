package co.valmera.app.data.network

import app.filters.ui.GenericFiltersModel
import co.valmera.app.data.model.videostore.course.CourseListModel
import io.reactivex.Observable
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Query

/** The course store's online courses and its filter sections. */
interface CourseStoreApi {

    /** filters and categories: sets written as "[a,b]"; limit courses from offset. */
    @GET("v1/store/courses")
    fun getOnlineCourses(
        @Header("accessToken") accessToken: String?,
        @Query("search") query: String?,
        @Query("tag") tag: String?,
        @Query("categoryId") categoryId: Int?,
        @Query("filters") filters: String?,
        @Query("categories") categories: String?,
        @Query("limit") limit: Int,
        @Query("offset") offset: Int
    ): Observable<CourseListModel>

    /** The store's filter sections, each with its first options and the count of all of them. */
    @GET("v1/store/filters")
    fun getStoreFilters(@Header("accessToken") accessToken: String?): Observable<GenericFiltersModel>
}
