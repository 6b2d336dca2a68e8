/*
 * Builds the item list for the privacy policy screen once, in init, and does not change it
 * anywhere in this class. The list always starts with a big header and a row for the app's own
 * policy, whose button asks the coordinator to open a URL taken from string resources. A third row
 * follows only for an organization that is not internal, and what that row offers depends on
 * whether the organization supplies a policy link.
 */
package com.valretro.app.viewmodel.profileoptions

import android.content.Context

import com.valretro.app.R
import com.valretro.app.fragment.logged.profileoptions.PrivacyPolicyNavigationCoordinator
import com.valretro.app.model.OrganizationModel
import com.valretro.app.viewmodel.base.GeneralBigHeaderItemViewModel
import com.valretro.app.viewmodel.base.GeneralButtonTextItemViewModel
import com.valretro.app.viewmodel.base.GeneralItemViewModel

class PrivacyPolicyViewModel(context: Context?, coordinator: PrivacyPolicyNavigationCoordinator, organization: OrganizationModel?) {
    var items: ArrayList<GeneralItemViewModel> = ArrayList()

    init {
        items.add(GeneralBigHeaderItemViewModel(R.string.privacy_policy_title))

        // The button's lambda reads context when tapped, so with a null context the tap does
        // nothing.
        items.add(GeneralButtonTextItemViewModel(
                titleResId = R.string.privacy_policy_valretro_title,
                messageResId = R.string.privacy_policy_valretro_message,
                buttonResId = R.string.privacy_policy_button,
                method = { context?.let { coordinator.onOpenPrivacyUrl(it.getString(R.string.about_privacy_policy_url)) } }
        ))

        // Comparing with false skips both a null organization and an internal one, and it also
        // smart-casts organization to non-null inside this block.
        if (organization?.internal == false) {
            // With no context the title is empty; otherwise the organization name is substituted
            // into the localized format string.
            val title = if (context == null) "" else {
                context.getString(R.string.privacy_policy_organisation_title)
                        .format(organization.name)
            }

            // A null or empty policy gives a contact-message row with no button; otherwise the
            // button opens organization.privacyPolicy, smart-cast to non-null by isNullOrEmpty.
            if (organization.privacyPolicy.isNullOrEmpty()) {
                items.add(GeneralButtonTextItemViewModel(
                        title = title,
                        messageResId = R.string.privacy_policy_organisation_contact_message
                ))
            } else {
                items.add(GeneralButtonTextItemViewModel(
                        title = title,
                        messageResId = R.string.privacy_policy_organisation_message,
                        buttonResId = R.string.privacy_policy_organisation_button,
                        method = { coordinator.onOpenPrivacyUrl(organization.privacyPolicy) }
                ))
            }
        }
    }
}
