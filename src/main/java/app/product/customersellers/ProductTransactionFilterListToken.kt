package app.product.customersellers

import com.garvatia.aino.model.FilterListModel
import p9.BaseListLoader

class ProductTransactionFilterListToken : BaseListLoader<List<FilterListModel>>()
