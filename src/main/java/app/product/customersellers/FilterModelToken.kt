package app.product.customersellers

import com.garvatia.aino.model.FilterListModel
import p9.BaseListLoader

/**
 * A type token for a single filter model, not a list.
 */
class FilterModelToken : BaseListLoader<FilterListModel>()
