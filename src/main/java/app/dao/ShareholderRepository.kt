package app.dao

import com.garvatia.aino.model.ShareholderListModel

/**
 * Both members are scoped to one company.
 */
interface ShareholderRepository {
    suspend fun listShareholders(companyId: Long): List<ShareholderListModel>
    suspend fun countShareholders(companyId: Long): Long
}
