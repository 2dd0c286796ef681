/*
 * Holds one income-statement row: its account data, amount, depth and child rows, starting
 * collapsed until something expands it.
 */
package incomestatement

import com.chad.library.adapter.base.entity.node.BaseNode
import com.chad.library.adapter.base.entity.node.BaseExpandNode

data class IncomeStatementNode(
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
