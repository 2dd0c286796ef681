/*
 * Gson TypeToken subclass that captures the generic type MutableList<FilterListModel> for JSON
 * conversion.
 */
package app.report2

import com.garvatia.aino.model.FilterListModel
import com.google.gson.reflect.TypeToken as a_2

class FilterListListType : a_2<MutableList<FilterListModel>>()
