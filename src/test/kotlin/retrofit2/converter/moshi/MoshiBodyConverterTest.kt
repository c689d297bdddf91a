/*
 * Checks MoshiResponseBodyConverter with a map adapter: a leading byte order mark is skipped
 * before parsing, and any content after the first JSON value makes convert fail with an
 * IOException.
 */
package retrofit2.converter.moshi

import com.squareup.moshi.Moshi
import okhttp3.MediaType
import okhttp3.ResponseBody
import org.junit.Assert.assertEquals
import org.junit.Test
import java.io.IOException

class MoshiBodyConverterTest {
    private val converter = MoshiResponseBodyConverter(Moshi.Builder().build().adapter(Map::class.java))
    private val json = MediaType.get("application/json")

    @Test
    fun skipsByteOrderMarkAndRejectsTrailingTokens() {
        val body = ResponseBody.create(json, "\uFEFF{\"name\":\"value\"}")
        assertEquals(mapOf("name" to "value"), converter.convert(body))

        val trailing = ResponseBody.create(json, "{\"name\":\"value\"} {}")
        try {
            converter.convert(trailing)
            // Reached only if convert returns; an AssertionError is not an IOException, so it
            // escapes the catch below and fails the test.
            throw AssertionError("trailing tokens were accepted")
        } catch (expected: IOException) {
        }
    }
}
