/*
 * Wraps the debts nodes as a kotlinx.html unsafe-block lambda. When invoked, it appends the
 * fragment's HTML for these nodes.
 */
package app.report.balancesheet

import com.garvatia.aino.ui.report.balancesheet.BalanceSheetFragment
import com.chad.library.adapter.base.entity.node.BaseNode
import com.garvatia.aino.ui.report.balancesheet.append
import kotlinx.html.Unsafe as HtmlBuilder

class BalanceSheetDebtsUnsafeBlock(
    private val fragment: BalanceSheetFragment,
    private val items: ArrayList<BaseNode>,
) : (HtmlBuilder) -> Unit {
    override fun invoke(builder: HtmlBuilder) {
        builder.append(fragment.buildNodesHtml(items))
    }
}
