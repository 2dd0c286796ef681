/*
 * Lets Gson turn Joda DateTime values into ISO 8601 text and back. serialize prints the full
 * date-time form with milliseconds and offset, while deserialize accepts any form the ISO parser
 * allows.
 */
package app.ui

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonPrimitive
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type
import org.joda.time.DateTime
import org.joda.time.format.ISODateTimeFormat

/**
 * Writes DateTime as one JSON string and reads it back from one.
 */
class DateTimeJsonAdapter : JsonSerializer<DateTime>, JsonDeserializer<DateTime> {
    override fun serialize(
        src: DateTime?,
        typeOfSrc: Type,
        context: JsonSerializationContext
    ): JsonPrimitive {
        // Example: a value at 09:05:00 with offset +03:30 prints as a date followed by
        // T09:05:00.000+03:30, which deserialize reads back with the same offset.
        return JsonPrimitive(
            ISODateTimeFormat.dateTime().print(src)
        )
    }

    override fun deserialize(
        json: JsonElement,
        typeOfT: Type,
        context: JsonDeserializationContext
    ): DateTime {
        // Gson throws here unless the element is a string primitive or a one-element array.
        val s = json.asString
        val opts = ISODateTimeFormat.dateTimeParser()
        // The parser keeps the offset written in the text.
        return DateTime.parse(s, opts.withOffsetParsed())
    }
}
