package com.pritatra.newslibrary

import android.app.Application
import android.content.Intent
import com.pritatra.newslibrary.service.JanitorJobService

/**
 * The application: builds the Dagger component that every screen, adapter and service injects
 * itself from, and starts the cleanup job.
 */
class CoreApplication : Application() {

    var appComponent: AppComponent? = null

    override fun onCreate() {
        super.onCreate()
        // This must happen before any screen starts. Callers use appComponent?.inject, so a null
        // component would skip injection without an error.
        appComponent = DaggerAppComponent.builder().appModule(AppModule(this)).build()
        appComponent?.inject(this)

        // Removes the articles older than the kept number of days
        JanitorJobService.enqueue(this, Intent())
    }
}
