/*
 * Holds a print table entry; only id is fixed, while title, visibility and width can be changed in
 * place.
 */
package com.garvatia.aino.model

data class PrintTableListModel(
    val id: Int,
    var title: String,
    var visible: Boolean,
    var width: Float
)
