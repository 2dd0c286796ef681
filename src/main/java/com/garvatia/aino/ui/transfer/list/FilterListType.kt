/*
 * Gson TypeToken subclass that keeps the List<FilterListModel> element type at runtime.
 */
package com.garvatia.aino.ui.transfer.list

import com.garvatia.aino.model.FilterListModel
import com.google.gson.reflect.TypeToken as BaseListLoader

class FilterListType : BaseListLoader<List<FilterListModel>>() {}
