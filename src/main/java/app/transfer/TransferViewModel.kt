package app.transfer

import androidx.lifecycle.ViewModel

import app.api.BusinessApi
import app.ui.Clock
import app.ui.DatabaseHelper
import app.ui.PrefsStore

import com.garvatia.aino.model.FilterListModel
import kotlinx.coroutines.flow.flow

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
    var refresh = false

    fun load() = flow { TransferDataFetch.fetch(this, this@TransferViewModel) }

    fun getTransfer(id: Long) = flow { fetchTransferDetails(this@TransferViewModel, id) }

    fun delete(id: Long) = flow { DeleteTransferAction(this@TransferViewModel, id)(this) }
}
