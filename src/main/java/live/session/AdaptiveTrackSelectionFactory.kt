/*
 * Builds an adaptive track selection that, when created, excludes every track in the group except
 * the one with the lowest declared bitrate for a fixed period. Playback therefore starts on that
 * track and can only adapt to others once their exclusions expire. The scan and the exclusions run
 * once for each selection created.
 */
package live.session

import androidx.media3.common.Format
import androidx.media3.common.TrackGroup
import androidx.media3.exoplayer.trackselection.AdaptiveTrackSelection
import androidx.media3.exoplayer.upstream.BandwidthMeter
import com.google.common.collect.ImmutableList

class AdaptiveTrackSelectionFactory : AdaptiveTrackSelection.Factory() {
    private val exclusionMs: Long = 10000 // 10 seconds exclusion time

    override fun createAdaptiveTrackSelection(
        group: TrackGroup,
        tracks: IntArray,
        type: Int,
        bandwidthMeter: BandwidthMeter,
        adaptationCheckpoints: ImmutableList<AdaptiveTrackSelection.AdaptationCheckpoint>
    ): AdaptiveTrackSelection {
        val adaptiveTrackSelection = AdaptiveTrackSelection(group, tracks, bandwidthMeter)

        // Find the index of the lowest bitrate track
        var lowestBitrate = Int.MAX_VALUE
        // Stays -1 only when tracks is empty. Strict less-than keeps the first track on a tie,
        // e.g. bitrates 800000, 400000, 400000 pick index 1.
        var lowestBitrateIndex = -1

        for (i in tracks.indices) {
            val format: Format = group.getFormat(tracks[i])
            if (format.bitrate < lowestBitrate) {
                lowestBitrate = format.bitrate
                lowestBitrateIndex = i
            }
        }

        // Exclude tracks initially for the exclusion period, keeping the lowest bitrate track included
        if (lowestBitrateIndex != -1) {
            for (i in tracks.indices) {
                if (i != lowestBitrateIndex) {
                    // tracks[i] is an index into the group; indexOf maps it to the selection's own
                    // index, which is what excludeTrack takes.
                    adaptiveTrackSelection.excludeTrack(adaptiveTrackSelection.indexOf(tracks[i]), exclusionMs)
                }
            }
        }

        return adaptiveTrackSelection
    }
}
