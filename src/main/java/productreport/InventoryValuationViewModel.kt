/*
 * Builds the product stock report and values a product's remaining stock from its invoice moves.
 * getProductReport runs the report fetch inside a flow on the IO dispatcher and hands the fetch
 * this view model. calculateInventoryCost first offsets sale returns against earlier outflows with
 * the same price. It then trims the moves to the date range and consumes inflows with outflows,
 * using the FIFO, LIFO or average method that evaluationSettings reports for the current clock
 * time. The moves' amount fields are changed in place along the way, so a caller that reuses the
 * list afterwards sees the consumed amounts.
 */
package productreport

import androidx.lifecycle.ViewModel
import app.api.BusinessApi
import app.dao.ProductRepository
import app.dao.SettingsRepository
import app.report.income.IncomeStatementCalculator
import app.ui.Clock
import app.ui.DatabaseHelper
import app.ui.PrefsStore
import app.data.contact.Group
import com.garvatia.aino.model.ProductReportMapListModel
import com.garvatia.aino.model.Resource
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import com.garvatia.aino.model.FilterListModel
import com.garvatia.aino.model.InvoiceType
import com.garvatia.aino.model.SubInvoiceModel
import com.garvatia.aino.model.WarehouseEvaluationMethod
import java.math.BigDecimal
import java.math.MathContext
import java.math.RoundingMode
import org.joda.time.DateTime

