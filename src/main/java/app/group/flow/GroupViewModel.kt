/*
 * Holds the group screen's dependencies and mutable filter state, and exposes group edits as cold
 * flows whose upstream work runs on Dispatchers.IO.
 */
package app.group.flow

import androidx.lifecycle.ViewModel
import app.api.BusinessApi
import app.dao.GroupRepository
import app.ui.Clock
import app.ui.DatabaseHelper
import com.garvatia.aino.model.GroupType
import com.garvatia.aino.model.InsertId
import com.garvatia.aino.model.Resource
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn

class GroupViewModel(
    val groupApi: GroupRepository,
    val taskApi: BusinessApi,
    val databaseHelper: DatabaseHelper,
    val clock: Clock
): ViewModel() {
        /**
         * GroupDataFetcher reads groupType and searchName on each query, so changes take effect on
         * the next fetch or insert emission.
         */
        var groupType: GroupType = GroupType.PRODUCT
        var searchName: String = ""

        var fetchInProgress: Boolean = false

        /**
         * Adds a group of the given type, or renames the group when id is positive.
         */
        fun addOrEditGroup(name: String, groupType: GroupType, id: Long = 0): Flow<Resource<InsertId>> =
                flow { addOrEditGroupCoroutine(this@GroupViewModel, id, name, groupType) }.flowOn(Dispatchers.IO)

        /**
         * Passes the view model's current groupType along with the id.
         */
        fun editGroup(id: Long, name: String): Flow<Resource<InsertId>> = addOrEditGroup(name, groupType, id)

        /**
         * Nothing runs until the returned flow is collected.
         */
        fun deleteGroup(id: Long): Flow<Resource<InsertId>> =
                flow { deleteGroupCoroutine(this@GroupViewModel, id) }.flowOn(Dispatchers.IO)
}
