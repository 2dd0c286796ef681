package app.account.data

import com.garvatia.aino.model.DetailType
import com.garvatia.aino.model.Resource
import com.garvatia.aino.model.TaskData
import com.chad.library.adapter.base.entity.node.BaseNode
import app.ui.ApiErrors
import io.ktor.client.call.body
import kotlinx.coroutines.flow.FlowCollector
import account.provider.AccountNode

internal class AccountDataFetch(
    private val viewModel: AccountViewModel
) {
    suspend operator fun invoke(flow: FlowCollector<Resource<ArrayList<BaseNode>>>) {
        flow.emit(Resource.Loading)
        // Shows locally stored accounts before the network call, so the list appears even if the
        // request fails; skipped while the view model reports loading.
        if (!viewModel.loading) loadAccounts(flow)
        try {
            val response = viewModel.repositories.getBusinessData()
            if (response.status == ApiErrors.Success) {
                val task = response.body<TaskData>()
                val databaseVersion = task.databaseVersion
                val currentVersion =
                    viewModel.dataStore.databaseHolder.helper()?.openHelper?.readableDatabase?.version
                        ?: 0
                // Tasks are applied only when the server's database version matches the local
                // schema; a missing local database counts as version 0.
                if (databaseVersion == currentVersion) {
                    viewModel.dataStore.insertTasks(task.taskList).collect {
                        // Reloads and re-emits the full tree after each emission of the tasks
                        // flow, so the collector may receive several Success values.
                        loadAccounts(flow)
                    }
                } else {
                    flow.emit(Resource.Fail(errorCode = ApiErrors.UpdateDatabase))
                }
            } else {
                try {
                    // An error body may not parse as TaskData; the inner catch then reports only
                    // the status code.
                    val task = response.body<TaskData>()
                    flow.emit(Resource.Fail(errorCode = response.status, errorMessage = task.message))
                } catch (e: Throwable) {
                    flow.emit(Resource.Fail(errorCode = response.status))
                }
            }
        } catch (e: Throwable) {
            flow.emit(Resource.Fail(e))
        }
    }

    private suspend inline fun loadAccounts(flow: FlowCollector<Resource<ArrayList<BaseNode>>>) {
        val itemHash = linkedMapOf<Long, AccountNode>()
        val data = arrayListOf<BaseNode>()
        val currentDate = viewModel.dateHelper.currentDate()
        // Unknown or null queries fall back to the full account list without a detail-type filter.
        val items = when (viewModel.query) {
            "assets" -> {
                viewModel.accountsRepository
                    .findItemsByPropertyId(listOf(1), currentDate)
                    .filter { it.detailType == DetailType.ACCOUNT }
            }

            "debts" -> {
                viewModel.accountsRepository
                    .findItemsByPropertyId(listOf(2), currentDate)
                    .filter { it.detailType == DetailType.ACCOUNT }
            }

            "income" -> {
                viewModel.accountsRepository.findItemsByPropertyId(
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
                viewModel.accountsRepository.findItemsByPropertyId(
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
                viewModel.accountsRepository
                    .findItemsByPropertyId(listOf(1, 2, 3, 6, 7, 8), currentDate)
                    .filter { it.detailType in arrayOf(
                        DetailType.NONE,
                        DetailType.ACCOUNT,
                        DetailType.CONTACT,
                        DetailType.SHAREHOLDER
                    ) }
            }

            "financial_year" -> {
                viewModel.accountsRepository.findItemsByPropertyId(
                    listOf(1, 2, 3),
                    currentDate
                )
            }

            else -> {
                viewModel.accountsRepository.accountsList(currentDate)
            }
        }
        items.forEach {
            val id = it.id
            if (it.parentId > 0) {
                val detailType = it.detailType
                val isCode = it.isSelectable
                // Depth is one less than the value removeItem returns for this id.
                val depth = viewModel.accountsRepository.removeItem(id) - 1
                val node =
                    AccountNode(arrayListOf(), id, it.name, detailType, isCode, depth)
                itemHash[id] = node
                // The parent must already be in itemHash, so items are expected parent-first; a
                // child whose parent appears later, or is absent, is kept in itemHash but attached
                // to no tree.
                itemHash[it.parentId]?.childNodes?.add(node)
            } else {
                // Root ids are expanded by default unless already listed or explicitly collapsed
                // through removedId.
                if (!viewModel.selectedId.contains(id) && !viewModel.removedId.contains(id))
                    viewModel.selectedId.add(id)
                val detailType = it.detailType
                val isCode = it.isSelectable
                val node = AccountNode(arrayListOf(), id, it.name, detailType, isCode, 0)
                itemHash[id] = node
                data.add(node)
            }
        }
        // Expansion runs after the whole tree is built, so selected ids at any depth are found;
        // ids not in this result are ignored.
        val idsSize = viewModel.selectedId.size
        for (i in 0 until idsSize) {
            itemHash[viewModel.selectedId[i]]?.isExpanded = true
        }
        flow.emit(Resource.Success(data))
    }
}
