// Server replacement (stubs/): a business's products and services (productFragment, productChooseFragment):
// add and edit with an image (operationProductFragment), the image, delete, pin, hide, and a product's opening stock
// (dialogFirstProductFragment). Each change runs on the server's copy as one task.
package server

import java.io.File

/** The app's ProductInventory status: a product with stock or in an invoice stays. */
const val PRODUCT_INVENTORY = 523

/** The app's NoShareholder status: an opening stock goes against the shareholders' capital, so a year without them takes none. */
private const val NO_SHAREHOLDER = 537

/** The app's RepeatBarcode status (RepeatAccountingCode is REPEAT_ACCOUNTING_CODE, 520). */
const val REPEAT_BARCODE = 522

/** A product's image: its image_name counts up with each new image, so the app's cache (keyed on it) renews. */
fun ServerReplacement.productImageFile(businessId: Long, productId: Long) = File(dir, "images/product-$businessId-$productId.jpg")

/** The text fields of CreateProductForm and UpdateProductForm, as the table names them. */
private val productFields = listOf("name", "code", "barcode", "sale_description", "purchase_description", "main_unit", "sub_unit", "description")

/**
 * Adds (id null) or edits a product from its multipart form. No accounting code: the next after the
 * year's products; a code or any of the ";"-separated barcodes another product of the year holds is refused.
 */
private fun Call.saveProduct(id: Long?) = change {
    val year = longHeader("FinancialId")
    fun count(sql: String, vararg args: Any?) = db.rawQuery(sql, args.map { it.toString() }.toTypedArray()).use { if (it.moveToFirst()) it.getLong(0) else 0 }
    val code = optString("accounting_code")?.toLong()
        ?: (count("SELECT ifnull(max(`accounting_code`), 0) FROM `tbl_products` WHERE `financial_year_id` = ?", year) + 1)
    if (count("SELECT count(*) FROM `tbl_products` WHERE `financial_year_id` = ? AND `accounting_code` = ? AND `id` != ?", year, code, id ?: 0) > 0)
        throw Refused(REPEAT_ACCOUNTING_CODE)
    val barcodes = string("barcode").split(";").filter { it.isNotEmpty() }
    val others = db.rawQuery("SELECT `barcode` FROM `tbl_products` WHERE `financial_year_id` = ? AND `id` != ?", arrayOf(year.toString(), (id ?: 0).toString()))
        .use { c -> buildList { while (c.moveToNext()) addAll(c.getString(0).split(";")) } }
    if (barcodes.any { it in others }) throw Refused(REPEAT_BARCODE)
    val values = linkedMapOf<String, Any?>("group_id" to optString("group_id")?.toLong(), "accounting_code" to code,
        "sales_price" to long("sales_price"), "purchase_price" to long("purchase_price"), "conversion_unit" to string("conversion_unit").toDouble())
    productFields.forEach { values[it] = string(it) }
    if (id == null) insert("tbl_products", mapOf("financial_year_id" to year, "type" to if (string("type") == "SERVICE") 1 else 0) + values)
    else update("tbl_products", values, "`id` = ?", id).also { newId = id }
    // A form without an image keeps the product's image.
    val image = file("image") ?: return@change
    server.productImageFile(business().long("id"), newId!!).apply { parentFile!!.mkdirs() }.writeBytes(image)
    val imageName = db.rawQuery("SELECT ifnull(max(`image_name`), 0) + 1 FROM `tbl_products`", null).use { it.moveToFirst(); it.getLong(0) }
    update("tbl_products", mapOf("image_name" to imageName), "`id` = ?", newId)
}

/**
 * The product's opening stock as the app reads it: the year's inventory item (tbl_sub_invoices of type 0,
 * INVENTORY, no invoice) of the product, dated at the year's start. Refused for a product not of the year and in
 * a year without shareholders.
 */
