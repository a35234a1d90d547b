package co.valmera.app.utils

import androidx.fragment.app.Fragment

/** The given dp in pixels on the fragment's screen. */
fun Fragment.dp(value: Float): Int = (value * resources.displayMetrics.density + 0.5f).toInt()
