package cheque.view

import com.garvatia.aino.model.FilterListModel
import p9.a_2

/**
 * Captures the generic type of a filter model list.
 */
class FilterListTypeToken : a_2<List<FilterListModel>>()
