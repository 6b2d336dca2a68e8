/*
 * Runs the profile section. Starting it pushes My Profile, which can open Change Password. Each
 * screen's exit calls back() with that screen's own tag.
 */
package com.valretro.app.coordinator.logged.profileoptions

import com.valretro.app.activity.BaseActivity
import com.valretro.app.coordinator.base.BaseCoordinator
import com.valretro.app.fragment.logged.profileoptions.ChangePasswordFragment
import com.valretro.app.fragment.logged.profileoptions.ChangePasswordFragmentNavigationCoordinator
import com.valretro.app.fragment.logged.profileoptions.MyProfileFragment
import com.valretro.app.fragment.logged.profileoptions.MyProfileFragmentNavigationCoordinator

class UserProfileCoordinator(activity: BaseActivity) : BaseCoordinator(activity), MyProfileFragmentNavigationCoordinator,
    ChangePasswordFragmentNavigationCoordinator {

    /**
     * The profile screen is pushed with addToBackStack set, after base setup in super.start().
     */
    override fun start() {
        super.start()
        start(
            MyProfileFragment.newInstance(),
            MyProfileFragment.TAG,
            addToBackStack = true
        )
    }

    override fun onGoBackFromProfile() = back(MyProfileFragment.TAG)

    override fun onGotoChangePassword() =
        start(ChangePasswordFragment.newInstance(), ChangePasswordFragment.TAG, addToBackStack = true)

    /**
     * After a successful change, only the password screen is left by its tag, which returns to the
     * profile screen.
     */
    override fun didChangePassword() = back(ChangePasswordFragment.TAG)

}
