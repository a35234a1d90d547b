/*
 * Gson target for a filters response, whose data object holds the list of filter sections.
 */
package app.filters.ui

import com.google.gson.annotations.SerializedName

class GenericFiltersModel {

    /**
     * Null when the response has no data object.
     */
    @SerializedName("data")
    val data: ListDataModel? = null

    override fun toString(): String {
        return "GenericFiltersModel(data=$data)"
    }

    class ListDataModel(
        @SerializedName("list")
        val list: ArrayList<GenericFiltersDataModel>? = null
    ) {
        override fun toString(): String {
            return "ListDataModel(data=$list)"
        }
    }
}
