/*
 * Names the states a received cheque can take, NONE through SPEND.
 */
package com.garvatia.aino.model

enum class ReceivedChequeType {
    NONE, NORMAL, OVERDUE, RECEIVING, RECEIVED, RETURNED,SPEND
}
