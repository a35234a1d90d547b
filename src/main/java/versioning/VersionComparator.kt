package versioning

/**
 * Compares dotted version names part by part as numbers ("1.10.0" is newer than "1.9.2"). A
 * missing part counts as 0 and only the leading digits of a part are read ("2.1-beta" is 2.1).
 */
object VersionComparator {

    /** 1 when [latest] is newer than [installed], -1 when it is older, 0 when both are the same. */
    @JvmStatic
    fun compareVersions(latest: String?, installed: String?): Int {
        val a = parts(latest)
        val b = parts(installed)
        for (i in 0 until maxOf(a.size, b.size)) {
            val x = a.getOrElse(i) { 0 }
            val y = b.getOrElse(i) { 0 }
            if (x != y) return if (x > y) 1 else -1
        }
        return 0
    }

    private fun parts(version: String?): List<Int> =
        version.orEmpty().trim().split('.').map { part ->
            part.trim().takeWhile { it.isDigit() }.toIntOrNull() ?: 0
        }
}
