/*
 * Renders one income-statement node as a bold tag with a fixed grey text colour and zero line
 * height. The indent for the node's level is appended to the HtmlBuilder receiver before the tag.
 * The tag is then written through an ElementBuilder wrapped around the captured StringBuilder.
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
internal class GreyStyle(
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
            StyleHelper.setStyle(it, "color: #58595B;line-height: 0px;")
            it.text(node.name)
            it.container.addTag(it)
        }
        // The wrapper is closed only after the styled tag has been passed to addTag.
        element.close()
    }
}
