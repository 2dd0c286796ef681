package app.ui

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonPrimitive
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type

/**
 * Writes qh.b_2 as one JSON string and reads it back from one.
 */
class JsonTypeAdapterFactory : JsonSerializer<qh.b_2>, JsonDeserializer<qh.b_2> {
    override fun serialize(
        src: qh.b_2?,
        typeOfSrc: Type,
        context: JsonSerializationContext
    ): JsonPrimitive {
        return JsonPrimitive(
            vh.h_2.F.b(src)
        )
    }

    override fun deserialize(
        json: JsonElement,
        typeOfT: Type,
        context: JsonDeserializationContext
    ): qh.b_2 {
        // Gson throws here unless the element is a string primitive or a one-element array.
        val s = json.asString
        val opts = vh.h_2.e0
        // Use the shared parser when its flag d is already set, else a copy with d set and f cleared.
        return qh.b_2.p(s, if (opts.d) opts else vh.b_2(opts.a, opts.b, opts.c, true, opts.e, null, opts.g, opts.h))
    }
}
