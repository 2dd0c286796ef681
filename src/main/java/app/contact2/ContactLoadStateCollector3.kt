/*
 * Updates the fragment for each Resource it receives: loading shows progress, success restarts the
 * contact list at page zero, and failure goes to the fragment's error handler.
 */
package app.contact2

import com.garvatia.aino.model.Resource
import com.garvatia.aino.ui.contact.fragment.ContactFragment

class ContactLoadStateCollector3(private val fragment: ContactFragment) : suspend (Resource<*>) -> Unit {
    override suspend fun invoke(resource: Resource<*>) {
        when {
            resource.isLoading -> {
                fragment.showProgress()
            }

            resource.isSuccess -> {
                fragment.hideProgress()
                // hasMore and page are both reset before fetchContacts is called on the fragment.
                fragment.viewModel.hasMore = false
                fragment.page = 0
                fragment.fetchContacts()
            }

            resource.isFail -> {
                fragment.hideProgress()
                fragment.handleError(resource.throwable, resource.status, true)
            }
        }
    }
}
