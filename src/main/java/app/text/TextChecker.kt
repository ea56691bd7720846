@file:JvmName("TextChecker")

package app.text

import java.io.EOFException
import okio.Buffer

/**
 * Uses a simple heuristic (at most 16 code points read from the first 64 bytes)
 * to check if a [Buffer] contains text or not.
 *
 * @return true if text, false otherwise
 */
fun Buffer.isText(): Boolean {
    try {
        val head = Buffer()
        // Copies instead of reading, so the receiver keeps its bytes and size.
        copyTo(
            head,
            0,
            size.coerceAtMost(64)
        )
        repeat(16) {
            // Empty input, or fewer than 16 code points, counts as text.
            if (head.exhausted()) {
                return true
            }
            val codePoint = head.readUtf8CodePoint()
            // Rules: no control-characters except for whitespace
            if (Character.isISOControl(codePoint) && !Character.isWhitespace(codePoint)) {
                return false
            }
        }
        return true
    } catch (eofException: EOFException) {
        return false
    }
}
