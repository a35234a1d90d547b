/*
 * Describes one selectable track, pairing its label and index with a required Media3 selection
 * override.
 */
package app.tracks

import androidx.media3.common.TrackSelectionOverride

class TrackOption(
    var trackLabel: String = "",
    var trackIndex: Int = -1,
    var selectionOverride: TrackSelectionOverride,
    var position: Int? = null,

    var language: String? = null,
    var description: String? = null,
)
