/*
 * A ViewModel holding four constructor dependencies and mutable state: two lists of ids, a query
 * string that starts empty and a loading flag that starts false.
 */
package app.account.data

import androidx.lifecycle.ViewModel
import app.api.BusinessApi
import app.dao.ItemRepository
import app.ui.Clock
import app.ui.DatabaseHelper

class TransactionViewModel(
    val api : BusinessApi,
    val accountRepository : ItemRepository,
    val repository : DatabaseHelper,
    val dataStore: Clock,
) : ViewModel() {

    val selectedIds = ArrayList<Long>()

    val removedIds = ArrayList<Long>()


    var query : String = ""
    var loading: Boolean = false
}
