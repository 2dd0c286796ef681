package app.api

import forms.FormBuilder
import io.ktor.http.Headers
import io.ktor.http.HttpHeaders

import java.io.File
import java.math.BigDecimal

class UpdateProductForm(
    val file: File?,
    val id: Long,
    val groupId: Long?,
    val accountingCode: Long?,
    val name: String,
    val code: String,
    val barcode: String,
    val saleDescription: String,
    val salesPrice: Long,
    val purchaseDescription: String,
    val purchasePrice: Long,
    val mainUnit: String,
    val subUnit: String,
    val conversionUnit: BigDecimal,
    val description: String,
) : (FormBuilder) -> Unit {

    /**
     * Same layout as the create form, but with the product id and without a type; an absent image
     * is not sent.
     */
    override fun invoke(fb: FormBuilder) {
        with(fb) {
            file?.let {
                addPart(it.readBytes(), Headers.build {
                    set(HttpHeaders.ContentType, "image/jpeg")
                    set(HttpHeaders.ContentDisposition, "filename=image")
                })
            }
            // The id identifies which product is updated.
            addNumber("id", id)
            // Null group and accounting code are left out rather than sent empty.
            groupId?.let { addNumber("group_id", it) }
            accountingCode?.let { addNumber("accounting_code", it) }
            addString("name", name)
            addString("code", code)
            addString("barcode", barcode)
            addString("sale_description", saleDescription)
            addNumber("sales_price", salesPrice)
            addString("purchase_description", purchaseDescription)
            addNumber("purchase_price", purchasePrice)
            addString("main_unit", mainUnit)
            addString("sub_unit", subUnit)
            // Sent from a BigDecimal, so decimal digits are kept.
            addNumber("conversion_unit", conversionUnit)
            addString("description", description)
        }
    }
}
