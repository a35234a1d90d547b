package co.valmera.app.data.model.videostore.course

import co.valmera.app.data.model.videostore.overview.GetOverviewModel
import co.valmera.app.data.model.wellenia.EmblemModel
import com.google.gson.annotations.SerializedName

/** A course card: id, name, cover image and an optional tag label. */
data class CourseBaseModel(
    @SerializedName("id") val id: Int = -1,
    @SerializedName("name") val name: String? = null,
    @SerializedName("thumbnail") val thumbnail: String? = null,
    @SerializedName("tag") val tag: Label? = null,
    // The store list's card: flags are YesNoFlag values; -1 is an unknown purchase or reselling state.
    @SerializedName("courseDescription") val courseDescription: String? = null,
    @SerializedName("faded") val faded: Int = 0,
    @SerializedName("isNew") val isNew: Int? = null,
    @SerializedName("freeResources") val freeResources: Int = 0,
    @SerializedName("isPurchased") val isPurchased: Int = -1,
    @SerializedName("isReselling") val isReselling: Int = -1,
    @SerializedName("isGlobal") val isGlobal: Int? = null,
    @SerializedName("isLifetime") val isLifetime: Int? = null,
    @SerializedName("expiresAt") val expiresAt: String? = null,
    @SerializedName("label") val label: Label? = null,
    @SerializedName("likes") val likes: GetOverviewModel.Likes? = null,
    @SerializedName("isFeatured") val isFeatured: Int? = null,
    @SerializedName("isFreeCourse") val isFreeCourse: Int? = null,
    @SerializedName("price") val price: Float = 0f,
    @SerializedName("discount") val discount: Float = 0f,
    @SerializedName("unpaidInstallment") val unpaidInstallment: Int? = null,
    @SerializedName("couponTagEmblem") val couponTagEmblem: EmblemModel? = null,
    @SerializedName("courseTags") val courseTags: ArrayList<EmblemModel>? = null
)
