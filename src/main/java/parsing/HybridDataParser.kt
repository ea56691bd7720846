package parsing

import at.apa.pdfwlclient.lensing.hybrid.model.HybridData
import com.google.gson.Gson
import com.google.gson.JsonParseException
import com.google.gson.JsonParser

/**
 * Reads a feed document (full, delta or push) into HybridData by property name.
 */
object HybridDataParser {

    /**
     * Null when the text is not a JSON object with a status, i.e. not a feed document.
     */
    fun parse(text: String): HybridData? {
        val json = try {
            JsonParser.parseString(text)
        } catch (e: JsonParseException) {
            return null
        }
        if (!json.isJsonObject || !json.asJsonObject.has("status")) {
            return null
        }
        return Gson().fromJson(json, HybridData::class.java)
    }
}
