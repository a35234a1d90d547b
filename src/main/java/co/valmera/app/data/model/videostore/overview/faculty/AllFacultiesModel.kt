package co.valmera.app.data.model.videostore.overview.faculty

import com.google.gson.annotations.SerializedName

/** One page of a course's faculties. */
data class AllFacultiesModel(@SerializedName("faculties") val facultiesModel: FacultiesModel?) {

    data class FacultiesModel(
        @SerializedName("list") val facultiesInfoList: ArrayList<FacultyInfo>?,
        @SerializedName("total") val total: Int
    )

    data class FacultyInfo(
        @SerializedName("id") val id: Int,
        @SerializedName("name") val name: String?,
        @SerializedName("mobile") val mobile: String?,
        @SerializedName("active") val active: Int
    )
}
