/*
 * Holds one name with its string value; equality compares both.
 */
package com.garvatia.aino.model

data class PreferenceItem(val name:String, val value : String)
