/*
 * Lists each kind of sub-payment a SubPaymentListModel entry can carry.
 */
package com.garvatia.aino.model

enum class SubPaymentType {
    BANK,
    CASH,
    WALLET,
    CONTACT,
    CHEQUE,
    CHEQUE_SPEND
}
