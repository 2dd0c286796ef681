/*
 * Gson TypeToken subclass that captures FilterListModel's type for JSON conversion.
 */
package app.report2

import com.garvatia.aino.model.FilterListModel
import com.google.gson.reflect.TypeToken as a_2

class FilterListType : a_2<FilterListModel>()
