package strings

/** Text comparisons that take null. */
object StringUtils {
    /** Whether both texts are equal (ignoring case when asked); two nulls are equal. */
    @JvmStatic
    fun equalsIgnoreCase(first: String?, second: String?, ignoreCase: Boolean): Boolean = first.equals(second, ignoreCase)
}
