/*
 * Builds a flow that feeds a product chooser with a filtered, sorted product list and the product
 * groups. The flow emits Loading first. Unless the filter screen has already loaded, it then emits
 * one Success built from the local store. Next it fetches business data; when the server's
 * database version equals the open database's version, it inserts the returned tasks and collects
 * that insert flow with ProductDataCollector, which re-reads and emits on every value it gets. A
 * version mismatch, a non-success status or a thrown error inside the try ends in a Fail.
 */
package app.product.viewmodel

import app.ui.ApiErrors
import com.garvatia.aino.model.GroupType
import com.garvatia.aino.model.ProductListModel
import com.garvatia.aino.model.ProductType
import com.garvatia.aino.model.Resource
import com.garvatia.aino.model.TaskData
import io.ktor.client.call.body
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.flow
import app.filter.FilterRules
import app.data.contact.Group
import java.util.Locale

class ProductChooseFetchFlow(private val viewModel: ProductViewModel) {
    /**
     * Each invoke returns a new cold flow, so nothing runs until it is collected, and every
     * collection repeats the fetch and the insert.
     */
    operator fun invoke(): Flow<Resource<Pair<List<ProductListModel>, List<Group>>>> = flow {
        emit(Resource.Loading)

        // The stored products are shown first, then the server is asked for changes
        if (!viewModel.isFilterLoaded) {
            // This call runs outside the try below, so an error thrown while building this first
            // list leaves the flow instead of becoming a Fail.
            ProductDataCollector(this).process()
        }

        try {
            val apiResult = viewModel.localDataSource.getBusinessData()

            if (apiResult.status == ApiErrors.Success) {
                // body decodes the response as TaskData; a decoding error lands in the outer catch
                // as a Fail carrying the exception.
                val taskData = apiResult.body<TaskData>()
                val newDatabaseVersion = taskData.databaseVersion
                // A missing database, open helper or readable database counts as version 0. For
                // example, a server version of 5 against a local version of 4 emits UpdateDatabase
                // and inserts nothing.
                val oldDatabaseVersion = viewModel.databaseHelper.getDatabase().getDatabase()
                    ?.openHelper?.readableDatabase?.version ?: 0
                if (newDatabaseVersion == oldDatabaseVersion) {
                    // collect suspends until the insert flow completes, and each Boolean it emits,
                    // true or false, triggers a full reload and a new Success.
                    viewModel.databaseHelper.insertTasks(taskData.taskList).collect(ProductDataCollector(this))
                }
                else {
                    emit(Resource.Fail(null, ApiErrors.UpdateDatabase, null))
                }
            }
            else {
                // The error body may not decode as TaskData; in that case the status is still
                // reported, without the server message.
                try {
                    val taskData = apiResult.body<TaskData>()
                    emit(Resource.Fail(null, apiResult.status, taskData.message))
                } catch (e: Throwable) {
                    emit(Resource.Fail(null, apiResult.status, null))
                }
            }
        } catch (e: Throwable) {
            // Errors from the fetch, decoding, inserting and each reload in the insert flow end
            // here, with the Throwable passed on in the Fail.
            emit(Resource.Fail(e, null, null))
        }
    }

