/*
 * Captures the generic type List<FilterListModel> so Gson can deserialize a JSON array of filters.
 */
package app.contact.report

import com.garvatia.aino.model.FilterListModel
import com.google.gson.reflect.TypeToken

class FilterListsLoader :
    TypeToken<List<FilterListModel>>()
