// Server replacement (stubs/): a business's products and services (productFragment, productChooseFragment):
// delete, pin, hide. Each runs on the server's copy as one task.
package server

/** The app's ProductInventory status: a product with stock or in an invoice stays. */
const val PRODUCT_INVENTORY = 523

fun ServerReplacement.productRoutes() {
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
