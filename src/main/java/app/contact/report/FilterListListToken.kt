/*
 * Fixes p9.a_2's type argument to List<FilterListModel> through an empty subclass.
 */
package app.contact.report

import com.garvatia.aino.model.FilterListModel

class FilterListListToken: p9.a_2<List<FilterListModel>>()
