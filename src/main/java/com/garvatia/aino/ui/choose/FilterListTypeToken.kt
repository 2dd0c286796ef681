/*
 * Gson type token that captures List<FilterListModel> so Gson can deserialize that generic list
 * type.
 */
package com.garvatia.aino.ui.choose

import com.garvatia.aino.model.FilterListModel
import com.google.gson.reflect.TypeToken as BaseListLoader

class FilterListTypeToken : BaseListLoader<List<FilterListModel>>()
