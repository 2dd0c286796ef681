package incomestatement

import p7.BaseNode
import p7.a_2

data class IncomeStatementNode(
    override val childNode: MutableList<BaseNode>,
    val id: Long?,
    val accountType: Int,
    val name: String,
    val price: Long,
    val level: Int
) : a_2() {
    /**
     * Every node starts collapsed.
     */
    init {
        isExpanded = false
    }
}
