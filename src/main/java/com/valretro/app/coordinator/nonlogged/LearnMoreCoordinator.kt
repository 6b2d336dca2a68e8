/*
 * Shows the learn-more screen and handles its two exits. One opens an external website in whatever
 * app handles ACTION_VIEW, and the other pushes the demo video fragment on top. Both fragments are
 * added without a tag and with addToBackStack enabled.
 */
package com.valretro.app.coordinator.nonlogged

import android.content.Intent
import android.net.Uri

import com.valretro.app.activity.BaseActivity
import com.valretro.app.coordinator.base.BaseCoordinator
import com.valretro.app.fragment.nonlogged.LearnMoreDemoVideoFragment
import com.valretro.app.fragment.nonlogged.LearnMoreFragment
import com.valretro.app.fragment.nonlogged.LearnMoreNavigationCoordinator

class LearnMoreCoordinator(activity: BaseActivity) : BaseCoordinator(activity), LearnMoreNavigationCoordinator {

    override fun start() {
        super.start()
        start(LearnMoreFragment.newInstance(), addToBackStack = true)
    }

    override fun onGotoWebsite() {
        // The website opens through the activity, outside this coordinator's fragment stack, using
        // a fixed address.
        val i = Intent(Intent.ACTION_VIEW)
        i.data = Uri.parse("https://www.energy-monitor.example")
        activity.startActivity(i)
    }

    override fun onGotoDemoVideo() {
        start(LearnMoreDemoVideoFragment.newInstance(), addToBackStack = true)
    }
}
