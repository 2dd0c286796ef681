package app.transfer

import androidx.lifecycle.ViewModel

import app.api.BusinessApi
import app.ui.Clock
import app.ui.DatabaseHelper
import app.ui.PrefsStore

import com.garvatia.aino.model.FilterListModel
import com.garvatia.aino.model.TransferDetailsModel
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

    /** A source's name, for the transfer form's origin and destination. */
    fun sourceName(id: Long) = flow { SourceNameAction(this@TransferViewModel, id)(this) }

    /** The stored transfer the form edits. */
    fun transfer(id: Long) = flow<TransferDetailsModel?> { emit(remoteSource.findTransferDetails(id, clock.now())) }

    /** Saves the form's transfer: a new one for id 0, else that one edited; the server's answer as a Resource. */
    fun addOrEditTransfer(
        id: Long, number: Long?, date: String, description: String, price: Long, originId: Long, originWagePrice: Long,
        originReference: String, destinationId: Long, destinationWagePrice: Long, destinationReference: String,
    ) = flow {
        AddOrEditTransferAction(id, this@TransferViewModel, number, originId, destinationId, price, description,
            originReference, destinationReference, originWagePrice, destinationWagePrice, date)(this)
    }
}
