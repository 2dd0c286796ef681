package app.report.balancesheet2

import app.node.BaseNode
import app.node.ExpandableNode

data class BalanceSheetNode(
    val childNode: List<BaseNode>,
    val id: Long?,
    val accountType: Int,
    val name: String,
    val price: Long,
    val level: Int
) : ExpandableNode() {

    /**
     * Every node starts collapsed; expansion is driven only by clicks in the provider.
     */
    init {
        isExpanded = false
    }

    override fun getChildNodes(): List<BaseNode> {
        return childNode
    }
}
