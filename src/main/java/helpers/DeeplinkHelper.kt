package helpers

/** Labels the live class's screens show for analytics-backed lists (the quiz leaderboard's ranks). */
object DeeplinkHelper {

    @JvmField
    val analytics = Labels()

    class Labels {
        /** A rank below the medals: "#4". */
        fun getRankLabel(rank: Int): String = "#$rank"
    }
}
