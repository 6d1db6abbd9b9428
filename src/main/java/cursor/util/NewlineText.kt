/*
 * Removes common indentation, then joins the lines with single spaces.
 */
package cursor.util

fun String.trimIndentNewline() = trimIndent().replace("\n", " ")
