package com.garvatia.aino.ui.choose

import com.garvatia.aino.model.FilterListModel
import com.google.gson.reflect.TypeToken as a_2

// Carries the generic type List<FilterListModel>
class FilterListTypeToken2 :

    a_2<List<FilterListModel>>()
