/*
 * List row whose itemType, one of three companion constants, picks its view type in a multi-item
 * adapter.
 */
package com.garvatia.aino.model

import com.chad.library.adapter.base.entity.MultiItemEntity

data class AccountTitleListModel(
	override val itemType: Int, val id: Long, val name: String
) : MultiItemEntity {
	companion object {
		const val MAIN_TYPE = 0
		const val ICON_TYPE = 1
		const val POINT_TYPE = 2
	}
}
