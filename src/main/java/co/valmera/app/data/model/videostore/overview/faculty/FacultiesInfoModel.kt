package co.valmera.app.data.model.videostore.overview.faculty

import com.google.gson.annotations.SerializedName

/** A faculty tile of a course overview; id -11 is the "add a faculty" tile. */
class FacultiesInfoModel {
    @SerializedName("id")
    var id: Int = 0

    @SerializedName("name")
    var name: String? = null

    @SerializedName("image")
    var image: String? = null
}
