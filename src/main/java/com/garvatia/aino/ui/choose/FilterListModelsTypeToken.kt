package com.garvatia.aino.ui.choose

import com.garvatia.aino.model.FilterListModel
import loader.BaseListLoader

/**
 * Captures the same List<FilterListModel> type as FilterListTypeToken.
 */
class FilterListModelsTypeToken : BaseListLoader<List<FilterListModel>>()
