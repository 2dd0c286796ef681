package app.api

import forms.FormBuilder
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

    /**
     * The optional image goes first as a JPEG part; a null file simply omits it, and the whole
     * file is read into memory.
     */
    override fun invoke(fb: FormBuilder) {
        with(fb) {
            file?.let {
                addPart(it.readBytes(), Headers.build {
                    set(HttpHeaders.ContentType, "image/jpeg")
                    set(HttpHeaders.ContentDisposition, "filename=image")
                })
            }
            // The type is sent by enum constant name, so renaming a ProductType constant changes
            // the value sent.
            addString("type", type.name)
            // Null group and accounting code are left out of the form rather than sent empty.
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
            // The conversion unit is sent from a BigDecimal, keeping its decimal digits rather
            // than rounding to a whole number.
            addNumber("conversion_unit", conversionUnit)
            addString("description", description)
        }
    }
}
