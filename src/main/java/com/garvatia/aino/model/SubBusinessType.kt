/*
 * Defines six fixed values, whose ordinals follow declaration order from OWNER at 0.
 */
package com.garvatia.aino.model

enum class SubBusinessType {
    OWNER,
    MANAGER,
    READONLY,
    STANDARD,
    ONLY_INVOICE,
    ACCOUNTANTS
}
