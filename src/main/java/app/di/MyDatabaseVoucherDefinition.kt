/*
 * Koin definition that resolves MyDatabase from the scope and returns its VoucherDao, ignoring
 * parameters.
 */
package app.di

import app.dao.VoucherDao
import com.garvatia.aino.data.database.MyDatabase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

val MyDatabaseVoucherDefinition: Scope.(ParametersHolder) -> VoucherDao = { _ ->
    get<MyDatabase>().voucherDao()
}
