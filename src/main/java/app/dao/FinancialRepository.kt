/*
 * Declares suspend queries for financial entries: one list that takes no parameters, and
 * SourceRemainListModel rows filtered by a SourceType, a count and a company id.
 */
package app.dao

import com.garvatia.aino.model.FinancialListModel
import com.garvatia.aino.model.SourceRemainListModel
import com.garvatia.aino.model.SourceType

interface FinancialRepository {
    suspend fun listFinancials(): List<FinancialListModel>
    suspend fun listSourceRemains(
        type: SourceType,
        count: Int,
        companyId: Long
    ): List<SourceRemainListModel>
}
