/*
 * Subclassing Gson's TypeToken records FilterListModel as the type to deserialize.
 */
package com.garvatia.aino.ui.report

import com.garvatia.aino.model.FilterListModel
import com.google.gson.reflect.TypeToken as a_2

class ReportFilterList : a_2<FilterListModel>()
