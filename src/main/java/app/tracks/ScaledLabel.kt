/*
 * Pairs an optional float scale with an optional label; either may be null.
 */
package app.tracks

class ScaledLabel(
    val scale: Float? = 1.0f,
    val label: String? = "",
)
