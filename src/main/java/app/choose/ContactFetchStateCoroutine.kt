/*
 * Turns each state of a Resource into progress display, a contact reload or error handling on the
 * fragment; states with none of the three flags are ignored.
 */
package app.choose

import com.garvatia.aino.model.Resource
import com.garvatia.aino.ui.choose.ContactChooseFragment

class ContactFetchStateCoroutine(private val fragment: ContactChooseFragment) : suspend (Resource<*>) -> Unit {
    override suspend fun invoke(resource: Resource<*>) {
        when {
            resource.isLoading -> fragment.showProgress()
            resource.isSuccess -> {
                fragment.hideProgress()
                // Reset first so the following loadContacts counts as a non-refresh load in
                // ContactLoadCoroutine.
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
