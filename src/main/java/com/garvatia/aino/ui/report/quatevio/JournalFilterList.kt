/*
 * Declares a named subclass of a_2 whose single type argument is FilterListModel.
 */
package com.garvatia.aino.ui.report.quatevio

import com.garvatia.aino.model.FilterListModel
import p9.a_2

class JournalFilterList : a_2<FilterListModel>()
