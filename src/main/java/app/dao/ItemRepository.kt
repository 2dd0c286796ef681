/*
 * Declares suspend operations on items backed by Account records: counts, id lists, lookups by id
 * or by a list of ids, detail type, removal and listing.
 */
package app.dao

import app.data.contact.Account
import com.garvatia.aino.model.DetailType
import com.garvatia.aino.model.AccountTitleListModel

interface ItemRepository {
    suspend fun countItems(companyId: Long): Long
    suspend fun deleteItem(id: Long): List<AccountTitleListModel>
    /**
     * Returns Account?, so callers must handle a null result.
     */
    suspend fun findItemById(id: Long): Account?
    suspend fun findItemName(id: Long?): String
    suspend fun countItemsByType(type: Int, pid: Long): Long
    suspend fun listItemIds(companyId: Long): List<Long>
    suspend fun listItemsByIds(ids: List<Int>, companyId: Long): List<Account>
    suspend fun findDetailType(id: Long?, companyId: Long): DetailType
    suspend fun removeItem(id: Long?): Int
    suspend fun listItems(companyId: Long): List<Account>
}
