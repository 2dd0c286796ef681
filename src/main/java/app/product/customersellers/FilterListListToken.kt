/*
 * Captures the generic type List<FilterListModel> as a Gson TypeToken.
 */
package app.product.customersellers

import com.garvatia.aino.model.FilterListModel
import com.google.gson.reflect.TypeToken as BaseListLoader

class FilterListListToken : BaseListLoader<List<FilterListModel>>()
