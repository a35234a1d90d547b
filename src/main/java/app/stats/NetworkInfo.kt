/*
 * Throughput figures for playback; each defaults to zero when not supplied.
 */
package app.stats

data class NetworkInfo(
    val estimatedBandwidthBps: Long = 0,
    val totalBytesLoaded: Long = 0,
    val downloadRateBytesPerSec: Long = 0
)
