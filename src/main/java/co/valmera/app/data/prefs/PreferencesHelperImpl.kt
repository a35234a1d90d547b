package co.valmera.app.data.prefs

import android.content.Context
import android.content.SharedPreferences
import javax.inject.Inject

class PreferencesHelperImpl @Inject constructor(context: Context, prefFileName: String) : PreferencesHelper {

    override val prefs: SharedPreferences = context.getSharedPreferences(prefFileName, Context.MODE_PRIVATE)
}
