/*
 * Renders one income-statement node as a bold tag with font weight 500, a 10.5pt font size and
 * zero line height. The fragment's indent for the node's level goes to the HtmlBuilder receiver
 * first. The tag with the node's name is then written through an ElementBuilder around the
 * captured StringBuilder.
 */
package app.report.income

import app.html.HtmlBuilder
import app.html.ElementBuilder
import app.html.BoldTag
import app.convert.TypeConverters
import app.style.StyleHelper
import com.garvatia.aino.ui.report.income.IncomeStatementFragment
import incomestatement.IncomeStatementNode

@Suppress("NAME_SHADOWING")
internal class FontSizedBoldStyle(
    val `this$0`: IncomeStatementFragment,
    val node: IncomeStatementNode,
    val `$builder`: StringBuilder
) : Function1<HtmlBuilder, Unit> {

    override fun invoke(receiver: HtmlBuilder) {
        receiver.append(`this$0`.buildIndent(node.level))

        var element = ElementBuilder.wrap(`$builder`)
        BoldTag(TypeConverters.attributesOf("class", null), element = element).let {
            // The tag must write into the consumer it was created with
            if (it.container !== element) {
                throw IllegalArgumentException("Wrong exception")
            }
            it.container.add(it)
            StyleHelper.setStyle(
                it,
                "font-weight: 500; font-size:10.5pt;line-height: 0px;"
            )
            it.text(node.name)
            it.container.addTag(it)
        }
        // The wrapper is closed once addTag has taken the tag and its text.
        element.close()
    }
}
