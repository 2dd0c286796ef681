/*
 * Declares one suspend query that lists the groups of a given GroupType for a company.
 */
package app.dao

import com.garvatia.aino.model.GroupListModel
import com.garvatia.aino.model.GroupType

interface GroupRepository {
    suspend fun listGroups(groupType: GroupType, companyId: Long): List<GroupListModel>
}
