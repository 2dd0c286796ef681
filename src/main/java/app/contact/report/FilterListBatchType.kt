/*
 * Gson TypeToken that keeps the generic List<FilterListModel> type for deserialization.
 */
package app.contact.report

import com.garvatia.aino.model.FilterListModel
import com.google.gson.reflect.TypeToken

class FilterListBatchType : TypeToken<List<FilterListModel>>()
