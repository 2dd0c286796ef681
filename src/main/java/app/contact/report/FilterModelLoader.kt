/*
 * Captures FilterListModel as a Gson TypeToken for parsing one filter.
 */
package app.contact.report

import com.garvatia.aino.model.FilterListModel
import com.google.gson.reflect.TypeToken

class FilterModelLoader :
    TypeToken<FilterListModel>()
