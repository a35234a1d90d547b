/*
 * Holds one source position with file and package hash, compared by value.
 */
package sourcemap

data class SourceLocation(
    val lineNumber: Int,
    val offset: Int,
    val length: Int,
    val sourceFile: String?,
    val packageHash: Int
)
