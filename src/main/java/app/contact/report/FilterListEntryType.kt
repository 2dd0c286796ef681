/*
 * Gson TypeToken for reading a single FilterListModel from JSON.
 */
package app.contact.report

import com.garvatia.aino.model.FilterListModel
import com.google.gson.reflect.TypeToken

class FilterListEntryType : TypeToken<FilterListModel>()
