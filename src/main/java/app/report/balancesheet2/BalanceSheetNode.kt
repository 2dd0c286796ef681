/*
 * One expandable balance-sheet row with its id, account type, name, signed amount, depth and child
 * rows; each node starts collapsed.
 */
package app.report.balancesheet2

import com.chad.library.adapter.base.entity.node.BaseExpandNode
import com.chad.library.adapter.base.entity.node.BaseNode

data class BalanceSheetNode(
    override val childNode: MutableList<BaseNode>,
    val id: Long?,
    val accountType: Int,
    val name: String,
    val price: Long,
    val level: Int
) : BaseExpandNode() {

    init {
        isExpanded = false
    }
}
