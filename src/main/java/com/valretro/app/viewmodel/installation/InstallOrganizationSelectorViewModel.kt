/*
 * Assembles the list rows of an organization picker shown during installation. The init block
 * fills items once, in a fixed order: a question header, one image row per organization from the
 * stored preferences, and an info row at the end. Tapping an organization row reports that
 * organization to the navigation coordinator.
 */
package com.valretro.app.viewmodel.installation

import com.valretro.app.R
import com.valretro.app.fragment.installation.energy.InstallOrganizationSelectorFragmentNavigationCoordinator
import com.valretro.app.storage.ValretroPreferenceModel
import com.valretro.app.storage.getOrganizations
import com.valretro.app.viewmodel.base.GeneralBigHeaderItemViewModel
import com.valretro.app.viewmodel.base.GeneralDualItemViewModel
import com.valretro.app.viewmodel.base.GeneralItemImageViewModel
import com.valretro.app.viewmodel.base.GeneralItemViewModel
import com.valretro.app.viewmodel.homecontrol.BaseProgressViewModel
import io.reactivex.Observable

class InstallOrganizationSelectorViewModel(coordinator: InstallOrganizationSelectorFragmentNavigationCoordinator?, observeBackChanges: Observable<Any>): BaseProgressViewModel(observeContinueChanges = null, observeBackChanges = observeBackChanges) {

    var items = arrayListOf<GeneralItemViewModel>()

    init {
        this.items.add(GeneralBigHeaderItemViewModel(titleResId = R.string.install_organization_selector_question))

        // Rows keep the order the organizations are returned in; an empty or null logo becomes a
        // null imageUrl, and a null coordinator makes taps do nothing.
        ValretroPreferenceModel.getOrganizations().forEach { organization ->
            this.items.add(GeneralItemImageViewModel(title = organization.name,
                                                     imageUrl = if (organization.logo.isNullOrEmpty()) null else organization.logo,
                                                         method = { coordinator?.didSelectOrganization(organization = organization) }))
        }

        this.items.add(GeneralDualItemViewModel(titleResId = R.string.install_organization_selector_body,
                                                iconResId = R.drawable.ic_info))
    }
}
