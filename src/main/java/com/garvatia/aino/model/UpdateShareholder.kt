/*
 * Wraps a list of ShareholderListModel entries in one data class.
 */
package com.garvatia.aino.model

data class UpdateShareholder(val list: List<ShareholderListModel>)
