/*
 * Gson type token keeping the full List<FilterListModel> type at runtime.
 */
package com.garvatia.aino.ui.document.fragment

import com.garvatia.aino.model.FilterListModel
import com.google.gson.reflect.TypeToken as BaseListLoader

internal class FilterListTypeToken : BaseListLoader<List<FilterListModel>>()
