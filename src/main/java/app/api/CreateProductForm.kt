/*
 * Builds the multipart body for creating a product when invoked with a Ktor FormBuilder. It
 * appends an optional JPEG image part, then the product fields under snake_case keys in the order
 * listed. Because the class is itself a (FormBuilder) -> Unit, an instance can be passed wherever
 * such a builder block is expected.
 */
package app.api

import io.ktor.client.request.forms.FormBuilder
import io.ktor.http.Headers
import io.ktor.http.HttpHeaders

import com.garvatia.aino.model.ProductType

import java.io.File
import java.math.BigDecimal

class CreateProductForm(
    val file: File?,
    val type: ProductType,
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
            // A null file omits the image part. Otherwise readBytes loads the whole file into
            // memory and throws if the file is missing or unreadable.
            file?.let {
                append("image", it.readBytes(), Headers.build {
                    set(HttpHeaders.ContentType, "image/jpeg")
                    set(HttpHeaders.ContentDisposition, "filename=image")
                })
            }
            append("type", type.name)
            // A null group or accounting code drops that key from the form rather than sending an
            // empty value.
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
            append("conversion_unit", conversionUnit)
            append("description", description)
        }
    }
}
