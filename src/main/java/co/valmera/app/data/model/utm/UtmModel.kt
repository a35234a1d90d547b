package co.valmera.app.data.model.utm

import java.io.Serializable

/** The install's UTM parameters, as the Play referrer gave them. */
data class UtmModel(
    val utm_source: String? = null,
    val utm_medium: String? = null,
    val utm_campaign: String? = null,
    val utm_content: String? = null,
    val utm_term: String? = null,
    val anid: String? = null
) : Serializable
