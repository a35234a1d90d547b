/*
 * Holds an application and an Environment, both given to init, and resolves endpoints and
 * identifiers from them. Each getter calls Environment.envChangeAllowed(application): when it
 * returns true the value comes from the environment's current or complete config, otherwise from a
 * fixed constant or a string resource. Nothing is cached, so the check runs again on every call.
 * init must run before any getter, or the lateinit fields throw
 * UninitializedPropertyAccessException.
 */
package co.valmera.app.data.network.env

import android.annotation.SuppressLint

import co.valmera.app.ValmeraApplication
import co.valmera.app.R

import app.onlinepay.ViewUtils

object CredentialProvider {

    private lateinit var environment: Environment
    /**
     * The suppression covers keeping an Android context in a singleton, which holds this
     * application reference for the life of the process.
     */
    @SuppressLint("StaticFieldLeak")
    private lateinit var application: ValmeraApplication

    /**
     * Calling init again replaces both fields, and every later getter reads the new pair.
     */
    fun init(
        application: ValmeraApplication,
        environment: Environment
    ) {
        this.application = application
        this.environment = environment
    }

    fun getApiVersion(): String {
        return if (Environment.envChangeAllowed(application)) {
            "57"
        } else {
            "57"
        }
    }

    fun getRoadBlockUrl(): String {
        return if (Environment.envChangeAllowed(application)) {
            // Endpoint URLs come from currentConfig, while version and org values below come from
            // completeConfig.
            environment.currentConfig.ROADBLOCK_URL
        } else {
            "https://roadblock.edu-app.example/"
        }
    }

    fun getVersionName(): String {
        return if (Environment.envChangeAllowed(application)) {
            environment.completeConfig.versionName
        } else {
            "1.17.0.1"
        }
    }

    fun getOrgCode(): String {
        return if (Environment.envChangeAllowed(application)) {
            environment.completeConfig.orgCode
        } else {
            // This fallback reads a resource rather than a constant, so it can change with
            // resource configuration.
            application.getString(R.string.valmera_org_code)
        }
    }

    fun getOrgId(): String {
        return if (Environment.envChangeAllowed(application)) {
            environment.completeConfig.orgId
        } else {
            application.getString(R.string.valmera_org_id)
        }
    }

    fun getVideoSdkUrl(): String {
        return if (Environment.envChangeAllowed(application)) {
            environment.currentConfig.VIDEO_SDK_URL
        } else {
            "api.edu-app-prod.videosdk.example"
        }
    }

    /**
     * This getter ignores the environment check and reads the same resource everywhere; it returns
     * an empty string when ViewUtils.decode yields null.
     */
    fun getAppId(): String {
        return ViewUtils.decode(application.getString(R.string.valmera_app_id)) ?: ""
    }

    fun getBaseUrl(): String {
        return if (Environment.envChangeAllowed(application)) {
            environment.currentConfig.BASE_URL
        } else {
            "https://api.edu-app.example/"
        }
    }

    fun getCmsUrl(): String {
        return if (Environment.envChangeAllowed(application)) {
            environment.currentConfig.CMS_URL
        } else {
            "https://cms-gcp.edu-app.example/"
        }
    }

    fun getDiyUrl(): String {
        return if (Environment.envChangeAllowed(application)) {
            environment.currentConfig.DIY_URL
        } else {
            "https://diy-api.edu-app.example/v1/diy/"
        }
    }

    fun getChatUrl(): String {
        return if (Environment.envChangeAllowed(application)) {
            environment.currentConfig.CHAT_URL
        } else {
            "https://chatapi.edu-app.example/"
        }
    }

    fun getChatSocketUrl(): String {
        return if (Environment.envChangeAllowed(application)) {
            environment.currentConfig.CHAT_SOCKET_URL
        } else {
            "https://chatsocket.edu-app.example"
        }
    }

    fun getCamsUrl(): String {
        return if (Environment.envChangeAllowed(application)) {
            // The fixed fallback here is the same string as getBaseUrl's.
            environment.currentConfig.CAMS_URL
        } else {
            "https://api.edu-app.example/"
        }
    }

    fun getAmsChatSocketUrl(): String {
        return if (Environment.envChangeAllowed(application)) {
            environment.currentConfig.AMS_CHAT_SOCKET_URL
        } else {
            "https://livesocket.tutor-live.example"
        }
    }


    fun getNewTrackerUrl(): String {
        return if (Environment.envChangeAllowed(application)) {
            environment.currentConfig.NEW_TRACKER_URL
        } else {
            "https://event-api.edu-app.example/"
        }
    }


    /** The chat V2 socket (conversations); an environment without its own uses the chat socket. */
    fun getChatV2SocketUrl(): String {
        return if (Environment.envChangeAllowed(application)) {
            // A null CHAT_V2_SOCKET_URL falls to getChatSocketUrl, which runs the environment
            // check again before reading CHAT_SOCKET_URL.
            environment.currentConfig.CHAT_V2_SOCKET_URL ?: getChatSocketUrl()
        } else {
            getChatSocketUrl()
        }
    }
}
