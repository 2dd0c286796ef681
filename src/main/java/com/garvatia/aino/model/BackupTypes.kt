/*
 * Enumerates three backup kinds: daily, user and financial.
 */
package com.garvatia.aino.model

enum class BackupTypes {
    DAILY,
    USER,
    FINANCIAL
}
