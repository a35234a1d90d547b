package strings

/** Text comparisons that take null. */
object StringUtils {
    /** Whether both texts are equal (ignoring case when asked); two nulls are equal. */
    @JvmStatic
    fun equalsIgnoreCase(first: String?, second: String?, ignoreCase: Boolean): Boolean = first.equals(second, ignoreCase)

    @JvmStatic
    fun isNotEmpty(text: String?): Boolean = !text.isNullOrEmpty()

    @JvmStatic
    fun isEmpty(text: String?): Boolean = text.isNullOrEmpty()

    /** Whether a deleted flag (1 yes, 0 no) says deleted. */
    @JvmStatic
    fun isDeleted(flag: Int): Boolean = flag == 1
}
