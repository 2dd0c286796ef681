/*
 * Koin definition that returns MyDatabase's ReportDao, with MyDatabase itself resolved from the
 * current scope.
 */
package app.di

import app.dao.ReportDao
import com.garvatia.aino.data.database.MyDatabase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

val MyDatabaseReportDefinition: Scope.(ParametersHolder) -> ReportDao = { _ ->
    get<MyDatabase>().reportDao()
}
