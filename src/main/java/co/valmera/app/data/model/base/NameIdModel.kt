package co.valmera.app.data.model.base

import co.valmera.app.data.model.tests.Chapter
import com.google.gson.annotations.SerializedName

/** A list of named items (the chapters of a subject). */
data class NameIdModel(@SerializedName("data") val data: Data?) {

    data class Data(@SerializedName("list") val list: ArrayList<Chapter>?)
}
