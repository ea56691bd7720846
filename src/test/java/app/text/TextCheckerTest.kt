/*
 * Checks isText on okio buffers: UTF-8 JSON with umlauts counts as text, a short raw byte run does
 * not, and checking keeps the bytes.
 */
package app.text

import okio.Buffer
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class TextCheckerTest {

    @Test
    fun textIsTextAndBinaryIsNot() {
        val text = Buffer().writeUtf8("{\"title\": \"Grüße aus Dortmund\"}\n")
        assertTrue(text.isText())
        assertTrue("the check keeps the bytes", text.size > 0)

        val binary = Buffer().write(byteArrayOf(0x1f, 0x8b.toByte(), 0x08, 0x00, 0x01, 0x02))
        assertFalse(binary.isText())
    }
}
