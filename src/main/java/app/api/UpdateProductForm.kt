/*
 * Builds the multipart body for updating an existing product when invoked with a Ktor FormBuilder.
 * It mirrors the create form, except that it sends an id part identifying the product and no type
 * part. The optional image is appended first, then the fields in the order listed.
 */
package app.api

import io.ktor.client.request.forms.FormBuilder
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

    override fun invoke(fb: FormBuilder) {
        with(fb) {
            file?.let {
                append("image", it.readBytes(), Headers.build {
                    set(HttpHeaders.ContentType, "image/jpeg")
                    set(HttpHeaders.ContentDisposition, "filename=image")
                })
            }
            // The id is required and is sent as a numeric part ahead of the product fields.
            append("id", id)
            // A null group or accounting code removes that key from the body, so this form cannot
            // send an explicit empty value for either one.
            groupId?.let { append("group_id", it) }
            accountingCode?.let { append("accounting_code", it) }
            append("name", name)
            append("code", code)
            append("barcode", barcode)
            append("sale_description", saleDescription)
            append("sales_price", salesPrice)
            append("purchase_description", purchaseDescription)
            append("purchase_price", purchasePrice)
            append("main_unit", mainUnit)
            append("sub_unit", subUnit)
            // The BigDecimal goes through the Number overload of append and is sent in its string
            // form with the scale it carries, so 1.50 is sent as 1.50.
            append("conversion_unit", conversionUnit)
            append("description", description)
        }
    }
}
