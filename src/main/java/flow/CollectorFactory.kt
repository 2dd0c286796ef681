package flow

import apps.AppDao
import viewmodels.AccountBalanceViewModel

/**
 * Creates [AccountBalanceViewModel.Subscription]s for an [AppDao].
 */
interface CollectorFactory {

    /**
     *  Returns a [AccountBalanceViewModel.Subscription] for [dao].
     */
    fun subscribe(dao: AppDao): AccountBalanceViewModel.Subscription
}
