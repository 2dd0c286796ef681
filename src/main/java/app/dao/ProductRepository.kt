/*
 * Declares operations on products: grouped and flat listings, lookups of name, code and type, name
 * and price updates, tags, inventory by invoice type, transactions, barcodes, partners and drafts.
 * Every member suspends except findProductType, which can be called outside a coroutine.
 */
package app.dao

import app.data.contact.Group
import app.data.contact.ProductRecord
import com.garvatia.aino.model.GroupType
import com.garvatia.aino.model.InvoiceType
import com.garvatia.aino.model.ProductCustomerSellerListModel
import com.garvatia.aino.model.ProductDraftListModel
import com.garvatia.aino.model.ProductIdBarcodeModel
import com.garvatia.aino.model.ProductInventoryListModel
import com.garvatia.aino.model.ProductListModel
import com.garvatia.aino.model.ProductReportListModel
import com.garvatia.aino.model.ProductTransactionListModel
import com.garvatia.aino.model.ProductType
import com.garvatia.aino.model.ProductDetailsModel

interface ProductRepository {
    /**
     * Returns a MutableList of Group, the same shape that ContactRepository.listContactsByGroup
     * returns, but keyed by a company id instead of a financial year id.
     */
    suspend fun listProductsByGroup(groupType: GroupType, companyId: Long): MutableList<Group>

    suspend fun findProductName(id: Long?): String

    suspend fun listProducts(companyId: Long): List<ProductListModel>

    suspend fun updateProductName(companyId: Long, id: Long, name: String): Long

    suspend fun findProductCode(id: Long): String

    suspend fun listProductReports(companyId: Long): List<ProductReportListModel>

    suspend fun findProductSummary(id: Long): ProductRecord

    suspend fun addProductTag(companyId: Long, tag: String): Long

    suspend fun listAllProducts(companyId: Long): List<ProductListModel>

    suspend fun listProductInventory(
        companyId: Long,
        invoiceType: InvoiceType
    ): List<ProductInventoryListModel>

    /**
     * The price is passed as a String, and the call returns a full ProductDetailsModel rather than
     * an id or a count.
     */
    suspend fun updateProductPrice(companyId: Long, id: Long, price: String): ProductDetailsModel

    suspend fun listProductTransactions(
        companyId: Long,
        id: Long
    ): List<ProductTransactionListModel>

    suspend fun listProductBarcodes(companyId: Long): List<ProductIdBarcodeModel>

    suspend fun listProductPartners(
        companyId: Long,
        id: Long
    ): List<ProductCustomerSellerListModel>

    fun findProductType(id: Long): ProductType

    suspend fun listProductDrafts(companyId: Long, id: Long): List<ProductDraftListModel>

    suspend fun listProductNames(companyId: Long): List<String>
}
