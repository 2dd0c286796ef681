/*
 * Names three markets; ordinals follow declaration order, with GOOGLE_PLAY at 0.
 */
package com.garvatia.aino.model

enum class Market {
    GOOGLE_PLAY,
    BAZAAR,
    MYKET
}
