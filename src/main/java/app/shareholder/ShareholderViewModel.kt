/*
 * Exposes cold flows for listing shareholders, reading a contact alias and updating shareholders.
 * Each flow hands its body to a helper class that gets this view model's repositories, API, local
 * store and clock.
 */
package app.shareholder

import androidx.lifecycle.ViewModel
import app.api.BusinessApi
import app.dao.ContactRepository
import app.dao.ShareholderRepository
import app.ui.Clock
import app.ui.DatabaseHelper
import com.garvatia.aino.model.ShareholderListModel
import kotlinx.coroutines.flow.flow

class ShareholderViewModel(
    val api: ShareholderRepository,
    val contactAliasApi: ContactRepository,
    val shareholderApi: BusinessApi,
    val localStore: DatabaseHelper,
    val clock: Clock
) : ViewModel() {
    /**
     * This is read only when a shareholder list flow starts, where it decides whether the list is
     * emitted before the sync.
     */
    var isOffline: Boolean = false

    fun getShareholdersFlow() = flow { ShareholderDataLambda(this@ShareholderViewModel)(this) }

    fun getContactAlias(contactId: Long) = flow { ContactAliasLambda(this@ShareholderViewModel, contactId)(this) }

    /** Sends the whole list; the server checks it and answers with its tasks. */
    fun updateShareholders(shareholders: List<ShareholderListModel>) = flow { ShareholderUpdateLambda(this@ShareholderViewModel, shareholders)(this) }
}
