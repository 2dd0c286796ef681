/*
 * Declares queries over products as they appear on invoices: details for adding a product to an
 * invoice, prices, barcodes, invoice lines, and checks for pending or unsaved products. Most
 * members suspend. countInvoiceProducts and findProductDetailsSync are plain functions that can
 * run outside a coroutine. findProductDetailsSync returns the same model type as the suspend
 * findProductDetailsById.
 */
package app.dao

import app.data.contact.SubInvoiceRecord
import com.garvatia.aino.model.InvoiceProductServiceListModel
import com.garvatia.aino.model.ProductDetailsAddInvoiceModel
import com.garvatia.aino.model.ProductIdBarcodeModel
import com.garvatia.aino.model.SubInvoiceDetailsModel

interface InvoiceProductRepository {
    suspend fun findProductDetailsForInvoice(id: Long): ProductDetailsAddInvoiceModel
    suspend fun listInvoiceProducts(
        companyId: Long,
        id: Long
    ): MutableList<InvoiceProductServiceListModel>

    suspend fun findProductPrice(id: Long): Double
    suspend fun listProductBarcodesAll(): List<ProductIdBarcodeModel>
    fun countInvoiceProducts(id: Long): Int
    suspend fun hasPendingProducts(): Boolean
    suspend fun listProductsOfInvoice(invoiceId: Long): List<SubInvoiceRecord>
    suspend fun hasUnsavedProducts(): Boolean
    suspend fun listSubInvoiceDetails(companyId: Long, id: Long): List<SubInvoiceDetailsModel>
    suspend fun findProductDetailsById(id: Long): ProductDetailsAddInvoiceModel
    fun findProductDetailsSync(id: Long): ProductDetailsAddInvoiceModel
}
