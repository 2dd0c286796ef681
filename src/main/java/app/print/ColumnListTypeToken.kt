/*
 * Gives Gson the generic List<PrintTableListModel> type for parsing saved column lists.
 */
package app.print

import com.garvatia.aino.model.PrintTableListModel
import com.google.gson.reflect.TypeToken

class ColumnListTypeToken : TypeToken<List<PrintTableListModel>>()
