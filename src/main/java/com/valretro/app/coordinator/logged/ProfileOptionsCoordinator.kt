/*
 * Routes the profile options menu: start() shows the options screen, and callbacks from its
 * fragments show another screen via the inherited start(fragment, tag, true), hand off to
 * MyHomesCoordinator or MyValretroDevicesCoordinator, or leave the app through Android intents for
 * email, dialing and web browsing. Signing out goes through onGotoNonLogged, which clears the back
 * stack and replaces the whole task with NonLoggedActivity.
 */
package com.valretro.app.coordinator.logged

import android.content.Intent
import android.net.Uri
import androidx.annotation.StringRes

import com.valretro.app.activity.BaseActivity
import com.valretro.app.activity.NonLoggedActivity
import com.valretro.app.coordinator.base.BaseCoordinator
import com.valretro.app.coordinator.logged.devices.MyValretroDevicesCoordinator
import com.valretro.app.fragment.logged.profileoptions.AboutFragment
import com.valretro.app.fragment.logged.profileoptions.AboutNavigationCoordinator
import com.valretro.app.fragment.logged.profileoptions.ChangePasswordFragment
import com.valretro.app.fragment.logged.profileoptions.ContactSupportFragment
import com.valretro.app.fragment.logged.profileoptions.ContactSupportListener
import com.valretro.app.fragment.logged.profileoptions.ContactSupportNavigationCoordinator
import com.valretro.app.fragment.logged.profileoptions.MyProfileFragment
import com.valretro.app.fragment.logged.profileoptions.PrivacyPolicyFragment
import com.valretro.app.fragment.logged.profileoptions.ProfileOptionsFragment
import com.valretro.app.fragment.logged.profileoptions.ProfileOptionsNavigationCoordinator
import com.valretro.app.fragment.nonlogged.LearnMoreDemoVideoFragment
import com.valretro.app.fragment.nonlogged.WebViewFragment
import com.valretro.app.model.OrganizationModel

class ProfileOptionsCoordinator(activity: BaseActivity) :
        BaseCoordinator(activity),
        ProfileOptionsNavigationCoordinator,
        AboutNavigationCoordinator,
        ContactSupportNavigationCoordinator,
        ContactSupportListener {

    override fun start() {
        super.start()

        // Called without the third argument that every other screen here passes as true, so the
        // options screen uses the base default.
        start(ProfileOptionsFragment.newInstance(), ProfileOptionsFragment.TAG)
    }

    override fun onGotoNonLogged() {
        clearBackStack()

        val intent = Intent(activity, NonLoggedActivity::class.java)
        // FLAG_ACTIVITY_CLEAR_TASK works only together with FLAG_ACTIVITY_NEW_TASK; combined, they
        // finish every activity in the current task, so Back cannot return to the logged-in
        // screens.
        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
        activity.startActivity(intent)
    }


    // Go to pages
    override fun onGotoMyProfile() {
        start(MyProfileFragment.newInstance(), MyProfileFragment.TAG, true)
    }

    override fun onGotoChangePassword() {
        start(ChangePasswordFragment.newInstance(), ChangePasswordFragment.TAG, true)
    }


    override fun onGotoMyHomes() {
        // Hands off to MyHomesCoordinator, which implements the navigation interfaces of the homes
        // screens; this coordinator keeps no reference to it.
        val myHomesCoordinator = MyHomesCoordinator(activity)
        myHomesCoordinator.start()
    }

    override fun onGotoAbout() {
        start(AboutFragment.newInstance(), AboutFragment.TAG, true)
    }

    override fun openPrivacyPolicy() {
        start(PrivacyPolicyFragment.newInstance(), PrivacyPolicyFragment.TAG, true)
    }

    override fun onGotoDevices() {
        val myValretroDevicesCoordinator = MyValretroDevicesCoordinator(activity)
        myValretroDevicesCoordinator.start()
    }

    override fun onOpenUrl(@StringRes title: Int, url: String) {
        // Shows the page inside the app in WebViewFragment, with a string-resource title, whereas
        // onGotoWebsite hands the URL to another app.
        start(WebViewFragment.newInstance(title, url), WebViewFragment.TAG, true)
    }

    override fun onGotoContactSupport(organisation: OrganizationModel) {
        start(ContactSupportFragment.newInstance(organisation), ContactSupportFragment.TAG, true)
    }

    override fun onGotoEmail(email: String) {
        // ACTION_SENDTO with a mailto: URI limits the choice to email apps, and fromParts encodes
        // the address so characters such as + or spaces survive.
        val intent = Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", email, null))
        activity.startActivity(intent)
    }

    override fun onGotoPhone(phone: String) {
        // ACTION_DIAL only opens the dialer with the number filled in; the user places the call,
        // so no CALL_PHONE permission is needed.
        val intent = Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", phone, null))
        activity.startActivity(intent)
    }

    override fun onGotoWebsite(url: String) {
        // Uri.parse does not validate the string; the scheme in url decides which app opens it.
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
        activity.startActivity(intent)
    }

    override fun onGotoDemoVideo() {
        // Reuses the demo video screen from the logged-out fragments package, pushed like the
        // other screens here.
        start(LearnMoreDemoVideoFragment.newInstance(), LearnMoreDemoVideoFragment.TAG, true)
    }

    override fun onCancel() {
    }
}
