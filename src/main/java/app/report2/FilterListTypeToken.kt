package app.report2

import com.garvatia.aino.model.FilterListModel
import com.google.gson.reflect.TypeToken

// Carries the FilterListModel type for Gson deserialization
class FilterListTypeToken : TypeToken<FilterListModel>()
