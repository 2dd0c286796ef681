/*
 * Two group kinds, PRODUCT and CONTACT, as a plain enum.
 */
package com.garvatia.aino.model

enum class GroupType {
    PRODUCT, CONTACT
}
