package app.business.account

import androidx.lifecycle.ViewModel
import app.api.BusinessService

/**
 * Holds only the repository; the account operations are extension functions in sibling files.
 */
class UserAccountViewModel(
    val repository: BusinessService
): ViewModel()
