/*
 * Pairs a name with a string value; copy and equality use both.
 */
package com.garvatia.aino.model

data class PreferenceListModel(val name:String, val value : String)
