/*
 * Starts the Koin container once per process, when the Application is created, before any screen
 * can ask it for a dependency.
 */
package com.garvatia.aino

import android.app.Application
import app.di.AppModules
import com.garvatia.aino.model.Market
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.startKoin

/**
 * The Application the manifest names: starts Koin with the Android context and all of AppModules'
 * modules, which resolve from one another and so must be loaded together.
 */
open class MainApplication : Application() {
    companion object {
        /**
         * The store this build is published in; it picks the payment, rating and update paths.
         */
        @JvmField
        var market = Market.BAZAAR
    }

    override fun onCreate() {
        super.onCreate()
        startKoin {
            androidContext(this@MainApplication)
            modules(AppModules.coreModule, AppModules.dataModule, AppModules.featureModule, AppModules.useCaseModule)
        }
    }
}
