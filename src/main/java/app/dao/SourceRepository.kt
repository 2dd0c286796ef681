/*
 * Declares operations on sources: filtered listings, details, the first entry, titles, tab and
 * source transactions, and type lookups.
 */
package app.dao

import app.data.contact.SourceRecord
import com.garvatia.aino.model.SourceDetailsModel
import com.garvatia.aino.model.SourceFirstModel
import com.garvatia.aino.model.SourceListModel
import com.garvatia.aino.model.SourceTransactionListModel
import com.garvatia.aino.model.SourceType
import com.garvatia.aino.model.TabTransactionListModel

interface SourceRepository {
    /**
     * This is an overload of findSourceDetails(id). That version takes only an id and returns a
     * SourceRecord instead of a SourceDetailsModel.
     */
    suspend fun findSourceDetails(companyId: Long, id: Long, name: String): SourceDetailsModel

    suspend fun listSources(
        isActive: Boolean,
        search: String,
        type: SourceType,
        count: Int,
        companyId: Long
    ): List<SourceListModel>

    suspend fun listTabTransactions(companyId: Long): List<TabTransactionListModel>

    /**
     * findSourceType is a plain call, while loadSourceType suspends. Both map an id to a
     * SourceType.
     */
    fun findSourceType(id: Long): SourceType

    suspend fun findSourceFirst(companyId: Long, id: Long): SourceFirstModel

    suspend fun loadSourceType(id: Long): SourceType

    suspend fun findSourceTitle(id: Long): String

    suspend fun listSourceTransactions(
        companyId: Long,
        id: Long
    ): List<SourceTransactionListModel>

    suspend fun findSourceDetails(id: Long): SourceRecord
}
