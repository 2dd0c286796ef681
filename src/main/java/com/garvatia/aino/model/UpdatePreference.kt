/*
 * Wraps a list of PreferenceItem entries in one data class.
 */
package com.garvatia.aino.model

data class UpdatePreference(val list: List<PreferenceItem>)
