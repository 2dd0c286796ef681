package app.shareholder

import androidx.lifecycle.ViewModel
import app.api.BusinessApi
import app.dao.ContactRepository
import app.dao.ShareholderRepository
import app.ui.Clock
import app.ui.DatabaseHelper

class ShareholderViewModel(
    val api: ShareholderRepository,
    val contactAliasApi: ContactRepository,
    val shareholderApi: BusinessApi,
    val localStore: DatabaseHelper,
    val clock: Clock
) : ViewModel() {
    /**
     * Skips only the local list emission before a data refresh; server calls still run.
     */
    var isOffline: Boolean = false
}
