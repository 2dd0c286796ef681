/*
 * Lists the five kinds a sub-receive entry can take, from bank to cheque.
 */
package com.garvatia.aino.model

enum class SubReceiveType {
    BANK,
    CASH,
    WALLET,
    CONTACT,
    CHEQUE
}
