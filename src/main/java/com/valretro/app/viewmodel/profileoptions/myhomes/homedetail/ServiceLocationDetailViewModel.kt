/*
 * Builds the rows of the service-location detail screen and routes each row's action: editable
 * details, a map with an edit-location button, share and leave rows, and a destructive remove row.
 * The init block fills items once, and rebuild clears and refills the same list from
 * serviceLocation. Every action first checks ValretroPreferenceModel.canPerformAction(); when it
 * is false, the action shows a read-only error through the listener instead. Plain edits go to the
 * listener, navigation goes to the coordinator, and leaving or deleting goes to the optional
 * function parameters.
 */
package com.valretro.app.viewmodel.profileoptions.myhomes.homedetail

import com.valretro.app.R
import com.valretro.app.fragment.logged.profileoptions.homes.ServiceLocationDetailFragmentNavigationCoordinator
import com.valretro.app.fragment.logged.profileoptions.homes.ServiceLocationDetailListener
import com.valretro.app.model.ServiceLocationModel
import com.valretro.app.storage.ValretroPreferenceModel
import com.valretro.app.storage.canPerformAction
import com.valretro.app.viewmodel.base.GeneralButtonTextItemViewModel
import com.valretro.app.viewmodel.base.GeneralDestructiveItemViewModel
import com.valretro.app.viewmodel.base.GeneralFormClickableItemViewModel
import com.valretro.app.viewmodel.base.GeneralFormEditItemViewModel
import com.valretro.app.viewmodel.base.GeneralFormNonClickableItemViewModel
import com.valretro.app.viewmodel.base.GeneralFormPrimaryButtonItemViewModel
import com.valretro.app.viewmodel.base.GeneralHeaderItemViewModel
import com.valretro.app.viewmodel.base.GeneralItemViewModel
import com.valretro.app.viewmodel.base.GeneralMapItemViewModel
import java.util.Currency

/**
 * isLastUser is only read when the leave row is tapped, where it is passed to leaveMethod together
 * with the location.
 */
