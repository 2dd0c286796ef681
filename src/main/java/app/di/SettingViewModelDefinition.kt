/*
 * Koin definition that assembles a SettingViewModel from the business service and API, the
 * settings and contact repositories, the database helper and the clock, each resolved by type.
 */
package app.di

import app.api.BusinessService
import app.dao.SettingsRepository
import app.api.BusinessApi
import app.dao.ContactRepository
import app.ui.DatabaseHelper
import app.ui.Clock
import app.setting.update.SettingViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * Injection parameters are ignored, so each instance is built only from what the scope provides.
 */
val SettingViewModelDefinition: Scope.(ParametersHolder) -> SettingViewModel = { _ ->
    SettingViewModel(
        businessService = get<BusinessService>(),
        settingsRepository = get<SettingsRepository>(),
        db = get<DatabaseHelper>(),
        businessApi = get<BusinessApi>(),
        contactRepository = get<ContactRepository>(),
        clock = get<Clock>()
    )
}
