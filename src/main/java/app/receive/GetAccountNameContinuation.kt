/*
 * Emits one value: the account repository's name for the given account.
 */
package app.receive

import kotlinx.coroutines.flow.flow

fun ReceiveViewModel.getAccountName(accountId: Long) = flow {

    emit(
        accountRepository.findItemName(accountId)
    )
}
