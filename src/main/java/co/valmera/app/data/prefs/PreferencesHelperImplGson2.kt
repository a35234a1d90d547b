/*
 * Supplies a new default Gson instance each time it is invoked as a function.
 */
package co.valmera.app.data.prefs

import com.google.gson.Gson

internal object PreferencesHelperImplGson2 : () -> Gson {

    override fun invoke(): Gson = Gson()

}
