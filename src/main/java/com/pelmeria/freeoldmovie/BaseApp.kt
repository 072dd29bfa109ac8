/*
 * Sets up process-wide services once, when the application starts: the Realm default
 * configuration, the API singletons, the session store and the ads SDK. It also keeps a static
 * handle to itself for code that has no Context.
 */
package com.pelmeria.freeoldmovie

import android.support.multidex.MultiDex
import android.support.multidex.MultiDexApplication
import android.util.Log

import com.google.android.gms.ads.MobileAds
import com.pelmeria.freeoldmovie.service.core.ApiClient
import com.pelmeria.freeoldmovie.service.core.ApiMovie
import com.pelmeria.freeoldmovie.utils.SessionManager

import io.realm.Realm
import io.realm.RealmConfiguration

class BaseApp : MultiDexApplication() {
    companion object {
        private var sInstance: BaseApp? = null
        @Synchronized
        fun getInstance(): BaseApp {
            // Throws a cast exception if called before onCreate has stored the instance.
            return sInstance as BaseApp
        }
    }
    override fun onCreate() {
        super.onCreate()
        sInstance = this
        Log.d(TAG, "onCreate: ")
        MultiDex.install(this.applicationContext)
        Realm.init(this)
        // Realm.init must run before this builder. A schema mismatch wipes the local database
        // instead of migrating it, so raising schemaVersion loses stored data.
        val config = RealmConfiguration.Builder()
                .name("default.realm")
                .schemaVersion(1)
                .deleteRealmIfMigrationNeeded()
                .build()
        Realm.setDefaultConfiguration(config)
        ApiMovie.getInstance().init()
        ApiClient.getInstance().init()
        SessionManager.getInstance().init(applicationContext)

        MobileAds.initialize(applicationContext, getString(R.string.app_admod_id));

    }

    private val TAG = BaseApp::class.java.simpleName
}
