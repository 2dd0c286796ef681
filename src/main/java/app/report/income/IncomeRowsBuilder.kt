/*
 * Appends the HTML that the fragment's buildNodesHtml makes from the given nodes to the
 * HtmlBuilder it is invoked on.
 */
package app.report.income

import app.html.HtmlBuilder
import com.garvatia.aino.ui.report.income.IncomeStatementFragment
import app.report.income.BaseNode

internal class IncomeRowsBuilder(
    val `this$0`: IncomeStatementFragment,
    val nodes: List<BaseNode>
) : Function1<HtmlBuilder, Unit> {

    override fun invoke(receiver: HtmlBuilder) {
        receiver.append(`this$0`.buildNodesHtml(nodes))
    }
}
