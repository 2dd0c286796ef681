package app.ui.subuser

import androidx.lifecycle.ViewModel
import app.api.BusinessApi
import com.garvatia.aino.model.SubBusinessType
import kotlinx.coroutines.flow.flow

/**
 * ViewModel used to manage sub users
 *
 * @property repository data source instance which provides sub user data
 *
 */

class SubUserViewModel (val repository: BusinessApi): ViewModel() {
    // The sub-users screens' requests (SubUserFragment, OperationUserFragment), each a flow of Loading then Success or Fail.
    fun getSubUser() = flow { getSubUserDataCoroutine(this@SubUserViewModel, this) }
    fun deleteUser(userId: Long) = flow { deleteSubUserCoroutine(this@SubUserViewModel, userId, this) }
    fun addSubUser(countryCode: String, phone: String, type: SubBusinessType) =
        flow { addSubUserCoroutine(this@SubUserViewModel, countryCode, phone, type, this) }
}
