package app.ui.subuser

import androidx.lifecycle.ViewModel
import app.api.BusinessApi

/**
 * ViewModel used to manage sub users
 *
 * @property repository data source instance which provides sub user data
 *
 */

class SubUserViewModel (val repository: BusinessApi): ViewModel() {
}
