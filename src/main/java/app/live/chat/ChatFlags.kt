package app.live.chat

import app.onlinepay.ViewUtils

/** A 1/0 flag of the chat panel is on. */
fun ViewUtils.isFlagOn(flag: Int?): Boolean = isTrue(flag)
