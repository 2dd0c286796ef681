/*
 * Enumerates the comparison modes a filter can be set to.
 */
package com.garvatia.aino.model

enum class FilterCompare {

    /**
     * NONE is declared first, so its ordinal is 0.
     */
    NONE,
    INCLUDE,
    NOT_INCLUDE,
    START,
    END,
    EQUAL,
    NOT_EQUAL,
    SMALLER,
    BIGGER,
    SMALLER_EQUAL,
    BIGGER_EQUAL,
    BETWEEN

}
