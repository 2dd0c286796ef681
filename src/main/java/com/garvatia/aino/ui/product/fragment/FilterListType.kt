/*
 * A Gson TypeToken subclass that keeps the generic type MutableList<FilterListModel> available at
 * runtime.
 */
package com.garvatia.aino.ui.product.fragment

import com.garvatia.aino.model.FilterListModel
import com.google.gson.reflect.TypeToken as BaseListLoader

class FilterListType : BaseListLoader<MutableList<FilterListModel>>()
