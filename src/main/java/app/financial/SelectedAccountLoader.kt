/*
 * Emits the name that the remote source finds for the selected id.
 */
package app.financial

import kotlinx.coroutines.flow.FlowCollector

suspend fun FlowCollector<String?>.loadSelectedAccount(
    viewModel: FinancialViewModel,
    selectedId: Long?
) {
    emit(viewModel.remoteSource.findItemName(selectedId))
}
