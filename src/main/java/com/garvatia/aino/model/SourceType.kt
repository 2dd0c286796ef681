/*
 * Names three kinds of source: bank, cash and wallet.
 */
package com.garvatia.aino.model

enum class SourceType{
    BANK,
    CASH,
    WALLET
}
