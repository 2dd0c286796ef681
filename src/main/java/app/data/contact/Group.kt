package app.data.contact

import com.garvatia.aino.model.GroupType

/**
 * Nullable id and financialYearId allow a group before storage assigns them.
 */
data class Group(
    val financialYearId: Long?,
    val id: Long?,
    val name: String,
    val type: GroupType
)
