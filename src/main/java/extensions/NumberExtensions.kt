@file:JvmName("NumberExtensions")

package extensions

import kotlin.math.pow
import kotlin.math.roundToLong

fun Int.isGreaterThan(other: Int): Boolean = this > other

fun Int?.isAtLeast(min: Int): Boolean = this != null && this >= min

/** A truncation length is set (positive). */
fun Int.isLimited(): Boolean = this > 0

fun Int?.hasLength(min: Int): Boolean = this != null && this >= min

/** A list position; -1 (or any negative) means none. */
fun isValidPosition(position: Int): Boolean = position >= 0

fun Int.isPositionValid(): Boolean = this >= 0

fun Int.isPositionEmpty(): Boolean = this < 0

/** The value in units of 10^-[decimals], rounded: 12.345.roundToLong(2) gives 1235. */
fun Double.roundToLong(decimals: Int): Long = (this * 10.0.pow(decimals)).roundToLong()
