/*
 * A Gson TypeToken subclass that gives Gson FilterListModel as the target type for ledger filters.
 */
package com.garvatia.aino.ui.report.ledger

import com.garvatia.aino.model.FilterListModel
import com.google.gson.reflect.TypeToken as a_2

class LedgerFilterList : a_2<FilterListModel>()
