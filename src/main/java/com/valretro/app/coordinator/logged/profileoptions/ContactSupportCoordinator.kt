/*
 * Shows the contact-support screen for an organization. start runs the base start and then pushes
 * the screen only when the organization is non-null. With a null organization nothing is shown.
 * onCancel has no effect.
 */
package com.valretro.app.coordinator.logged.profileoptions

import com.valretro.app.activity.BaseActivity
import com.valretro.app.coordinator.base.BaseCoordinator
import com.valretro.app.fragment.logged.profileoptions.ContactSupportFragment
import com.valretro.app.fragment.logged.profileoptions.ContactSupportNavigationCoordinator
import com.valretro.app.model.OrganizationModel

class ContactSupportCoordinator(activity: BaseActivity) :
    BaseCoordinator(activity),
    ContactSupportNavigationCoordinator {

    fun start(organization: OrganizationModel?) {
        super.start()

        organization?.let {
            start(
                fragment = ContactSupportFragment.newInstance(organization),
                tag = ContactSupportFragment.TAG,
                addToBackStack = true
            )
        }
    }

    override fun onCancel() {
    }

}
