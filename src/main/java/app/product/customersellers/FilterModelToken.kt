/*
 * Gson type token that keeps the FilterListModel type for deserialization.
 */
package app.product.customersellers

import com.garvatia.aino.model.FilterListModel
import com.google.gson.reflect.TypeToken as BaseListLoader

class FilterModelToken : BaseListLoader<FilterListModel>()