class ServiceLocationDetailViewModel(val serviceLocation: ServiceLocationModel,
                                     val isLastUser: Boolean,
                                     val listener: ServiceLocationDetailListener,
                                     val coordinator: ServiceLocationDetailFragmentNavigationCoordinator,
                                     val leaveMethod: ((ServiceLocationModel, Boolean) -> Unit)?,
                                     val deleteMethod: ((ServiceLocationModel) -> Unit)?) {

    /**
     * These are the tags attached to the name, currency and building-type rows. They are public so
     * code outside this class can pick those rows out of items.
     */
    companion object {
        const val TAG_NAME = "tag_name"
        const val TAG_CURRENCY = "tag_currency"
        const val TAG_BUILDING_TYPE = "tag_building_type"
    }

    /**
     * rebuild empties this list instead of replacing it, so anything already holding a reference
     * to items sees the new rows.
     */
    var items: ArrayList<GeneralItemViewModel> = arrayListOf()

    init {
        build()
    }

    /**
     * The order of these calls is the order the rows appear in items: details, location, share,
     * leave, then delete.
     */
    private fun build() {
        buildDetails()
        buildLocation()
        buildShare()
        buildLeave()
        buildDelete()
    }

    fun rebuild() {
        // Clearing first matters because build only appends; without it, every rebuild would
        // duplicate all the rows.
        items.clear()
        build()
    }

    private fun buildDetails() {
        //Add header detail header
        items.add(GeneralHeaderItemViewModel(
                titleResId = R.string.service_location_detail_details_header))
        // Add Service location id
        items.add(GeneralFormNonClickableItemViewModel(
                name = serviceLocation.id.toString(),
                hintResId = R.string.service_location_detail_details_service_location_id
        ))
        // Add name
        items.add(GeneralFormEditItemViewModel(
                name = serviceLocation.name,
                errorResId = R.string.service_location_detail_details_name_invalid,
                hintResId = R.string.service_location_detail_details_name,
                tag = TAG_NAME,
                formMethod = {
                    if (ValretroPreferenceModel.canPerformAction()) {
                        listener.updateName(it)
                    }
                    else {
                        // Unlike the other rows, a refused name edit also asks the listener to
                        // rebuild before it shows the error. The typed text is never passed on.
                        listener.rebuild()
                        listener.showReadOnlyError()
                    }
                }
        ))
        // Add currency
        Currency.getInstance(serviceLocation.currencyCode).also {
            // Currency.getInstance needs a supported ISO 4217 code and throws
            // IllegalArgumentException otherwise. The display name and symbol follow the default
            // locale, so USD in a US English locale reads US Dollar ($).
            items.add(GeneralFormClickableItemViewModel(
                    name = "${it.displayName} (${it.symbol})",
                    hintResId = R.string.service_location_detail_details_currency,
                    formMethod = {
                        if (ValretroPreferenceModel.canPerformAction()) {
                            // This row does not open a picker itself; it asks the listener for the
                            // currencies.
                            listener.getCurrencies()
                        }
                        else {
                            listener.showReadOnlyError()
                        }
                    },
                    tag = TAG_CURRENCY
            ))
        }
        // Add building type
        items.add(GeneralFormClickableItemViewModel(
                nameResId = serviceLocation.type?.titleResId,
                hintResId = R.string.service_location_detail_details_building_type,
                formMethod = {
                    if (ValretroPreferenceModel.canPerformAction()) {
                        // Tapping hands over to the coordinator's building-type bottom sheet. The
                        // row's nameResId above is null for a location with no type.
                        coordinator.showBottomSheetForBuildingType()
                    }
                    else {
                        listener.showReadOnlyError()
                    }
                },
                tag = TAG_BUILDING_TYPE
        ))
    }

    private fun buildLocation() {
        // Add header location header
        items.add(GeneralHeaderItemViewModel(
                titleResId = R.string.service_location_detail_location_header))
        // Add Map
        items.add(GeneralMapItemViewModel(
                coordinates = serviceLocation.getCoordinates()
        ))
        // Add edit button
        items.add(GeneralFormPrimaryButtonItemViewModel(
                titleResId = R.string.service_location_detail_location_edit_button,
                method = {
                    if (ValretroPreferenceModel.canPerformAction()) {
                        // getCoordinates() is called again at tap time rather than reusing the
                        // value given to the map row.
                        coordinator.onGotoSelectLocation(serviceLocation.getCoordinates())
                    }
                    else {
                        listener.showReadOnlyError()
                    }
                }
        ))
    }

    private fun buildShare() {
        // Add share button
        items.add(GeneralButtonTextItemViewModel(
                titleResId = R.string.service_location_detail_share_location_title,
                messageResId = R.string.service_location_detail_share_location_subtitle,
                method = {
                    if (ValretroPreferenceModel.canPerformAction()) {
                        coordinator.onGotoShareHome(serviceLocation)
                    }
                    else {
                        listener.showReadOnlyError()
                    }
                },
                buttonResId = R.string.service_location_detail_share_location_button))
    }

    private fun buildLeave() {
        // Add leave button
        items.add(GeneralButtonTextItemViewModel(
                titleResId = R.string.service_location_detail_leave_location_title,
                messageResId = R.string.service_location_detail_leave_location_subtitle,
                method = {
                    if (ValretroPreferenceModel.canPerformAction()) {
                        // If leaveMethod is null, the tap does nothing even when actions are
                        // allowed. isLastUser is handed over exactly as it was given to the
                        // constructor.
                        leaveMethod?.invoke(serviceLocation, isLastUser)
                    }
                    else {
                        listener.showReadOnlyError()
                    }
                },
                buttonResId = R.string.service_location_detail_leave_location_button))
    }

    private fun buildDelete() {
        // Add remove button
        items.add(
                GeneralDestructiveItemViewModel(
                        titleResId = R.string.service_location_detail_remove_location,
                        id = "",
                        destructiveMethod = {
                            if (ValretroPreferenceModel.canPerformAction()) {
                                // As with leaving, a null deleteMethod makes an allowed tap do
                                // nothing.
                                deleteMethod?.invoke(serviceLocation)
                            }
                            else {
                                listener.showReadOnlyError()
                            }
                        }
                ))
    }
}
