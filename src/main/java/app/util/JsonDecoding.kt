/*
 * Turns JSON strings back into typed values through Gson; the reified type, captured by an
 * anonymous TypeToken, keeps generic arguments such as a list's element type when decoding.
 */
package app.util

import app.ui.DateTimeJsonAdapter
import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken
import org.joda.time.DateTime

/**
 * Reads a dialog's JSON answer (a filter list or one filter) back, with dates as the dialogs write them; an
 * empty string gives null.
 */
inline fun <reified T> String.decodeTo(): T? =
    GsonBuilder().registerTypeAdapter(DateTime::class.java, DateTimeJsonAdapter()).create()
        .fromJson(this, object : TypeToken<T>() {}.type)

/**
 * A null result becomes a new empty list, so callers always get a mutable list.
 */
inline fun <reified T> String.decodeToList(): MutableList<T> =
    decodeTo<MutableList<T>>() ?: mutableListOf()