class InventoryValuationViewModel(
    val repository: ProductRepository,
    val preferences: BusinessApi,
    val invoiceRepository: DatabaseHelper,
    val productRepository: IncomeStatementCalculator,
    private val evaluationSettings: SettingsRepository,
    val companyInfo: PrefsStore,
    val clock: Clock
) : ViewModel() {

    /**
     * Starts false and is read back under the name isRefreshing.
     */
    var hasLoaded = false
    /** The screen's load handler reads the flag under this name: a pull-to-refresh is reloading. */
    val isRefreshing get() = hasLoaded
    @JvmField var filters: MutableList<FilterListModel> = ArrayList()
    /**
     * These types add stock. Under FIFO and LIFO, only the amounts of these moves that are not
     * consumed are valued.
     */
    private val inflowTypes = arrayOf(InvoiceType.INVENTORY, InvoiceType.PURCHASE, InvoiceType.RETURN_FROM_SALE)
    /**
     * These types consume stock against the inflows.
     */
    val outflowTypes = arrayOf(InvoiceType.SALE, InvoiceType.RETURN_FROM_PURCHASE, InvoiceType.WASTE)

    /**
     * The product report with each product's stock and its value: the local rows first, then
     * again after the server's tasks are applied.
     */
    fun getProductReport(): Flow<Resource<Pair<List<ProductReportMapListModel>, List<Group>>>> =
        flow { InventoryDataFetch(this@InventoryValuationViewModel)(this) }.flowOn(Dispatchers.IO)

    // Returns the remaining stock value (rounded), the remaining quantity and the unit cost.
    fun calculateInventoryCost(
        moves: List<SubInvoiceModel>,
        fromDate: DateTime?,
        toDate: DateTime?
    ): Triple<Long, BigDecimal, Long> {
        // Despite its name, this sums the remaining quantities, which are returned as the Triple's
        // second value.
        var totalValue = BigDecimal.ZERO
        var unitCost = 0L
        // Sum of unit price times remaining amount; it is rounded to a whole number and returned
        // as the first value.
        var handledTotalValue = BigDecimal.ZERO
        var filtered = moves.filter { it.type in inflowTypes } as ArrayList
        var outflows = moves.filter { it.type in outflowTypes } as ArrayList
        // The returns are the same objects as in filtered, so reducing a return below also reduces
        // that inflow for every later step.
        var returns = filtered.filter { it.type == InvoiceType.RETURN_FROM_SALE } as ArrayList

        // Offset sale returns against outflows with the same unit price, walking them in reverse order
        returns.forEach { ret ->
            val matching = outflows.filter { out -> out.unitPrice == ret.unitPrice && out.date?.isBefore(ret.date) == true } as ArrayList
            // Matches are outflows with the return's unit price that are dated strictly before it;
            // moves without a date never match. Example: a return of 5 against earlier sales of 3
            // and then 4 takes the 4 first, leaving 1 on the return, then cuts the 3 to 2 and
            // stops.
            for (m in matching.reversed()) {
                if (m.amount <= ret.amount) {
                    ret.amount -= m.amount
                    m.amount = BigDecimal.ZERO
                } else {
                    m.amount -= ret.amount
                    ret.amount = BigDecimal.ZERO
                    break
                }
            }
        }

        // This keeps inflows dated strictly before fromDate plus every INVENTORY move whatever its
        // date, and outflows dated strictly before fromDate; any other move without a date drops
        // out.
        if (fromDate != null) {
            filtered = filtered.filter { it.date?.isBefore(fromDate) == true || it.type == InvoiceType.INVENTORY } as ArrayList
            outflows = outflows.filter { it.date?.isBefore(fromDate) == true } as ArrayList
        }
        if (toDate != null) {
            // The date equal to toDate is kept explicitly, in addition to the earlier dates.
            filtered = filtered.filter { it.date?.isBefore(toDate) == true || (it.date == toDate || it.type == InvoiceType.INVENTORY) } as ArrayList
            // Outflows use the same inclusive bound, but without the INVENTORY exception.
            outflows = outflows.filter { it.date?.isBefore(toDate) == true || it.date == toDate } as ArrayList
        }

        val now = clock.now()
        // The method is looked up for the current clock time, not for fromDate or toDate. Any
        // other method falls to the empty branch, and all three results stay zero.
        val method = evaluationSettings.findEvaluationMethod(now)
        when (method) {
            // Each outflow uses up inflows in list order, with no date check. Example: inflows of
            // 10 at 5 and 10 at 7 and one outflow of 15 bring the first inflow to 0 and the second
            // to 5, giving value 35, quantity 5 and unit cost 7. Any outflow amount that no inflow
            // covers is left over and ignored.
            WarehouseEvaluationMethod.FIFO -> {
                if (outflows.isNotEmpty()) {
                    for (out in outflows) {
                        if (filtered.isNotEmpty()) {
                            for (inv in filtered) {
                                if (inv.amount > BigDecimal.ZERO && out.amount > BigDecimal.ZERO) {
                                    if (out.amount > inv.amount) {
                                        out.amount -= inv.amount
                                        inv.amount = BigDecimal.ZERO
                                    } else if (out.amount < inv.amount) {
                                        inv.amount -= out.amount
                                        out.amount = BigDecimal.ZERO
                                    } else {
                                        out.amount = BigDecimal.ZERO
                                        inv.amount = BigDecimal.ZERO
                                    }
                                }
                            }
                        }
                    }
                }

                // Only inflows with some amount left count toward the quantity and the value.
                var remaining = filtered.filter { it.amount > BigDecimal.ZERO } as ArrayList
                if (remaining.isNotEmpty()) {
                    for (r in remaining) {
                        totalValue += r.amount
                        handledTotalValue += r.unitPrice * r.amount
                    }
                }

                var withTypes = remaining.filter { it.type in inflowTypes } as ArrayList
                var sumUnit = BigDecimal.valueOf(0)
                for (w in withTypes) sumUnit += w.unitPrice * w.amount
                var sumAmount = BigDecimal.valueOf(0)
                withTypes = remaining.filter { it.type in inflowTypes } as ArrayList
                for (w in withTypes) sumAmount += w.amount

                // Kotlin's / on BigDecimal divides at sumUnit's scale with HALF_EVEN, so the
                // average price is rounded there and rounded again to whole units. The unit cost
                // stays 0 when nothing priced is left.
                if (sumUnit > BigDecimal.ZERO && sumAmount > BigDecimal.ZERO) unitCost = (sumUnit / sumAmount).setScale(0, RoundingMode.HALF_EVEN).toLong()
            }

            WarehouseEvaluationMethod.LIFO -> {
                // Newest inflows are consumed first; an inflow is only used for a sale when the
                // inflow is dated before the sale.
                val lifo = filtered.reversed()
                if (outflows.isNotEmpty()) {
                    for (out in outflows) {
                        if (lifo.isNotEmpty()) {
                            for (inv in lifo) {
                                // If either date is null, the inflow is skipped. An outflow with
                                // no earlier inflow keeps its whole amount.
                                if (inv.date?.isBefore(out.date) == true && inv.amount > BigDecimal.ZERO && out.amount > BigDecimal.ZERO) {
                                    if (out.amount > inv.amount) {
                                        out.amount -= inv.amount
                                        inv.amount = BigDecimal.ZERO
                                    } else if (out.amount < inv.amount) {
                                        inv.amount -= out.amount
                                        out.amount = BigDecimal.ZERO
                                    } else {
                                        out.amount = BigDecimal.ZERO
                                        inv.amount = BigDecimal.ZERO
                                    }
                                }
                            }
                        }
                    }
                }

                // The remaining inflows are summed exactly as in FIFO.
                val remaining = lifo.filter { it.amount > BigDecimal.ZERO } as ArrayList
                if (remaining.isNotEmpty()) {
                    for (r in remaining) {
                        totalValue += r.amount
                        handledTotalValue += r.unitPrice * r.amount
                    }
                }

                var withTypes = remaining.filter { it.type in inflowTypes } as ArrayList
                var sumUnit = BigDecimal.valueOf(0)
                for (w in withTypes) sumUnit += w.unitPrice * w.amount
                withTypes = remaining.filter { it.type in inflowTypes } as ArrayList
                var sumAmount = BigDecimal.valueOf(0)
                for (w in withTypes) sumAmount += w.amount
                // This is the same weighted average price of the remaining inflows as in FIFO,
                // rounded the same way.
                if (sumUnit > BigDecimal.ZERO && sumAmount > BigDecimal.ZERO) unitCost = (sumUnit / sumAmount).setScale(0, RoundingMode.HALF_EVEN).toLong()
            }

            // This method ignores order and dates: leftover is all inflow minus all outflow,
            // valued at the weighted average price of every kept inflow. Example: inflows of 10 at
            // 5 and 10 at 7 with an outflow of 15 give sumUnit 120, sumAmount 20, leftover 5,
            // value 30 and unit cost 6.
            WarehouseEvaluationMethod.AVERAGE -> {
                var totalIn = BigDecimal.valueOf(0)
                for (m in filtered) totalIn += m.amount
                var totalOut = BigDecimal.valueOf(0)
                for (m in outflows) totalOut += m.amount
                var leftover = totalIn - totalOut
                var sumUnit = BigDecimal.valueOf(0)
                for (m in filtered) sumUnit += m.unitPrice * m.amount
                var sumAmount = BigDecimal.valueOf(0)
                for (m in filtered) sumAmount += m.amount
                // A zero or negative leftover, or having no priced inflows, leaves all three
                // results at zero.
                if (sumUnit > BigDecimal.ZERO && sumAmount > BigDecimal.ZERO && leftover > BigDecimal.ZERO) {
                    totalValue += leftover
                    // Dividing with DECIMAL128 rounds to 34 significant digits, so a
                    // non-terminating quotient such as 100 / 3 does not throw.
                    handledTotalValue += (sumUnit * leftover).divide(sumAmount, MathContext.DECIMAL128)
                    unitCost = (sumUnit / sumAmount).setScale(0, RoundingMode.HALF_EVEN).toLong()
                }
            }

            else -> {}
        }

        // The value is rounded half-even to a whole number, while the quantity is returned
        // unrounded.
        return Triple(handledTotalValue.setScale(0, RoundingMode.HALF_EVEN).toLong(), totalValue, unitCost)
    }
}
