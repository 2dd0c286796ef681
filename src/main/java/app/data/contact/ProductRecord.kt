package app.data.contact

import com.garvatia.aino.model.ProductType

/**
 * Value holder for one product row; prices are whole Long values and conversionUnit is a Double,
 * so unit conversion can carry fractions while prices cannot.
 */
data class ProductRecord(
    val financialYearId: Long?,
    val id: Long?,
    val previousId: Long?,
    val groupId: Long?,
    val accountingCode: Long,
    val name: String,
    val code: String,
    val barcode: String,
    val saleDescription: String,
    val salesPrice: Long,
    val salesPriceList: String,
    val purchaseDescription: String,
    val purchasePrice: Long,
    val mainUnit: String,
    val subUnit: String,
    val conversionUnit: Double,
    val description: String,
    val saleTax: Int,
    val purchaseTax: Int,
    val taxType: Int,
    val imageName: Long,
    val imageFile: String?,
    val type: ProductType,
    val isPinned: Boolean,
    val pinDate: String?,
    val isHidden: Boolean
)
