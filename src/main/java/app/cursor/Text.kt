package app.cursor

/**
 * Trims the indent of a multi-line string and joins its lines with spaces.
 */
fun String.trimIndentNewline(): String {
    // Only "\n" is replaced, so a "\r" left over from CRLF line endings stays in the text.
    return this.trimIndent().replace("\n", " ")
}
