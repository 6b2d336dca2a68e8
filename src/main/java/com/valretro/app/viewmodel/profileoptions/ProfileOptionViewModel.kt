/*
 * Builds the profile options menu as a list of items. Each item pairs a string, an icon and a
 * click action that calls the matching navigation method on the coordinator. Six items are always
 * added. A seventh, contact support, is added only when the active service location has an
 * organization.
 */
package com.valretro.app.viewmodel.profileoptions

import com.valretro.app.R
import com.valretro.app.fragment.logged.profileoptions.ProfileOptionsNavigationCoordinator
import com.valretro.app.storage.ValretroPreferenceModel
import com.valretro.app.storage.activeServiceLocation
import com.valretro.app.viewmodel.base.GeneralItemViewModel

class ProfileOptionViewModel(listener:ProfileOptionsNavigationCoordinator){

    /**
     * The order of the add calls in init sets the list order, with contact support last when it is
     * present.
     */
    var items = arrayListOf<GeneralItemViewModel>()

    init {

        // Each lambda captures the listener and calls it only when the item's action runs, not
        // during construction.
        items.add(
            GeneralItemViewModel(R.string.profile_options_profile, null, R.drawable.ic_profile,null, {
                listener.onGotoMyProfile() })
        )
        items.add(
            GeneralItemViewModel(R.string.profile_options_password, null, R.drawable.ic_password,null, {
                listener.onGotoChangePassword() })
        )
        items.add(
            GeneralItemViewModel(R.string.profile_options_devices, null, R.drawable.ic_device,null, {
                listener.onGotoDevices() })
        )
        items.add(
            GeneralItemViewModel(R.string.profile_options_homes, null, R.drawable.ic_house,null, {
                listener.onGotoMyHomes() })
        )
        items.add(
            GeneralItemViewModel(R.string.profile_options_demo_video, null, R.drawable.ic_mediaplayer,null, {
                listener.onGotoDemoVideo() })
        )
        items.add(
            GeneralItemViewModel(R.string.profile_options_about, null, R.drawable.ic_info,null, {
                listener.onGotoAbout() })
        )

        // This is read once in init. If the location or its organization is null, no contact item
        // is added, and later preference changes do not update the list.
        ValretroPreferenceModel.activeServiceLocation?.organization?.let { organization ->
            items.add(
                GeneralItemViewModel(R.string.profile_options_contact, null, R.drawable.ic_support,null, {
                    listener.onGotoContactSupport(organization) })
            )
        }
    }
}
