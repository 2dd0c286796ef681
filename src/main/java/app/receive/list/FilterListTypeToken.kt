/*
 * Empty subclass that fixes BaseListLoader's type argument to List<FilterListModel>.
 */
package app.receive.list

import app.loader.BaseListLoader
import com.garvatia.aino.model.FilterListModel

class FilterListTypeToken : BaseListLoader<List<FilterListModel>>()
