/*
 * Declares suspend queries that list and count shareholders for a pid.
 */
package app.dao

import com.garvatia.aino.model.ShareholderListModel

interface ShareholderRepository {
    suspend fun listShareholders(pid: Long): List<ShareholderListModel>
    suspend fun countShareholders(pid: Long): Long
}
