/*
 * Gson maps each environment from the JSON keys name and config into a Vertical list.
 */
package co.valmera.app.data.network.env

import com.google.gson.annotations.SerializedName

data class Env(
    @SerializedName("name")
    override val name: String,
    @SerializedName("config")
    val configList: List<Vertical>
) : NetworkConfig
