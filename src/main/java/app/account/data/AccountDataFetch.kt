/*
 * Builds a tree of account nodes for a list screen and emits it into a flow as loading, success or
 * failure resources. The class is itself a suspending function over a FlowCollector, so it can be
 * passed to a flow builder. invoke emits Loading, may emit the locally stored tree at once, and
 * then requests business data from the API. When the server's database version matches the local
 * one, the returned tasks are inserted and the tree is rebuilt and emitted again; otherwise a
 * failure is emitted. loadAccounts reads the view model's query and removedIds, and adds to its
 * selectedIds.
 */
package app.account.data

import com.garvatia.aino.model.DetailType
import com.garvatia.aino.model.Resource
import com.garvatia.aino.model.TaskData
import com.chad.library.adapter.base.entity.node.BaseNode
import app.ui.ApiErrors
import io.ktor.client.call.body
import kotlinx.coroutines.flow.FlowCollector
import account.provider.AccountNode
import app.account.data.TransactionViewModel as AccountViewModel

internal class AccountDataFetch(
    private val viewModel: AccountViewModel
) : suspend (FlowCollector<Resource<ArrayList<BaseNode>>>) -> Unit {
    override suspend fun invoke(flow: FlowCollector<Resource<ArrayList<BaseNode>>>) {
        flow.emit(Resource.Loading)
        // Unless the view model is flagged as loading, the stored tree is emitted before the
        // network call, so the screen has data while the request runs.
        if (!viewModel.loading) loadAccounts(flow)
        try {
            val response = viewModel.api.getBusinessData()
            if (response.status == ApiErrors.Success) {
                val task = response.body<TaskData>()
                val databaseVersion = task.databaseVersion
                // The local version falls back to 0 when any link in this chain is null, so a
                // server version of 0 would still count as a match.
                val currentVersion =
                    viewModel.repository.getDatabase().getDatabase()?.openHelper?.readableDatabase?.version
                        ?: 0
                if (databaseVersion == currentVersion) {
                    // The tree is rebuilt once per value the insert flow emits, so two emissions
                    // send two Success resources.
                    viewModel.repository.insertTasks(task.taskList).collect {
                        loadAccounts(flow)
                    }
                } else {
                    // On a version mismatch nothing is inserted; the collector gets UpdateDatabase
                    // as the status.
                    flow.emit(Resource.Fail(null, ApiErrors.UpdateDatabase, null))
                }
            } else {
                try {
                    // An error body may not parse as TaskData; the inner catch then reports the
                    // status without a message.
                    val task = response.body<TaskData>()
                    flow.emit(Resource.Fail(null, response.status, task.message))
                } catch (e: Throwable) {
                    flow.emit(Resource.Fail(null, response.status, null))
                }
            }
        } catch (e: Throwable) {
            // Any throw, including one from emit or from collecting the insert flow, becomes a
            // Fail that carries the exception.
            flow.emit(Resource.Fail(e, null, null))
        }
    }

    private suspend inline fun loadAccounts(flow: FlowCollector<Resource<ArrayList<BaseNode>>>) {
        val itemHash = linkedMapOf<Long, AccountNode>()
        val data = arrayListOf<BaseNode>()
        val currentDate = viewModel.dataStore.now()
        // The query chooses which top-level ids go to listItemsByIds and which detail types are
        // kept; an unknown query lists every item.
        val items = when (viewModel.query) {
            "assets" -> {
                viewModel.accountRepository
                    .listItemsByIds(listOf(1), currentDate)
                    .filter { it.detailType == DetailType.ACCOUNT }
            }

            "debts" -> {
                viewModel.accountRepository
                    .listItemsByIds(listOf(2), currentDate)
                    .filter { it.detailType == DetailType.ACCOUNT }
            }

            "income" -> {
                viewModel.accountRepository.listItemsByIds(
                    listOf(6),
                    currentDate
                ).filter { it.detailType in arrayOf(
                    DetailType.NONE,
                    DetailType.ACCOUNT,
                    DetailType.CONTACT,
                    DetailType.SHAREHOLDER
                ) }
            }

            "cost" -> {
                viewModel.accountRepository.listItemsByIds(
                    listOf(7),
                    currentDate
                ).filter { it.detailType in arrayOf(
                    DetailType.NONE,
                    DetailType.ACCOUNT,
                    DetailType.CONTACT,
                    DetailType.SHAREHOLDER
                ) }
            }

            "other" -> {
                viewModel.accountRepository
                    .listItemsByIds(listOf(1, 2, 3, 6, 7, 8), currentDate)
                    .filter { it.detailType in arrayOf(
                        DetailType.NONE,
                        DetailType.ACCOUNT,
                        DetailType.CONTACT,
                        DetailType.SHAREHOLDER
                    ) }
            }

            "financial_year" -> {
                // This case keeps all detail types, with no filter.
                viewModel.accountRepository.listItemsByIds(
                    listOf(1, 2, 3),
                    currentDate
                )
            }

            else -> {
                viewModel.accountRepository.listItems(currentDate)
            }
        }
        // Parents must come before their children: a child whose parent is not yet in itemHash is
        // stored but never attached to the tree.
        items.forEach {
            // Items without an id are skipped.
            val id = it.id ?: return@forEach
            if (it.parentId > 0) {
                val detailType = it.detailType
                val isCode = it.isSelectable
                // Depth is one less than the value removeItem(id) returns.
                val depth = viewModel.accountRepository.removeItem(id) - 1
                val node =
                    AccountNode(arrayListOf(), id, it.name, detailType, isCode, depth)
                itemHash[id] = node
                itemHash[it.parentId]?.childNode?.add(node)
            } else {
                // Root items start selected unless the user removed them, and an id already
                // selected is not added twice.
                if (!viewModel.selectedIds.contains(id) && !viewModel.removedIds.contains(id))
                    viewModel.selectedIds.add(id)
                val detailType = it.detailType
                val isCode = it.isSelectable
                val node = AccountNode(arrayListOf(), id, it.name, detailType, isCode, 0)
                itemHash[id] = node
                data.add(node)
            }
        }
        // Every selected id found in this tree is expanded; ids absent from the tree are ignored.
        val idsSize = viewModel.selectedIds.size
        for (i in 0 until idsSize) {
            itemHash[viewModel.selectedIds[i]]?.isExpanded = true
        }
        // data holds only the roots; deeper nodes are reached through childNode.
        flow.emit(Resource.Success(data))
    }
}
