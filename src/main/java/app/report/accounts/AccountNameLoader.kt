/*
 * Fetches the name for modelId from the view model's accountDao and emits it, even when null, as
 * the flow's only value.
 */
package app.report.accounts

import kotlinx.coroutines.flow.FlowCollector

class AccountNameLoader(
        private val viewModel: ExplorerAccountsViewModel,
        private val modelId: Long,
) : suspend (FlowCollector<String?>) -> Unit {

    override suspend fun invoke(flow: FlowCollector<String?>) {
        val title = viewModel.accountDao.findItemName(modelId)
        flow.emit(title)
    }
}
