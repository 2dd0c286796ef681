/*
 * Maps each state of a Resource to the fragment's UI. Loading shows progress. Success hides it and
 * reloads the contacts. Failure hides it and passes the error on. A resource with none of these
 * flags is ignored.
 */
package app.choose

import com.garvatia.aino.model.Resource
import com.garvatia.aino.ui.choose.ContactChooseFragment

class ContactActionStateCoroutine(private val fragment: ContactChooseFragment) : suspend (Resource<*>) -> Unit {
    override suspend fun invoke(resource: Resource<*>) {
        when {
            resource.isLoading -> fragment.showProgress()
            resource.isSuccess -> {
                fragment.hideProgress()
                // Cleared before the reload, because ContactLoadCoroutine treats a load with
                // isRefresh false as a full, non-refresh load.
                fragment.viewModel.isRefresh = false
                fragment.loadContacts()
            }

            resource.isFail -> {
                fragment.hideProgress()
                fragment.handleError(
                    resource.throwable,
                    resource.status,
                    true
                )
            }
        }
    }
}
