/*
 * Fetches a contact's phone from the view model's contact repository and emits it as one flow
 * value.
 */
package app.shareholder

import kotlinx.coroutines.flow.FlowCollector

internal class ContactAliasLambda(private val viewModel: ShareholderViewModel, private val contactId: Long) {
    suspend operator fun invoke(prop: FlowCollector<String>) {
        val result = viewModel.contactAliasApi.findContactPhone(contactId)
        prop.emit(result)
    }
}
