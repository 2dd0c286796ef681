/*
 * Binds BaseListLoader to List<FilterListModel> and adds no members.
 */
package com.garvatia.aino.ui.invoice.list

import com.garvatia.aino.model.FilterListModel
import loader.BaseListLoader

class FilterListTypeToken : BaseListLoader<List<FilterListModel>>()
