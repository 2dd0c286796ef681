/*
 * Enumerates nine detail kinds; ordinals follow declaration order, with NONE at zero.
 */
package com.garvatia.aino.model

enum class DetailType {
    NONE,
    ACCOUNT,
    CONTACT,
    BANK,
    CASH,
    WALLET,
    PRODUCT,
    SERVICE,
    SHAREHOLDER
}
