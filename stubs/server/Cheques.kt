// Server replacement (stubs/): a business's cheques brought in as opening balances (receivedChequeFragment in its
// balance modes, from the opening balances): a received cheque, and one already put in collection at a bank.
// Each runs on the server's copy as one task; the cheque has no receipt, and its first state (0 received,
// 2 in collection) marks it as a balance.
package server

/** The received cheque of [call]'s AddOrEditReceivedChequeBalance fields, in the financial year of the request. */
private fun receivedCheque(call: Call, status: Int): Map<String, Any?> = mapOf(
    "financial_year_id" to call.longHeader("FinancialId"), "type" to 4, "cheque_contact_id" to call.long("contact_id"),
    "cheque_date" to call.string("due_date"), "price" to call.long("price"), "cheque_bank_name" to call.string("bank_name"),
    "cheque_bank_branch" to call.string("bank_branch"), "cheque_bank_image" to call.string("bank_image"),
    "cheque_no" to call.string("number"), "cheque_status" to status, "cheque_first_state" to status
)

fun ServerReplacement.chequeRoutes() {
    route("user/business/financial_year/cheque/received/add_balance") { call ->
        call.change { insert("tbl_sub_receives", receivedCheque(call, 0)) }
    }

    // In collection: the cheque and its status change (state 2) at the collecting bank; the answer names the cheque.
    route("user/business/financial_year/cheque/receiving/add_balance") { call ->
        call.change {
            val cheque = insert("tbl_sub_receives", receivedCheque(call, 2))
            insert("tbl_cheque_status", mapOf("financial_year_id" to call.longHeader("FinancialId"), "received_cheque_id" to cheque,
                "source_id" to call.long("bank_id"), "state" to 2, "date" to call.string("receiving_date")))
            newId = cheque
        }
    }
}
