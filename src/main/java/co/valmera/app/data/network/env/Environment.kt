package co.valmera.app.data.network.env

import android.content.Context
import android.content.pm.ApplicationInfo
import co.valmera.app.R
import com.google.gson.Gson
import com.google.gson.annotations.SerializedName

/**
 * The environments the app can talk to, read from res/raw/environments.json (the setting that
 * points the app at a server), and the one selected, kept in the "environment" preferences.
 */
class Environment(context: Context) {

    /** The whole settings file: the build's identity and every environment. */
    data class CompleteConfig(
        @SerializedName("versionName") val versionName: String,
        @SerializedName("orgCode") val orgCode: String,
        @SerializedName("orgId") val orgId: String,
        @SerializedName("envs") val envs: List<Env>
    )

    private val preferences = context.getSharedPreferences("environment", Context.MODE_PRIVATE)

    val completeConfig: CompleteConfig = context.resources.openRawResource(R.raw.environments)
        .bufferedReader().use { Gson().fromJson(it, CompleteConfig::class.java) }

    /** The endpoints of the selected environment (the first one until another is chosen). */
    val currentConfig: Vertical
        get() {
            val selected = preferences.getString(KEY_SELECTED, null)
            val env = completeConfig.envs.firstOrNull { it.name == selected } ?: completeConfig.envs.first()
            return env.configList.first()
        }

    fun select(env: Env) {
        preferences.edit().putString(KEY_SELECTED, env.name).apply()
    }

    companion object {
        private const val KEY_SELECTED = "selected_env"

        /** Only a debuggable build reads its endpoints from the settings file. */
        @JvmStatic
        fun envChangeAllowed(context: Context): Boolean =
            context.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE != 0
    }
}
