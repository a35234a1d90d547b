package co.valmera.app.data.prefs

import android.content.Context
import android.content.SharedPreferences
import javax.inject.Inject
import javax.inject.Named

class PreferencesHelperImpl @Inject constructor(context: Context, @Named("prefsName") prefFileName: String) : PreferencesHelper {

    override val prefs: SharedPreferences = context.getSharedPreferences(prefFileName, Context.MODE_PRIVATE)
}
