package co.valmera.app.data.model.common

import tr.c_2

/**
 * sourceType carries the key campaignSource, not its property name.
 */
data class BranchData(@c_2("campaignId") val campaignID: String? = null,
                      @c_2("campaignName") val campaignName: String? = null,
                      @c_2("campaignSource") val sourceType: String? = null)
