/*
 * Wraps the account requests in cold flows. Each collection runs the matching extension function,
 * which emits Loading and then Success or Fail.
 */
package app.business.account

import androidx.lifecycle.ViewModel
import app.api.BusinessService
import kotlinx.coroutines.flow.flow

class UserAccountViewModel(
    val repository: BusinessService
): ViewModel() {
    // The account screens' requests (UserAccountFragment, EditInfoFragment, ChangePasswordFragment).
    fun getUserData() = flow { getUserData(this, 1) }
    /**
     * Each call returns a new flow, and collecting the same flow twice sends the request twice.
     */
    fun signOutOtherSession(sessionId: Long) = flow { signOutOtherSession(this, sessionId) }
    fun updateProfile(firstName: String, lastName: String) = flow { changeInformation(this, firstName, lastName) }
    fun changePassword(currentPassword: String, newPassword: String) = flow { changeUserPassword(this, currentPassword, newPassword) }
}
