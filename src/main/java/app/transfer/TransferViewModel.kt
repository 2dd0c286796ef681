package app.transfer

import androidx.lifecycle.ViewModel

import app.api.BusinessApi
import app.ui.Clock
import app.ui.DatabaseHelper
import app.ui.PrefsStore

import com.garvatia.aino.model.FilterListModel

import app.dao.SourceRepository
import app.dao.TransferRepository

class TransferViewModel(
    val remoteSource: TransferRepository,
    val localSource: SourceRepository,
    val api: BusinessApi,
    val taskRepository: DatabaseHelper,
    val store: PrefsStore,
    val clock: Clock,
) : ViewModel() {

    /**
     * Plain mutable flag with no synchronization; read and write it from the same thread.
     */
    var fetching = false
    var filters: MutableList<FilterListModel> = mutableListOf()
}
