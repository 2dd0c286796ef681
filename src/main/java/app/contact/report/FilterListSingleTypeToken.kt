/*
 * Empty subclass that binds p9.a_2 to the single FilterListModel type.
 */
package app.contact.report

import com.garvatia.aino.model.FilterListModel

class FilterListSingleTypeToken: p9.a_2<FilterListModel>()
