/*
 * Captures FilterListModel as a Gson TypeToken for use at runtime.
 */
package app.product.customersellers

import com.garvatia.aino.model.FilterListModel
import com.google.gson.reflect.TypeToken as BaseListLoader

class FilterListModelTypeToken : BaseListLoader<FilterListModel>()