    // Reloads the stored products after each applied change and sends them to the outer flow
    inner class ProductDataCollector(
        private val collector: FlowCollector<Resource<Pair<List<ProductListModel>, List<Group>>>>
    ): FlowCollector<Boolean> {
        /**
         * The Boolean is ignored, and every emitted value causes a reload.
         */
        override suspend fun emit(value: Boolean) {
            process()
        }
    
        /**
         * Flags, filters and sort settings are read from the view model on every run, so changes
         * made there show up on the next emission.
         */
        suspend fun process() {
            // The opening balances' products (isDeleting, as the list and its rows read it) come from the opening
            // stock query.
            var productList = if (!viewModel.isDeleting) {
                viewModel.productRepository.listProducts(viewModel.productMapper.now()).toMutableList()
            } else {
                viewModel.productRepository.listAllProducts(viewModel.productMapper.now()).toMutableList()
            }

            val groupList = viewModel.productRepository.listProductsByGroup(
                GroupType.PRODUCT,
                viewModel.productMapper.now()
            )

            // Entry for all groups at the top of the group list
            val filterGroup = Group(
                0L,
                0L,
                "همه",
                GroupType.PRODUCT
            )

            // groupList must be mutable for this insert, and index 0 keeps the all-groups entry at
            // the head of the list.
            groupList.add(0, filterGroup)
            
            // Services only for a service choice (isSaving), products only for a product choice or the opening
            // balances, as the choosers and the list's header set and read the flags.
            if (viewModel.isSaving) {
                productList = productList.filter { product ->
                    product.type == ProductType.SERVICE
                }.toMutableList()
            } 
            // This check is independent of the isSaving check above, so both filters can apply in
            // turn.
            if (viewModel.isDeleting || viewModel.isProductLoaded) {
                productList = productList.filter { product ->
                    product.type == ProductType.PRODUCT
                }.toMutableList()
            }

            val categoryFilters = viewModel.categoryFilters

            // single requires exactly one filter named visible_hidden; if there is none or more
            // than one, it throws.
            val visibleItem = categoryFilters.single { product ->
                product.name == "visible_hidden"
            }.let {  categoryFilter ->
                categoryFilter.bool
            }
            // Hidden products are kept only when the visible_hidden filter is true.
            if (!visibleItem) {
                productList = productList.filter { product ->
                    !product.is_hidden
                }.toMutableList()
            }

            val selectedGroup = categoryFilters.single { product ->
                product.name == "group_id"
            }.let { categoryFilter ->
                categoryFilter.id
            }
            // An id of 0 or less keeps all groups. For example, id 7 keeps only products whose
            // group_id is 7 and drops those with no group.
            if (selectedGroup > 0) {
                productList = productList.filter { product ->
                    product.group_id != null && product.group_id == selectedGroup
                }.toMutableList()
            }

            // Unlike single, lastOrNull allows the entry to be missing and takes the last one if
            // there are several. A type other than 1 or 2 leaves the list unchanged.
            val productType = categoryFilters.lastOrNull { product ->
                product.name == "product_type"
            }
            if (productType != null) {
                productType.type.let { type ->
                    when (type) {
                        1 -> {
                            productList = productList.filter { product ->
                                product.type == ProductType.PRODUCT
                            }.toMutableList()
                        }
                        2 -> {
                            productList = productList.filter { product ->
                                product.type == ProductType.SERVICE
                            }.toMutableList()
                        }
                    }
                }
            }

            val productRemain = categoryFilters.lastOrNull { product ->
                product.name == "product_remain"
            }
            if (productRemain != null) {
                productRemain.type.let { type ->
                    when (type) {
                        // Type 1 keeps negative stock, 2 positive stock and 3 exactly zero; each
                        // case also drops services. Any other value leaves the list unchanged.
                        1 -> {
                            productList = productList.filter { product ->
                                product.inventory < 0 && product.type == ProductType.PRODUCT
                            }.toMutableList()
                        }
                        2 -> {
                            productList = productList.filter { product ->
                                product.inventory > 0 && product.type == ProductType.PRODUCT
                            }.toMutableList()
                        }
                        3 -> {
                            productList = productList.filter { product ->
                                product.inventory == 0.0 && product.type == ProductType.PRODUCT
                            }.toMutableList()
                        }
                    }
                }
            }

            // Each text, price and number filter below narrows the list in turn, so a product must
            // pass all of them. How a filter with no value matches is decided in FilterRules.
            productList = productList.filter { product ->
                val accountingCode = String.format(Locale.ENGLISH, "%06d", product.accounting_code)
                // The filter entry is looked up again for each product, and single throws here if
                // the entry is missing or duplicated.
                val selectedFilter =  categoryFilters.single { product ->
                    product.name == "accounting_code"
                }

                FilterRules.matchesText(accountingCode, selectedFilter)
            }.toMutableList()

            productList = productList.filter { product ->
                val selectedFilter =  categoryFilters.single { product ->
                    product.name == "name"
                }
                FilterRules.matchesText(product.name, selectedFilter)
            }.toMutableList()

            productList = productList.filter { product ->
                val selectedFilter =  categoryFilters.single { product ->
                    product.name == "code"
                }

                FilterRules.matchesText(product.code, selectedFilter)
            }.toMutableList()

            productList = productList.filter { product ->
                val selectedFilter =  categoryFilters.single { product ->
                    product.name == "barcode"
                }

                FilterRules.matchesText(product.barcode, selectedFilter)
            }.toMutableList()

            productList = productList.filter { product ->
                val selectedFilter =  categoryFilters.single { product ->
                    product.name == "main_unit"
                }

                FilterRules.matchesText(product.main_unit, selectedFilter)
            }.toMutableList()

            productList = productList.filter { product ->
                val selectedFilter =  categoryFilters.single { product ->
                    product.name == "sub_unit"
                }

                FilterRules.matchesText(product.sub_unit, selectedFilter)
            }.toMutableList()

            productList = productList.filter { product ->
                val selectedFilter =  categoryFilters.single { product ->
                    product.name == "sales_price"
                }

                FilterRules.matchesPrice(product.sales_price, selectedFilter)
            }.toMutableList()

            productList = productList.filter { product ->
                val selectedFilter =  categoryFilters.single { product ->
                    product.name == "purchase_price"
                }

                FilterRules.matchesPrice(product.purchase_price, selectedFilter)
            }.toMutableList()

            productList = productList.filter { product ->
                val selectedFilter =  categoryFilters.single { product ->
                    product.name == "inventory"
                }

                FilterRules.matchesNumber(product.inventory, selectedFilter)
            }.toMutableList()

            // The sort field and direction come from stored settings and default to
            // accounting_code, descending.
            val product_list_sort_name = viewModel.filterHelper.getString("product_list_sort_name", "accounting_code")
            val product_list_sort_type = viewModel.filterHelper.getString("product_list_sort_type", "desc")

            // A direction other than desc or asc falls back to the accounting-code comparator and
            // ignores the stored sort name.
            val comporatorResult: Comparator<ProductListModel> = when (product_list_sort_type) {
                "desc" -> {
                    ProductFieldDescComparator(PinnedFirstComparator(), product_list_sort_name)
                }

                "asc" -> {
                    ProductFieldOrderComparator(PinnedFallbackComparator(), product_list_sort_name)
                }

                else -> {
                    AccountingCodeTieComparator(PinnedBaseComparator())
                }
            }
            // sortWith sorts the mutable list in place. The blank row is added after sorting, so
            // it stays first.
            productList.sortWith(comporatorResult)

            // An empty result gets no blank row, so the chooser receives an empty product list
            // alongside the groups.
            if (productList.isNotEmpty()) {
                // Blank first row ahead of the products
                val filterDefaultModel = ProductListModel(
                    0,
                    0L,
                    0L,
                    0L,
                    "",
                    "",
                    "",
                    "",
                    0L,
                    0L,
                    "",
                    "",
                    0L,
                    ProductType.PRODUCT,
                    0.0,
                    false,
                    false,
                )

                productList.add(
                    0,
                    filterDefaultModel
                )
            }

            val successData = Resource.Success(
                Pair(
                    productList,
                    groupList
                )
            )

            // Each process call emits exactly one Success, so the outer flow can emit several
            // before it completes.
            collector.emit(successData)
        }
    }
}
