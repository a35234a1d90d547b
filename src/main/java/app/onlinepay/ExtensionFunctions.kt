package app.onlinepay

import android.view.View

/** The card adapters' checks as extension functions (Extensions holds the same as calls). */

fun CharSequence?.isNotEmpty(): Boolean = !isNullOrEmpty()

fun Boolean?.orFalse(): Boolean = this ?: false

fun Boolean?.toVisibility(): Int = if (this == true) View.VISIBLE else View.GONE

fun Boolean?.isTrue(): Boolean = this == true

/** A server flag: 1 is yes. */
fun Int?.isYes(): Boolean = this == 1
