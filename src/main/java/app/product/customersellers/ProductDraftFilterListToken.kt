/*
 * Gson type token for List<FilterListModel>, keeping the element type at runtime.
 */
package app.product.customersellers

import com.garvatia.aino.model.FilterListModel
import com.google.gson.reflect.TypeToken as BaseListLoader

class ProductDraftFilterListToken : BaseListLoader<List<FilterListModel>>()
