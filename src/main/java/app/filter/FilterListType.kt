/*
 * Captures the generic List<FilterListModel> type so Gson can build lists of rows.
 */
package app.filter

import com.garvatia.aino.model.FilterListModel
import com.google.gson.reflect.TypeToken

class FilterListType : TypeToken<List<FilterListModel>>()
