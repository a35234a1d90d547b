package versioning

object VersionComparator {
    /** 1 when first is the newer dotted version, -1 when second is, 0 when they are equal. */
    @JvmStatic
    fun compareVersions(first: String, second: String?): Int {
        val a = first.split('.').map { it.toIntOrNull() ?: 0 }
        val b = second.orEmpty().split('.').map { it.toIntOrNull() ?: 0 }
        for (i in 0 until maxOf(a.size, b.size)) {
            val c = a.getOrElse(i) { 0 }.compareTo(b.getOrElse(i) { 0 })
            if (c != 0) return c
        }
        return 0
    }
}
