// Server replacement (stubs/): subscriptions. The server's plans, discount codes, a business's
// subscription periods (a new business starts with a gift period; a business whose periods have
// all run out is expired), purchase records, and store payments, which it checks with the billing
// service: that stand-in answers unpaid unless a test has recorded the payment.
package server

/** The app's SubscriberFull status: a reservation is already waiting. */
const val SUBSCRIBER_FULL = 509

/** Tax on a plan's price, in percent. */
const val TAX_PERCENT = 10

fun ServerReplacement.expired(businessId: Long): Boolean =
    store.row("SELECT id FROM subscriptions WHERE business_id = ? AND expire_date > ?", businessId, ServerReplacement.now()) == null

/** Running on a gift period only. */
fun ServerReplacement.isTrial(businessId: Long): Boolean =
    !expired(businessId) && store.row("SELECT id FROM subscriptions WHERE business_id = ? AND expire_date > ? AND is_gift = 0",
        businessId, ServerReplacement.now()) == null

private fun ServerReplacement.plan(id: Long): Row =
    store.row("SELECT * FROM plans WHERE id = ?", id) ?: throw Refused(Status.INVALID_PARAMETER)

/** DiscountResult of a plan with a discount code (blank: none); an unknown code is refused. */
private fun ServerReplacement.price(plan: Row, code: String): Map<String, Long> {
    val percent = if (code.isBlank()) 0 else store.row("SELECT percent FROM discounts WHERE code = ?", code)?.int("percent")
        ?: throw Refused(Status.DISCOUNT_INVALID, mapOf("message" to "کد تخفیف معتبر نیست"))
    val discount = plan.long("price") * percent / 100
    val tax = (plan.long("price") - discount) * TAX_PERCENT / 100
    return mapOf("discount_price" to discount, "tax_price" to tax, "total_price" to plan.long("price") - discount + tax)
}

fun ServerReplacement.subscriptionRoutes() {
    route("user/get_subscribe_list") { call ->
        call.session
        val plans = store.rows("SELECT * FROM plans ORDER BY id").map { plan ->
            val tax = plan.long("price") * TAX_PERCENT / 100
            mapOf(
                "id" to plan.long("id"), "name" to plan.string("name"), "tax_price" to tax,
                "month_price" to plan.long("month_price"), "original_price" to plan.long("original_price"),
                "price" to plan.long("price"), "total_price" to plan.long("price") + tax,
                "month_count" to plan.int("month_count"), "color" to plan.string("color"),
            )
        }
        call.reply(Status.SUCCESS, mapOf("subscribe_list" to plans))
    }

    // The business's running and coming periods.
    route("user/business/subscriber/get_data") { call ->
        val today = java.time.LocalDate.now()
        val periods = store.rows("SELECT * FROM subscriptions WHERE business_id = ? AND expire_date > ? ORDER BY expire_date",
            call.business().long("id"), ServerReplacement.now()).map {
            val expire = java.time.LocalDateTime.parse(it.string("expire_date"), ServerReplacement.dateFormat).toLocalDate()
            mapOf(
                "expire_date" to it.string("expire_date"), "is_gift" to (it.int("is_gift") == 1), "name" to it.string("name"),
                "day" to it.int("day"), "remain_day" to java.time.temporal.ChronoUnit.DAYS.between(today, expire).toInt(),
            )
        }
        call.reply(Status.SUCCESS, mapOf("subscribe_list" to periods))
    }

    route("user/business/subscriber/check_discount") { call ->
        call.business()
        call.reply(Status.SUCCESS, price(plan(call.long("id")), call.string("discount")))
    }

    // A purchase record, unpaid until its gateway says otherwise; its id goes to the gateway. A paid
    // period that has not started yet is a reservation, and one at a time may wait.
    route("user/business/subscriber/add") { call ->
        val business = call.business()
        if (store.rows("SELECT expire_date, day FROM subscriptions WHERE business_id = ? AND is_gift = 0", business.long("id")).any {
                java.time.LocalDateTime.parse(it.string("expire_date"), ServerReplacement.dateFormat).minusDays(it.long("day")).isAfter(java.time.LocalDateTime.now())
            }) throw Refused(SUBSCRIBER_FULL)
        val plan = plan(call.long("id"))
        val discount = call.optString("discount") ?: ""
        val id = store.insert("purchases", mapOf("business_id" to business.long("id"), "plan_id" to plan.long("id"),
            "gateway" to call.string("gateway"), "discount" to discount, "total_price" to price(plan, discount)["total_price"],
            "date" to ServerReplacement.now()))
        call.reply(Status.SUCCESS, mapOf("id" to id))
    }

    // A store payment: the billing service says whether the token is paid, and for which record.
    route("bazaar_payment") { call ->
        call.session
        val purchaseId = billing.paidPurchase(call.string("token"), call.string("product_id")) ?: throw Refused(Status.UN_SUCCESS)
        val purchase = store.row("SELECT * FROM purchases WHERE id = ? AND paid = 0", purchaseId) ?: throw Refused(Status.UN_SUCCESS)
        store.exec("UPDATE purchases SET paid = 1 WHERE id = ?", purchaseId)
        val plan = plan(purchase.long("plan_id"))
        addSubscription(purchase.long("business_id"), plan.string("name"), plan.long("month_count") * 30, gift = false)
        call.reply(Status.SUCCESS)
    }
}
