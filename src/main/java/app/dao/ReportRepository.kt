/*
 * Declares suspend queries and updates behind accounting reports: sub-documents, explorer
 * accounts, ledgers, transactions, balance sheets, operation balances, journals, capital and
 * income statements, title updates and exports. Several lists and counts are filtered by an Int
 * type alongside the company id.
 */
package app.dao

import com.garvatia.aino.model.BalanceSheetListModel
import com.garvatia.aino.model.CapitalStatementListModel
import com.garvatia.aino.model.IncomeStatementListModel
import com.garvatia.aino.model.JournalListModel
import com.garvatia.aino.model.ExplorerAccountsListModel
import com.garvatia.aino.model.LedgerListModel
import com.garvatia.aino.model.OperationBalanceListModel
import com.garvatia.aino.model.SubDocumentListModel
import com.garvatia.aino.model.TransactionListModel

interface ReportRepository {
    /**
     * Takes the same rt and nowMillis pair as DocumentRepository.findDocumentDetails. The result
     * is a MutableList that callers may modify.
     */
    suspend fun listSubDocuments(rt: Long, nowMillis: Long): MutableList<SubDocumentListModel>

    suspend fun listExplorerAccounts(companyId: Long, id: Long): List<ExplorerAccountsListModel>

    suspend fun listLedgerIds(companyId: Long): List<Long>

    suspend fun saveReport(id: Long): List<IncomeStatementListModel>

    suspend fun updateReportTitle(companyId: Long, id: Long, title: String, subtitle: String): Long

    suspend fun countReportsByType(type: Int, companyId: Long): Long

    suspend fun listTransactions(companyId: Long, id: Long): MutableList<TransactionListModel>

    suspend fun listLedgers(companyId: Long, id: Long): List<LedgerListModel>

    suspend fun listBalanceSheets(type: Int, companyId: Long): List<BalanceSheetListModel>

    suspend fun listOperationBalances(
        type: Int,
        companyId: Long
    ): List<OperationBalanceListModel>

    suspend fun listDailyOffices(companyId: Long): List<JournalListModel>

    suspend fun countOperations(type: Int, companyId: Long): Long

    suspend fun loadReportOptions(companyId: Long): List<BalanceSheetListModel>

    suspend fun listCapitalStatements(companyId: Long): List<CapitalStatementListModel>

    /**
     * exportReport takes id and pid, while exportReportAsync takes companyId and id. Both take the
     * date range as two Strings and return a Long.
     */
    suspend fun exportReport(id: Long, pid: Long, startDate: String, endDate: String): Long

    suspend fun exportReportAsync(companyId: Long, id: Long, from: String, to: String): Long
}
