/*
 * Holds one row of the account tree for BaseNodeAdapter. childNode is what the adapter expands and
 * collapses, and level sets the row's indent. As a data class, two nodes with equal fields are
 * equal.
 */
package account.provider

import com.chad.library.adapter.base.entity.node.BaseExpandNode
import com.chad.library.adapter.base.entity.node.BaseNode
import com.garvatia.aino.model.DetailType

/**
 * One account in the chart-of-accounts tree: its sub-accounts, its depth below the root and
 * whether it can be chosen while searching.
 */
data class AccountNode(
    override val childNode: MutableList<BaseNode>?,
    @JvmField val id: Long,
    val name: String,
    val detailType: DetailType,
    val isSelectable: Boolean,
    val level: Int
) : BaseExpandNode() {
    init {
        // A node opens only when the fetch marks its id as expanded.
        isExpanded = false
    }
}
