/*
 * Builds a per-product summary of a contact's buying and selling lines as a flow that first emits
 * Loading and then, unless this is the first load, a Success built from local data. It then asks
 * the business API for task data. When the server database version matches the local one, it
 * stores the tasks and rebuilds and emits the summary again on every emission of that insert flow.
 * Each build runs the same pipeline: date-filter the raw lines, group them by product, net
 * quantities and prices per invoice type, filter the finished rows, sort them by the stored
 * preference and pair them with the contact's phone. A version mismatch, a non-success status or
 * any exception in the network part ends the flow with a Fail.
 */
package app.contact

import app.filter.FilterRules
import app.ui.ApiErrors
import com.garvatia.aino.model.ContactBuyingSellingProductsListModel
import com.garvatia.aino.model.InvoiceType
import com.garvatia.aino.model.Resource
import com.garvatia.aino.model.TaskData
import io.ktor.client.call.body
import kotlinx.coroutines.flow.flow
import java.math.BigDecimal
import java.util.Locale

/**
 * Collectors should expect Loading first and then possibly several Success values. When a Fail is
 * emitted, it is the last value.
 */
fun ContactViewModel.contactBuyingSellingProductData() =
    flow<Resource<Pair<List<ContactBuyingSellingProductsListModel>, String?>>> {
                // Loading goes out before any data access, so progress can be shown even when the
                // local pass is skipped.
                emit(Resource.Loading)
                // On the first load the local pass is skipped, and the list appears only after the
                // network check succeeds. On later loads the cached rows are shown at once and may
                // be replaced afterwards. This block sits outside the try, so an exception here
                // propagates to the collector instead of becoming a Fail.
                if (!isFirstLoad) {
                    contactRepository.listContactProducts(
                        contactId = contactId,
                        financialYearId = clock.now()
                    )
                        .let { list ->
                            list.filter {
                                // The date filter runs on the raw lines before grouping, so the
                                // totals below cover only lines inside the chosen range. A product
                                // with no line in range drops out entirely. single throws unless
                                // exactly one filter is named "date", and the lookup is repeated
                                // for each line; with no lines it never runs.
                                FilterRules.matchesDate(
                                    mainValue = it.date,
                                    filter = typeFilters.single { it.name == "date" })
                            }
                        }
                        .groupBy {
                            // Grouping by product id means every group has at least one line,
                            // which is why list.first() further down cannot fail.
                            it.product_id
                        }
                        .map { (_, list) ->
                            val purchaseTotalAmount =
                                list.filter { it.type == InvoiceType.SALE }.fold(BigDecimal(0)) { acc, it ->
                                    acc + BigDecimal(it.main_amount.toString())
                                }
                            // Quantities are summed as BigDecimal built from each value's string
                            // form. An amount like 0.1 therefore adds as exactly 0.1 rather than
                            // as the long binary expansion that BigDecimal(Double) would give.
                            val purchaseReturnTotalAmount =
                                list.filter { it.type == InvoiceType.RETURN_FROM_SALE }.fold(BigDecimal(0)) { acc, it ->
                                    acc + BigDecimal(it.main_amount.toString())
                                }
                            // The purchase quantity is the net of SALE lines minus
                            // RETURN_FROM_SALE lines. For example, sales of 10 and 2.5 with a
                            // return of 4 give 8.5. The result is negative when returns exceed the
                            // lines they offset.
                            val purchaseDiffTotalAmount =
                                purchaseTotalAmount - purchaseReturnTotalAmount

                            val saleTotalAmount =
                                list.filter { it.type == InvoiceType.PURCHASE }.fold(BigDecimal(0)) { acc, it ->
                                    acc + BigDecimal(it.main_amount.toString())
                                }
                            val saleReturnTotalAmount =
                                list.filter { it.type == InvoiceType.RETURN_FROM_PURCHASE }.fold(BigDecimal(0)) { acc, it ->
                                    acc + BigDecimal(it.main_amount.toString())
                                }
                            // The sale quantity nets PURCHASE lines against RETURN_FROM_PURCHASE
                            // lines in the same way, so saleAmount is fed from the purchase-side
                            // invoice types.
                            val saleDiffTotalAmount =
                                saleTotalAmount - saleReturnTotalAmount

                            // Each line's price is amount times unit price, rounded to the nearest
                            // whole number with ties to even, and the lines are then summed as
                            // Long. For example, 2.5 × 3 = 7.5 becomes 8 and 2.5 × 1 = 2.5 becomes
                            // 2. Because each line is rounded before summing, the result can
                            // differ from rounding the total.
                            val purchasePriceAsRial =
                                list.filter { it.type == InvoiceType.SALE }
                                    .sumOf { kotlin.math.round(it.main_amount * it.main_unit_price).toLong() }
                            val purchaseReturnPriceAsRial =
                                list.filter { it.type == InvoiceType.RETURN_FROM_SALE }
                                    .sumOf { kotlin.math.round(it.main_amount * it.main_unit_price).toLong() }
                            // The net purchase price uses the same SALE versus RETURN_FROM_SALE
                            // split as the quantity, so the two purchase columns describe the same
                            // lines.
                            val purchaseDiffPriceAsRial =
                                purchasePriceAsRial - purchaseReturnPriceAsRial


                            val salePriceAsRial =
                                list.filter { it.type == InvoiceType.PURCHASE }
                                    .sumOf { kotlin.math.round(it.main_amount * it.main_unit_price).toLong() }
                            val saleReturnPriceAsRial =
                                list.filter { it.type == InvoiceType.RETURN_FROM_PURCHASE }
                                    .sumOf { kotlin.math.round(it.main_amount * it.main_unit_price).toLong() }
                            // The net sale price is PURCHASE minus RETURN_FROM_PURCHASE lines. For
                            // example, purchases worth 1000 and 250 with a 300 return give 950.
                            val saleDiffPriceAsRial =
                                salePriceAsRial - saleReturnPriceAsRial

                            // Name, code, unit and date come from the group's first line. When a
                            // product's lines differ in those fields, the row shows whichever kept
                            // line the repository returned first.
                            val item = list.first()
                            // The description is appended in parentheses only when it differs from
                            // the product name. "Bolt" with "M8" gives "Bolt (M8)", while a
                            // description equal to the name adds nothing.
                            val product_name =
                                item.product_name + if (item.product_name != item.description) " (${item.description})" else ""

                            // The accounting code is zero-padded to at least six digits, so 42
                            // becomes "000042" while 1234567 stays as it is. Locale.ENGLISH keeps
                            // the digits ASCII whatever the device locale, and the text filter and
                            // sorting see that form.
                            ContactBuyingSellingProductsListModel(
                                productId = item.product_id,
                                productName = product_name,
                                productAccountingCode =
                                String.format(
                                    Locale.ENGLISH,
                                    "%06d",
                                    item.product_accounting_code
                                ),
                                purchaseAmount = purchaseDiffTotalAmount,
                                saleAmount = saleDiffTotalAmount,
                                purchasePrice = purchaseDiffPriceAsRial,
                                salePrice = saleDiffPriceAsRial,
                                mainUnit = item.main_unit,
                                date = item.date
                            )
                        }
                        .let { list ->
                            list.filter {
                                // These filters run on finished rows, so the code filter matches
                                // the padded form and the name filter matches the name with its
                                // appended description. Each filter is looked up by name with
                                // single, which throws when that name is missing from typeFilters
                                // or appears more than once.
                                FilterRules.matchesText(
                                    mainText = it.productAccountingCode,
                                    filter = typeFilters.single { it.name == "productAccountingCode" })
                            }
                        }.let { list ->
                            list.filter {
                                FilterRules.matchesText(
                                    mainText = it.productName,
                                    filter = typeFilters.single { it.name == "productName" })
                            }
                        }.let { list ->
                            list.filter {
                                // Quantity filters compare the BigDecimal net as a Double, so very
                                // long decimals may lose digits in the comparison. Rows with a
                                // negative net are tested like any other.
                                FilterRules.matchesNumber(
                                    mainValue = it.purchaseAmount.toDouble(),
                                    filter = typeFilters.single { it.name == "purchaseAmount" })
                            }
                        }.let { list ->
                            list.filter {
                                FilterRules.matchesNumber(
                                    mainValue = it.saleAmount.toDouble(),
                                    filter = typeFilters.single { it.name == "saleAmount" })
                            }
                        }.let { list ->
                            list.filter {
                                // Price filters receive the Long net directly, with no conversion.
                                FilterRules.matchesPrice(
                                    mainValue = it.purchasePrice,
                                    filter = typeFilters.single { it.name == "purchasePrice" })
                            }
                        }.let { list ->
                            list.filter {
                                FilterRules.matchesPrice(
                                    mainValue = it.salePrice,
                                    filter = typeFilters.single { it.name == "salePrice" })
                            }
                        }
                        .let { list ->
                            val sortName = prefsStore.getString("contact_buying_selling_product_list_sort_name", "productAccountingCode")
                            // Both sort settings come from the preference store with defaults. An
                            // unset preference therefore sorts by productAccountingCode using the
                            // "desc" comparator.
                            val sortType = prefsStore.getString("contact_buying_selling_product_list_sort_type", "desc")
                            // Only the exact strings "desc" and "asc" pick the comparators that
                            // take sortName. Any other stored sort type ignores sortName and falls
                            // back to ProductAccountingCodeComparator.
                            list.sortedWith(
                                when (sortType) {
                                    "desc" -> BuyingSellingProductComparator2(sortName)
                                    "asc" -> BuyingSellingProductComparator(sortName)
                                    else -> ProductAccountingCodeComparator()
                                }
                            )
                        }.let { values ->
                            emit(
                                Resource.Success(
                                    Pair(
                                        first = values,
                                        second = contactRepository.findContactPhone(contactId)
                                    )
                                )
                            )
                        }
                }


                // Everything from the network call to the final emission sits inside this try. Any
                // failure here, including a missing filter during a rebuild, becomes a Fail
                // carrying the throwable.
                try {
                    val result = businessApi.getBusinessData()
                    // Only ApiErrors.Success reads the body as task data; every other status goes
                    // to the failure branch below.
                    if (result.status == ApiErrors.Success) {
                        // Decoding happens after the status check, so a success body that does not
                        // parse as TaskData lands in the outer catch.
                        val body: TaskData = result.body()
                        // The Elvis operator binds tighter than ==, so the server version is
                        // compared with the local version, or with 0 when the database or its
                        // helper is unavailable. Only an exact match lets the tasks be written;
                        // any mismatch is reported as UpdateDatabase.
                        if (body.databaseVersion == databaseHelper.getDatabase().getDatabase()?.openHelper?.readableDatabase?.version ?: 0) {

                            // Rebuild the list every time the task sync flow emits
                            databaseHelper.insertTasks(body.taskList)
                                .collect {
                                    // insertTasks returns a flow, and each value it emits triggers
                                    // a full rebuild from the repository and another Success. The
                                    // emitted value itself is ignored, so the rows reflect the
                                    // database as read at that moment.
                                    contactRepository.listContactProducts(
                                        contactId = contactId,
                                        financialYearId = clock.now()
                                    )
                                        .let { list ->
                                            list.filter {
                                                // This is the same pipeline as the local pass, but
                                                // it runs inside the try. Any exception in it is
                                                // caught below and reported as a Fail after whatever
                                                // Success values were already emitted.
                                                FilterRules.matchesDate(
                                                    mainValue = it.date,
                                                    filter = typeFilters.single { it.name == "date" })
                                            }
                                        }
                                        .groupBy {
                                            it.product_id
                                        }
                                        .map { (_, list) ->
                                            val purchaseTotalAmount =
                                                list.filter { it.type == InvoiceType.SALE }.fold(BigDecimal(0)) { acc, it ->
                                                    acc + BigDecimal(it.main_amount.toString())
                                                }
                                            val purchaseReturnTotalAmount =
                                                list.filter { it.type == InvoiceType.RETURN_FROM_SALE }.fold(BigDecimal(0)) { acc, it ->
                                                    acc + BigDecimal(it.main_amount.toString())
                                                }
                                            val purchaseDiffTotalAmount =
                                                purchaseTotalAmount - purchaseReturnTotalAmount

                                            val saleTotalAmount =
                                                list.filter { it.type == InvoiceType.PURCHASE }.fold(BigDecimal(0)) { acc, it ->
                                                    acc + BigDecimal(it.main_amount.toString())
                                                }
                                            val saleReturnTotalAmount =
                                                list.filter { it.type == InvoiceType.RETURN_FROM_PURCHASE }.fold(BigDecimal(0)) { acc, it ->
                                                    acc + BigDecimal(it.main_amount.toString())
                                                }
                                            val saleDiffTotalAmount =
                                                saleTotalAmount - saleReturnTotalAmount

                                            val purchasePriceAsRial =
                                                list.filter { it.type == InvoiceType.SALE }
                                                    .sumOf { kotlin.math.round(it.main_amount * it.main_unit_price).toLong() }
                                            val purchaseReturnPriceAsRial =
                                                list.filter { it.type == InvoiceType.RETURN_FROM_SALE }
                                                    .sumOf { kotlin.math.round(it.main_amount * it.main_unit_price).toLong() }
                                            val purchaseDiffPriceAsRial =
                                                purchasePriceAsRial - purchaseReturnPriceAsRial


                                            val salePriceAsRial =
                                                list.filter { it.type == InvoiceType.PURCHASE }
                                                    .sumOf { kotlin.math.round(it.main_amount * it.main_unit_price).toLong() }
                                            val saleReturnPriceAsRial =
                                                list.filter { it.type == InvoiceType.RETURN_FROM_PURCHASE }
                                                    .sumOf { kotlin.math.round(it.main_amount * it.main_unit_price).toLong() }
                                            val saleDiffPriceAsRial =
                                                salePriceAsRial - saleReturnPriceAsRial

                                            val item = list.first()
                                            val product_name =
                                                item.product_name + if (item.product_name != item.description) " (${item.description})" else ""

                                            ContactBuyingSellingProductsListModel(
                                                productId = item.product_id,
                                                productName = product_name,
                                                productAccountingCode =
                                                String.format(
                                                    Locale.ENGLISH,
                                                    "%06d",
                                                    item.product_accounting_code
                                                ),
                                                purchaseAmount = purchaseDiffTotalAmount,
                                                saleAmount = saleDiffTotalAmount,
                                                purchasePrice = purchaseDiffPriceAsRial,
                                                salePrice = saleDiffPriceAsRial,
                                                mainUnit = item.main_unit,
                                                date = item.date
                                            )
                                        }
                                        .let { list ->
                                            list.filter {
                                                FilterRules.matchesText(
                                                    mainText = it.productAccountingCode,
                                                    filter = typeFilters.single { it.name == "productAccountingCode" })
                                            }
                                        }.let { list ->
                                            list.filter {
                                                FilterRules.matchesText(
                                                    mainText = it.productName,
                                                    filter = typeFilters.single { it.name == "productName" })
                                            }
                                        }.let { list ->
                                            list.filter {
                                                FilterRules.matchesNumber(
                                                    mainValue = it.purchaseAmount.toDouble(),
                                                    filter = typeFilters.single { it.name == "purchaseAmount" })
                                            }
                                        }.let { list ->
                                            list.filter {
                                                FilterRules.matchesNumber(
                                                    mainValue = it.saleAmount.toDouble(),
                                                    filter = typeFilters.single { it.name == "saleAmount" })
                                            }
                                        }.let { list ->
                                            list.filter {
                                                FilterRules.matchesPrice(
                                                    mainValue = it.purchasePrice,
                                                    filter = typeFilters.single { it.name == "purchasePrice" })
                                            }
                                        }.let { list ->
                                            list.filter {
                                                FilterRules.matchesPrice(
                                                    mainValue = it.salePrice,
                                                    filter = typeFilters.single { it.name == "salePrice" })
                                            }
                                        }
                                        .let { list ->
                                            val sortName = prefsStore.getString("contact_buying_selling_product_list_sort_name", "productAccountingCode")
                                            val sortType = prefsStore.getString("contact_buying_selling_product_list_sort_type", "desc")
                                            list.sortedWith(
                                                when (sortType) {
                                                    "desc" -> BuyingSellingProductComparator2(sortName)
                                                    "asc" -> BuyingSellingProductComparator(sortName)
                                                    else -> ProductAccountingCodeComparator()
                                                }
                                            )
                                        }.let { values ->
                                            emit(
                                                Resource.Success(
                                                    Pair(
                                                        first = values,
                                                        second = contactRepository.findContactPhone(contactId)
                                                    )
                                                )
                                            )
                                        }
                                }

                        } else {
                            // A version mismatch skips the insert and emits no list, only
                            // UpdateDatabase with no error and no message.
                            emit(
                                Resource.Fail(
                                    error = null,
                                    statusCode = ApiErrors.UpdateDatabase,
                                    msg = null
                                )
                            )
                        }
                    } else {
                        // A failed response may carry a TaskData body with a message. Decoding
                        // throws when the body has another shape, and that case still emits the
                        // status, only without a message.
                        try {
                            val bdy: TaskData = result.body()
                            emit(
                                Resource.Fail(
                                    error = null,
                                    statusCode = result.status,
                                    msg = bdy.message
                                )
                            )
                        } catch (exception: Throwable) {
                            emit(
                                Resource.Fail(
                                    error = null,
                                    statusCode = result.status,
                                    msg = null
                                )
                            )
                        }
                    }
                } catch (throwable: Throwable) {
                    // This catches failures of the request, of decoding a successful body, and of
                    // the insert and rebuild. It reports the throwable with no status code.
                    emit(
                        Resource.Fail(
                            error = throwable,
                            statusCode = null,
                            msg = null
                        )
                    )
                }
            }
