/*
 * Holds one filter section read from JSON with Gson: its title, options, type and count. It also
 * holds mutable selection and range state that the adapters write while the user edits. clone
 * gives a copy whose state can change on its own.
 */
package app.filters.ui

import co.valmera.app.data.model.base.NameId
import com.google.gson.annotations.SerializedName

/**
 * selectedItems is keyed by NameId.id, so each id appears at most once. min and max are the chosen
 * range, and availableMin and availableMax are the bounds the slider offered.
 */
data class GenericFiltersDataModel(

    @SerializedName("name")
    val name: String = "",

    @SerializedName("list")
    val list: ArrayList<NameId>? = null,

    @SerializedName("count")
    val count: Int = 0,

    @SerializedName("returnKey")
    val returnKey: String = "",

    @SerializedName("status")
    private val status: Int = 0,

    @SerializedName("type")
    val type: String = "",

    @SerializedName("typeId")
    val typeId: Int = 0,

    var min : Int = 0,

    var max : Int = 0,

    var availableMin : Int = 0,

    var availableMax : Int = 0,

    var selectedItems : HashMap<Int,NameId> = HashMap()
) : Cloneable {
    /**
     * The copy is shallow: the NameId objects inside list and selectedItems are shared with this
     * instance.
     */
    public override fun clone(): GenericFiltersDataModel {
        // list and selectedItems are copied, so changing the copy's options or selection leaves
        // this one alone.
        return GenericFiltersDataModel(name, list?.let { ArrayList(it) }, count, returnKey, status,  type,  typeId, min ,max, availableMin, availableMax, selectedItems.clone() as HashMap<Int, NameId>)
    }

    override fun toString(): String {
        return "GenericFiltersDataModel(name='$name', list=$list, count=$count, returnKey='$returnKey', status=$status, type='$type', typeId=$typeId, min=$min, max=$max, availableMin=$availableMin, availableMax=$availableMax, selectedItems=$selectedItems)"
    }

}
