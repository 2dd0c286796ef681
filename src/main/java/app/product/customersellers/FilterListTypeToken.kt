/*
 * Gson type token that supplies the generic type for deserializing FilterListModel JSON.
 */
package app.product.customersellers

import com.garvatia.aino.model.FilterListModel
import com.google.gson.reflect.TypeToken

internal class FilterListTypeToken : TypeToken<FilterListModel>()
