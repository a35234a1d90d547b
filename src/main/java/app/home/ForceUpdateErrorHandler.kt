/*
 * Handles a failed force-update request: it clears the force-update state, then passes the error,
 * the org code and the version name to the view model's shared error handling.
 */
package app.home

import android.os.Bundle
import app.update.ForceUpdateState
import co.valmera.app.data.network.retrofit.RetrofitException

internal class ForceUpdateErrorHandler(
    private val orgCode: String,
    private val versionName: String,
    private val home: HomeViewModel
) : Function1<Throwable, Unit> {
    override fun invoke(error: Throwable) {
        val bundle = Bundle().apply {
            putString("PARAM_ORG_CODE", orgCode)
            putString("PARAM_VERSION_NAME", versionName)
        }
        // Any error that is not a RetrofitException becomes null here.
        val throwable = error as? RetrofitException
        home.forceUpdateState.value = ForceUpdateState(false, null)
        home.handleErrorServices(throwable, bundle, "API_FORCE_UPDATE")
    }
}
