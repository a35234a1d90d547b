package co.valmera.app.data.model.videostore.overview.faculty

import com.google.gson.annotations.SerializedName

/** The reply to a faculty page request. */
data class AllFacultiesResponse(@SerializedName("data") val allFacultiesModel: AllFacultiesModel?)
