/*
 * Captures the List<FilterListModel> type so Gson can deserialize the filter list.
 */
package com.garvatia.aino.ui.contact.fragment

import com.garvatia.aino.model.FilterListModel
import com.google.gson.reflect.TypeToken

class FilterListTypeToken : TypeToken<List<FilterListModel>>()
