package com.garvatia.aino.ui.choose

import com.garvatia.aino.model.FilterListModel
import loader.BaseListLoader

/**
 * Captures the generic type List<FilterListModel> for a list loader.
 */
class FilterListTypeToken : BaseListLoader<List<FilterListModel>>()
