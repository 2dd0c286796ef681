/*
 * Marks an item as either a product or a service.
 */
package com.garvatia.aino.model

enum class ProductType {
    PRODUCT,
    SERVICE
}
