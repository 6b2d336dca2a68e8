/*
 * Shows a blocking update screen whose button opens the app's store listing through an ACTION_VIEW
 * intent.
 */
package com.valretro.app.activity

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.widget.Button

import androidx.appcompat.app.AppCompatActivity

import com.jakewharton.rxbinding2.view.RxView
import com.valretro.app.R

class UpdateAppVersionActivity: AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_update_app_version)
        RxView.clicks(findViewById<Button>(R.id.fragment_update_app_version_button)).subscribe {
            val browserIntent = Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.valretro.app"))
            startActivity(browserIntent)
        }
    }

    /**
     * Without a call to super, back presses are swallowed, so the button is the in-app way onward.
     */
    override fun onBackPressed() {
        // Disable backbutton
    }
}