private fun BusinessDatabase.Change.openingStock(call: Call): Pair<Long, Long> {
    val year = call.longHeader("FinancialId")
    val productId = call.long("product_id")
    fun count(sql: String, vararg args: Any?) = db.rawQuery(sql, args.map { it.toString() }.toTypedArray()).use { if (it.moveToFirst()) it.getLong(0) else 0 }
    if (count("SELECT count(*) FROM `tbl_products` WHERE `id` = ? AND `financial_year_id` = ?", productId, year) == 0L) throw Refused(Status.UN_EXIST)
    if (count("SELECT count(*) FROM `tbl_shareholders` WHERE `financial_year_id` = ?", year) == 0L) throw Refused(NO_SHAREHOLDER)
    return Pair(year, productId)
}

fun ServerReplacement.productRoutes() {
    // Sets the opening stock: the amount at the unit price, replacing the one the product had.
    route("user/business/financial_year/balance/product") { call ->
        call.change {
            val (year, productId) = openingStock(call)
            val start = db.rawQuery("SELECT `start_date` FROM `tbl_financial_years` WHERE `id` = ?", arrayOf(year.toString()))
                .use { it.moveToFirst(); it.getString(0) }
            val amount = call.string("amount").toDouble()
            val price = call.long("price")
            delete("tbl_sub_invoices", "`product_id` = ? AND `type` = 0 AND `financial_year_id` = ?", productId, year)
            insert("tbl_sub_invoices", mapOf("financial_year_id" to year, "product_id" to productId, "amount" to amount,
                "unit_price" to price, "main_amount" to amount, "main_unit_price" to price, "total_price" to call.long("total_price"),
                "type" to 0, "is_draft" to false, "date" to start))
        }
    }

    route("user/business/financial_year/balance/product_delete") { call ->
        call.change {
            val (year, productId) = openingStock(call)
            if (db.rawQuery("SELECT `id` FROM `tbl_sub_invoices` WHERE `product_id` = ? AND `type` = 0 AND `financial_year_id` = ?",
                    arrayOf(productId.toString(), year.toString())).use { !it.moveToFirst() }) throw Refused(Status.UN_EXIST)
            delete("tbl_sub_invoices", "`product_id` = ? AND `type` = 0 AND `financial_year_id` = ?", productId, year)
        }
    }

    route("user/business/financial_year/product/add") { call -> call.saveProduct(null) }

    route("user/business/financial_year/product/edit") { call -> call.saveProduct(call.long("id")) }

    route("user/business/financial_year/product/get_image") { call ->
        val file = productImageFile(call.business().long("id"), call.long("product_id"))
        if (!file.exists()) throw Refused(404)
        call.replyBytes(200, file.readBytes(), "image/jpeg")
    }

    route("user/business/financial_year/product/delete") { call ->
        val id = call.long("product_id")
        call.change {
            val used = db.rawQuery("SELECT count(*) FROM `tbl_sub_invoices` WHERE `product_id` = ?", arrayOf(id.toString()))
                .use { it.moveToFirst(); it.getLong(0) }
            if (used > 0) throw Refused(PRODUCT_INVENTORY)
            delete("tbl_products", "`id` = ?", id)
        }
    }

    route("user/business/financial_year/product/pin") { call ->
        call.change { update("tbl_products", mapOf("is_pinned" to true, "pin_date" to ServerReplacement.now()), "`id` = ?", call.long("product_id")) }
    }

    route("user/business/financial_year/product/unpin") { call ->
        call.change { update("tbl_products", mapOf("is_pinned" to false, "pin_date" to null), "`id` = ?", call.long("product_id")) }
    }

    route("user/business/financial_year/product/hide") { call ->
        call.change { update("tbl_products", mapOf("is_hidden" to true), "`id` = ?", call.long("product_id")) }
    }

    route("user/business/financial_year/product/show") { call ->
        call.change { update("tbl_products", mapOf("is_hidden" to false), "`id` = ?", call.long("product_id")) }
    }
}
