package app.group.flow

import androidx.lifecycle.ViewModel
import app.api.BusinessApi
import app.dao.GroupRepository
import app.ui.Clock
import app.ui.DatabaseHelper
import com.garvatia.aino.model.GroupType

class GroupViewModel(
    val groupApi: GroupRepository,
    val taskApi: BusinessApi,
    val databaseHelper: DatabaseHelper,
    val clock: Clock
): ViewModel() {
        /**
         * Shared by fetches, which read both fields at call time.
         */
        var groupType: GroupType = GroupType.PRODUCT
        var searchName: String = ""

        /**
         * When true, the fetch skips emitting the cached list.
         */
        var fetchInProgress: Boolean = false
}
