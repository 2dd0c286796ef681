/*
 * A Gson TypeToken subclass that carries FilterListModel as the type Gson should use.
 */
package com.garvatia.aino.ui.report.exploreaccounts

import com.garvatia.aino.model.FilterListModel
import com.google.gson.reflect.TypeToken as a_2

class ExploreAccountsFilterList : a_2<FilterListModel>()
