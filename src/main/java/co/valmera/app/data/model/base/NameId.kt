package co.valmera.app.data.model.base

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/** A named choice: a filter option, a batch or a course, by its id. */
data class NameId(
    @SerializedName("name") val name: String,
    @SerializedName("id") val id: Int
) : Serializable
