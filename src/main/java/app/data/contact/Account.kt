package app.data.contact

import com.garvatia.aino.model.DetailType

/**
 * Nullable id and financialYearId let a row exist before storage assigns it; parentId is always
 * required.
 */
data class Account(
    val financialYearId: Long?,
    val id: Long?,
    val previousId: Long?,
    val name: String,
    val parentId: Long,
    val detailType: DetailType,
    val groupType: Int,
    val isLocked: Boolean,
    val isSelectable: Boolean
)
