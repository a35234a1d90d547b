package co.valmera.app.data.model.batch.list

import java.io.Serializable
import com.google.gson.annotations.SerializedName

/** A batch as the lists show it; isSelected is the screen's own choice mark. */
class BatchList(
    @SerializedName("batchId") var batchId: Int = -1,
    @SerializedName("name") var name: String = "",
    @SerializedName("batchCode") var batchCode: String? = null,
    @SerializedName("ownerId") var ownerId: Int = -1,
    @SerializedName("createdDate") var createdDate: String? = null,
    @SerializedName("isActive") var isActive: Int = 1
) : Serializable {

    var isSelected: Boolean = false

    fun setIsSelected(selected: Boolean) {
        isSelected = selected
    }
}
