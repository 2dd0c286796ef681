/*
 * Captures the type List<FilterListModel> at runtime so Gson can deserialize a JSON array into
 * filter models.
 */
package app.payment.list

import com.garvatia.aino.model.FilterListModel
import com.google.gson.reflect.TypeToken

class FilterListTypeToken : TypeToken<List<FilterListModel>>()
