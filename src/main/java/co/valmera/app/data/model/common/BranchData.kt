/*
 * Gson model of campaign details; the JSON keys campaignId and campaignSource are read into
 * campaignID and sourceType.
 */
package co.valmera.app.data.model.common

import com.google.gson.annotations.SerializedName

data class BranchData(@SerializedName("campaignId") val campaignID: String? = null,
                      @SerializedName("campaignName") val campaignName: String? = null,
                      @SerializedName("campaignSource") val sourceType: String? = null)
