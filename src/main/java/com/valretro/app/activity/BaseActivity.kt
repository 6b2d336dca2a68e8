package com.valretro.app.activity

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.google.android.material.appbar.CollapsingToolbarLayout
import com.google.firebase.analytics.FirebaseAnalytics
import com.valretro.app.R
import com.valretro.app.ValretroApp
import com.valretro.app.fragment.base.BaseValretroFragment

/**
 * Shared host of the app's screens: toolbar title, hardware back and the forced-update screen.
 */
open class BaseActivity : AppCompatActivity() {

    val firebaseAnalytics: FirebaseAnalytics by lazy { FirebaseAnalytics.getInstance(this) }

    /**
     * Set by the shown fragment; false ignores the hardware back button.
     */
    var shouldAllowHardwareBack = true

    val toolbarTitle: TextView? get() = findViewById(R.id.toolbar_title)

    private var collapsingToolbar: CollapsingToolbarLayout? = null

    /**
     * Opens the update screen when the server reports this app version as outdated.
     */
    private val appUpdateReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            startActivity(Intent(context, UpdateAppVersionActivity::class.java))
        }
    }

    override fun onResume() {
        super.onResume()
        LocalBroadcastManager.getInstance(this).registerReceiver(appUpdateReceiver, IntentFilter(ValretroApp.APP_UPDATE_BROADCAST_ACTION))
    }

    override fun onPause() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(appUpdateReceiver)
        super.onPause()
    }

    fun initToolbar(toolbar: Toolbar?, collapsingToolbar: CollapsingToolbarLayout?) {
        setSupportActionBar(toolbar)
        this.collapsingToolbar = collapsingToolbar
    }

    /**
     * A title string wins over a title resource; with neither the title is cleared.
     */
    fun updateToolbarTitle(titleResId: Int?, title: String?) {
        val text = title ?: titleResId?.let { getString(it) } ?: ""
        supportActionBar?.title = text
        collapsingToolbar?.title = text
    }

    open fun setTabletFullWidth(fullWidth: Boolean) {
    }

    /**
     * Leaves the current screen without asking the fragment first.
     */
    fun goBack() {
        super.onBackPressed()
    }

    override fun onBackPressed() {
        if (currentFragment()?.onBackPressed() != true && shouldAllowHardwareBack) goBack()
    }

    override fun onSupportNavigateUp(): Boolean {
        if (currentFragment()?.onSupportNavigateUp() != true) goBack()
        return true
    }

    private fun currentFragment() = supportFragmentManager.findFragmentById(R.id.activity_content) as? BaseValretroFragment
}
