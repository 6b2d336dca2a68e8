/*
 * Application subclass that sets up process-wide services at start-up: preferences, theme,
 * crash-report keys, a shared Bluetooth LE client, a locale-change receiver and the general
 * notification channel. onCreate stores the application context and the instance in companion
 * fields that other code reads statically. It then runs the init steps in a fixed order, because
 * the later ones read values from ValretroPreferenceModel. The BLE client is created once and
 * handed out through getRxBleClient.
 */
package com.valretro.app

import android.app.Application
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import androidx.appcompat.app.AppCompatDelegate
import androidx.multidex.MultiDex
import com.chibatching.kotpref.Kotpref
import com.evernote.android.state.StateSaver
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.miguelbcr.ui.rx_paparazzo2.RxPaparazzo
import com.polidea.rxandroidble2.RxBleClient
import com.valretro.app.storage.ValretroPreferenceModel
import com.valretro.app.storage.activeServiceLocation
import io.reactivex.plugins.RxJavaPlugins
import java.util.Locale
import timber.log.Timber

open class ValretroApp : Application() {
    companion object {
        /**
         * Set in onCreate; reading it before then throws UninitializedPropertyAccessException.
         */
        lateinit var instance: ValretroApp
            private set

        /**
         * Throws ClassCastException if the application context is not a ValretroApp, and fails if
         * called before onCreate creates the client.
         */
        fun getRxBleClient(context: Context): RxBleClient {
            val app = context.applicationContext as ValretroApp
            return app.rxBleClient
        }

        const val APP_UPDATE_BROADCAST_ACTION: String = "APP_UPDATE"
        const val GOOGLE_PLAY_URL: String = "https://play.google.com/store/apps/details?id=com.valretro.app"
        const val NOTIFICATION_GENERAL_CHANNEL_ID: String = "0"

        /**
         * Read-only view of context below, so it stays null until onCreate runs.
         */
        val appContext : Context? get() { return context }
        const val wifiConnectHost: String = "192.168.4.1"
        const val wifiConnectPort: Int = 30583

        var context : Context? = null
    }

    /**
     * Created once by initBluetoothClient during onCreate; getRxBleClient reaches it through any
     * Context's application context.
     */
    private lateinit var rxBleClient: RxBleClient

    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base);
        // Runs before onCreate so classes from secondary dex files can load on older Android
        // versions.
        MultiDex.install(this);
    }

    override fun onCreate() {
        super.onCreate()
        // Kept in the companion so code without a Context can reach the application one through
        // appContext.
        context = applicationContext
        RxJavaPlugins.setErrorHandler { } //Swallows errors RxJava could not deliver.

        RxPaparazzo.register(this)

        // Turns on automatic instance-state saving for every activity and support fragment.
        StateSaver.setEnabledForAllActivitiesAndSupportFragments(this, true);

        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true)

        // Set before the init steps, so anything they trigger can already use
        // ValretroApp.instance.
        instance = this

        // Order matters: the theme and crash keys read ValretroPreferenceModel, so Kotpref is
        // initialised first.
        initPreferences()
        initTheme()
        initCrashLogging()
        initBluetoothClient()
        initLocaleChangedReceiver()
        initNotificationChannels()
    }

    private fun initPreferences() {
        Kotpref.init(this)
    }

    private fun initTheme() {
        // Passed straight to AppCompat, so the stored value must be one of its night-mode
        // constants.
        val themeMode = ValretroPreferenceModel.themeMode
        AppCompatDelegate.setDefaultNightMode(themeMode)
    }

    private fun initCrashLogging() {
        FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(true)
        logKeysToCrashlytics()
        // From here on, Timber log calls are routed to ValretroCrashlyticsTree.
        Timber.plant(ValretroCrashlyticsTree())
    }

    private fun logKeysToCrashlytics() {
        val firebaseCrashLytics = FirebaseCrashlytics.getInstance()

        // Ties crash reports to the user id saved in preferences.
        val user_id = ValretroPreferenceModel.userId
        firebaseCrashLytics.setUserId(user_id)

        val gitSha = ""
        firebaseCrashLytics.setCustomKey("GIT SHA", gitSha)

        val buildTime = "01-12-2022 9:24:09 AM CET"
        firebaseCrashLytics.setCustomKey("BUILD TIME", buildTime)

        val activeServiceLocationIdentifier = ValretroPreferenceModel.activeServiceLocation.id
        firebaseCrashLytics.setCustomKey("SERVICELOCATION IDENTIFIER", activeServiceLocationIdentifier)

        // A missing serial number is sent as an empty string rather than null.
        val activeServiceLocationSerial = ValretroPreferenceModel.activeServiceLocation.serialNumber ?: ""
        firebaseCrashLytics.setCustomKey("SERVICELOCATION SERIALNUMBER", activeServiceLocationSerial)

        // Display name of the default locale at start-up, for example "English (United States)";
        // this key is set only here, so it is not refreshed when the locale changes later.
        val currentLanguage = Locale.getDefault().getDisplayName()
        firebaseCrashLytics.setCustomKey("LANGUAGE", currentLanguage)
    }

    private fun initBluetoothClient() {
        rxBleClient = RxBleClient.create(this)
    }

    private fun initLocaleChangedReceiver() {
        // Registered on the Application itself, so it stays active independently of any activity.
        registerReceiver(localeChangedReceiver, IntentFilter(Intent.ACTION_LOCALE_CHANGED))
    }

    private fun initNotificationChannels() {
        // Notification channels exist only from Android 8.0 (API 26); older versions skip this
        // step.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val generalImportance = NotificationManager.IMPORTANCE_DEFAULT
            // Notifications must be posted with NOTIFICATION_GENERAL_CHANNEL_ID to land on this
            // channel.
            val generalChannel = NotificationChannel(NOTIFICATION_GENERAL_CHANNEL_ID, "General", generalImportance)
            val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            notificationManager.createNotificationChannel(generalChannel)
        }
    }
}
