/*
 * Emits the preference store's stored phone for the contact id, without Loading or error wrapping.
 */
package app.setting.update

import kotlinx.coroutines.flow.FlowCollector

suspend fun FlowCollector<Any?>.getContactAliasById(viewModel: SettingViewModel, contactId: Long) {
    val result = viewModel.preferenceStore.findContactPhone(contactId)
    emit(result)
}
