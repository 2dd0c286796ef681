/*
 * Holds the full generic type List<FilterListModel>, so Gson can build typed filter lists from
 * JSON.
 */
package com.garvatia.aino.ui.tabs

import com.garvatia.aino.model.FilterListModel
import com.google.gson.reflect.TypeToken

class FilterListTypeToken : TypeToken<List<FilterListModel>>()
