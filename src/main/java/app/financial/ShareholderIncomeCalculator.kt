/*
 * Splits a financial-year closing amount among shareholders by percentage and emits the result as
 * Resource states. Shares are computed on the absolute amount, rounding gaps are then spread one
 * unit at a time, and the original sign is restored on each share at the end.
 */
package app.financial

import com.garvatia.aino.model.CloseFinancialYearListModel
import com.garvatia.aino.model.Resource
import com.garvatia.aino.model.ShareholderListModel
import com.garvatia.aino.model.ShareholderPercentItems
import kotlinx.coroutines.flow.FlowCollector
import kotlin.math.abs
import kotlin.math.round

suspend fun FlowCollector<Resource<List<CloseFinancialYearListModel>>>.calculateShareholderIncome(
    financialCloseAmount: Long,
    shareholders: List<ShareholderListModel>
) {
    emit(Resource.Loading)
    val shareholderList = mutableListOf<ShareholderPercentItems>()
    val items = shareholders.size
    if (items > 1) {
        if (abs(financialCloseAmount) > 10) {
            // With several holders, percentages apply to the amount minus its last digit. For
            // example, 1234 leaves a remainder of 4 and a base of 1230, so two 50% holders get 615
            // each.
            val fixedPrice = abs(financialCloseAmount) % 10
            val price = abs(financialCloseAmount) - fixedPrice
            shareholders.forEach {
                val share = round(it.percent * price / 100).toLong()
                shareholderList.add(
                    ShareholderPercentItems(
                        it.contact_id,
                        it.name,
                        it.percent,
                        share
                    )
                )
            }
        } else
            shareholders.forEach {
                // Amounts of 10 or less start every share at 0, so the balancing loop below hands
                // out the whole amount.
                shareholderList.add(
                    ShareholderPercentItems(
                        it.contact_id,
                        it.name,
                        it.percent,
                        0L
                    )
                )
            }

        // Spread the rounding difference one unit at a time until the shares add up to the amount
        val calculatedPrice = shareholderList.sumOf { it.price }
        // Continuing the 1234 example, the sum is 1230, so each pass adds one unit per holder in
        // list order, ending at 617 and 617. Here return@forEach only skips to the next holder.
        if (calculatedPrice < abs(financialCloseAmount)) {
            do {
                shareholderList.forEach {
                    if (shareholderList.sumOf { item -> item.price } < abs(financialCloseAmount)) {
                        it.price++
                    } else
                        return@forEach
                }
            } while (shareholderList.sumOf { it.price } < abs(financialCloseAmount))
        } else if (shareholderList.sumOf { it.price } > abs(financialCloseAmount)) {
            // Any over-allocation is removed one unit per holder in list order, never taking a
            // share below 0, until the sum matches the amount.
            do {
                for (it in shareholderList) {
                    if (shareholderList.sumOf { item -> item.price } <= abs(financialCloseAmount))
                        break
                    else if (it.price > 0)
                        it.price--
                }
            } while (shareholderList.sumOf { it.price } > abs(financialCloseAmount))
        }
    } else if (shareholders.size == 1) {
        val shareholder = shareholders.first()
        shareholderList.add(
            ShareholderPercentItems(
                shareholder.contact_id,
                shareholder.name,
                shareholder.percent,
                abs(financialCloseAmount)
            )
        )
    }
    val closeFinancialList = mutableListOf<CloseFinancialYearListModel>()
    shareholderList.forEach {
        // Negative amounts are split as positive values, so each share is negated here.
        closeFinancialList.add(
            CloseFinancialYearListModel(
                it.name,
                it.percent,
                if (financialCloseAmount < 0) it.price * -1 else it.price
            )
        )
    }
    emit(Resource.Success(closeFinancialList))
}
