/*
 * Gson type token for List<FilterListModel>, used for transaction filter lists.
 */
package app.product.customersellers

import com.garvatia.aino.model.FilterListModel
import com.google.gson.reflect.TypeToken as BaseListLoader

class ProductTransactionFilterListToken : BaseListLoader<List<FilterListModel>>()
