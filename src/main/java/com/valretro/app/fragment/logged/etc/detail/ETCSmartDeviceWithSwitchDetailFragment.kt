/*
 * Shows and edits one smart device that has a switch. The device is loaded by id for the active
 * service location and stored in smartDevice. The toolbar title, favourite icon and ViewPager2
 * adapter are then refreshed from it. Favourite, name and manufacturer edits change the stored
 * model in place and send it through updateSmartDevice, whose response replaces the stored model.
 * Delete and clear-data ask for confirmation first, and a successful delete navigates back through
 * the coordinator, which onAttach creates before any of these paths run.
 */
package com.valretro.app.fragment.logged.etc.detail

import android.content.Context
import android.content.res.Configuration
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import androidx.viewpager2.widget.ViewPager2
import com.evernote.android.state.State
import com.valretro.app.R
import com.valretro.app.activity.BaseActivity
import com.valretro.app.adapter.etc.ETCSmartDeviceWithSwitchDetailItemPagerAdapter
import com.valretro.app.coordinator.logged.etc.ETCControlCoordinator
import com.valretro.app.fragment.base.BaseGraphValretroFragment
import com.valretro.app.fragment.logged.usage.GraphDetailFragment
import com.valretro.app.isTablet
import com.valretro.app.model.etc.ConfigurationPropertyValueModel
import com.valretro.app.model.etc.SmartDeviceActionModel
import com.valretro.app.model.etc.SmartDeviceCategoryEnumModel
import com.valretro.app.model.etc.SmartDeviceModel
import com.valretro.app.service.api.ValretroApi
import com.valretro.app.service.api.method.clearValretroSwitchData
import com.valretro.app.service.api.method.deleteSmartDevice
import com.valretro.app.service.api.method.getSmartDevice
import com.valretro.app.service.api.method.performActionOnSmartDevice
import com.valretro.app.service.api.method.updateSmartDevice
import com.valretro.app.storage.ValretroPreferenceModel
import com.valretro.app.storage.activeServiceLocation
import com.valretro.app.storage.canPerformAction
import com.trello.rxlifecycle2.android.lifecycle.kotlin.bindToLifecycle
import timber.log.Timber
import java.util.Locale

class ETCSmartDeviceWithSwitchDetailFragment : BaseGraphValretroFragment(),
    ETCSmartDeviceWithSwitchDetailListener {

    override var requestedOrientation = 10
    override val errorTitleResId: Int = R.string.etc_smart_device_detail_error_title
    override val errorMessageResId: Int = R.string.etc_smart_device_detail_general_error_message
    override val errorButtonResId: Int = R.string.etc_smart_device_detail_error_button

    /**
     * Assigned in onAttach; being lateinit, reading it before attach throws.
     */
    lateinit var coordinator: ETCSmartDeviceWithSwitchDetailFragmentNavigationCoordinator
    /**
     * Set by newInstance and kept across recreation by the state annotation; every load, adapter
     * and delete request keys on it.
     */
    @State
    lateinit var deviceId: String
    /**
     * Null until the first load succeeds, and every edit entry point does nothing while it is
     * null.
     */
    @State
    var smartDevice: SmartDeviceModel? = null
    /**
     * Captured in onCreateOptionsMenu, so icon updates that arrive before the menu exists are
     * dropped, and the menu then applies the current state itself.
     */
    private var favouriteMenuItem: MenuItem? = null
    /**
     * Replaced with a new instance on every refreshPagerAdapter call rather than updated.
     */
    private lateinit var pagerAdapter: ETCSmartDeviceWithSwitchDetailItemPagerAdapter

    companion object {
        val TAG: String = toString()

        /**
         * Stores the id directly on the new instance's field.
         */
        fun newInstance(deviceId: String) = ETCSmartDeviceWithSwitchDetailFragment()
            .also { it.deviceId = deviceId }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        coordinator = ETCControlCoordinator(activity as BaseActivity)
    }
    override fun initBehaviour() {
        super.initBehaviour()

        // Runs after the base setup, so the first load starts once the base behaviour is in place.
        loadSmartDevice()
    }

    /**
     * Fetches the device, stores it, then sets the title, icon and pager in that order; a failure
     * is reported as an error for pager item 0.
     */
    private fun loadSmartDevice() {
        ValretroApi.instance.getSmartDevice(ValretroPreferenceModel.activeServiceLocation, deviceId)
            .bindToLifecycle(this)
            .subscribe({
                smartDevice = it

                updateToolbarTitle(title = it.name)
                updateFavouriteIcon(it.favourite)
                refreshPagerAdapter()
            }, { showErrorFromPagerItem(it, 0) })
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        configurationChanged(newConfig)
    }

    /**
     * Must run only while the view exists, because the pager lookup is forced non-null; the
     * current pager page and the usage selection are passed to the detail screen.
     */
    override fun getGraphDetailFragment(): GraphDetailFragment {
        return GraphDetailFragment.newInstance(
            smartDevice?.applianceId,
            currentPosition = view?.findViewById<ViewPager2>(R.id.fragment_base_graph_viewpager)!!.currentItem,
            timestamp = usagesConfiguration.selection.timestamp,
            intervalLength = usagesConfiguration.selection.intervalLength,
            dashboardDetailType = usagesConfiguration.dashboardDetailType
        )
    }

    override fun showTutorialOverlay() {
        coordinator.showTutorialOverlay()
    }

    override fun showGraphDetail() {
        coordinator.onGotoGraphDetail(getGraphDetailFragment())
    }

    override fun onGraphDetailRemoved(position: Int) {
        // N/A
    }

    /**
     * Builds a fresh adapter from the usage configuration, device id, this fragment (passed
     * twice), the coordinator and the tab callback, then attaches it; requires a view for the same
     * forced lookup.
     */
    override fun refreshPagerAdapter() {
        pagerAdapter = ETCSmartDeviceWithSwitchDetailItemPagerAdapter(
            usagesConfiguration,
            deviceId,
            this,
            this,
            coordinator,
            tabSelectedMethod)
        view?.findViewById<ViewPager2>(R.id.fragment_base_graph_viewpager)!!.adapter = pagerAdapter
    }

    /**
     * Sends the whole model; a model without an id sends nothing.
     */
    private fun updateSmartDevice(smartDevice: SmartDeviceModel) {
        smartDevice.id?.let {
            ValretroApi.instance.updateSmartDevice(ValretroPreferenceModel.activeServiceLocation, it, smartDevice)
                .bindToLifecycle(this)
                .subscribe({
                    // The response replaces the local copy, so later edits start from the returned
                    // state.
                    this.smartDevice = it
                    updateFavouriteIcon(it.favourite)
                    updateViewPager()
                }, { error ->
                    view?.also { showSnackBar(error, it,
                        R.string.etc_smart_device_detail_update_message_error, duration = -1) }
                })
        }
    }

    /**
     * On success leaves the detail screen; on failure a snackbar shows a message naming the device
     * category.
     */
    private fun deleteSmartDevice(smartDeviceId: String, smartDeviceCategory: SmartDeviceCategoryEnumModel) {
        ValretroApi.instance.deleteSmartDevice(ValretroPreferenceModel.activeServiceLocation, smartDeviceId)
            .bindToLifecycle(this)
            .subscribe({
                coordinator.onGoBackToSmartDevicesOverview()
            }, { error ->
                val errorMessage = context?.run {
                    String.format(
                        getString(R.string.etc_smart_device_detail_washing_machine_delete_message_error),
                        getString(smartDeviceCategory.titleResId).toLowerCase(Locale.getDefault()))
                } ?: ""
                view?.also { showSnackBar(error, it, message = errorMessage, duration = -1) }
            })
    }

    /**
     * Changes the flag on the stored model before the request, so the request carries the new
     * value.
     */
    fun updateFavourite(isFavourite: Boolean) {
        smartDevice?.run {
            favourite = isFavourite
            updateSmartDevice(this)
        }
    }

    override fun optionsMenu(): Int {
        addOptionsMenu(R.id.menu_favourite) {
            // Toggling is allowed only when the preferences permit actions; otherwise a read-only
            // error is shown.
            when (ValretroPreferenceModel.canPerformAction()) {
                true -> {
                    // Sends the inverse of the stored flag; nothing happens while the device or
                    // its flag is null.
                    smartDevice?.favourite?.also { updateFavourite(!it) }
                }
                else -> {
                    showReadOnlyError()
                }
            }
        }

        addOptionsMenu(R.id.menu_info) {
            showTutorialOverlay()
        }

        return R.menu.menu_etc_smart_device_detail
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)

        favouriteMenuItem = menu.findItem(R.id.menu_favourite)
        // Falls back to the empty icon when no device has loaded yet.
        updateFavouriteIcon(smartDevice?.favourite ?: false)

        // The info item is shown only on tablets and stays hidden when there is no context.
        menu.findItem(R.id.menu_info)?.let {
            it.isVisible = context?.let { ctx ->
                ctx.isTablet()
            } ?: false
        }
    }

    private fun updateFavouriteIcon(isFavourite: Boolean?) {
        // A null flag counts as not favourite.
        favouriteMenuItem?.setIcon(if (isFavourite == true)
            R.drawable.ic_favourite_filled
        else
            R.drawable.ic_favourite_empty)
    }

    /**
     * Builds the confirmation text the same way as the delete error message, and deletes only if
     * the positive button is chosen.
     */
    override fun didTapDelete(smartDeviceId: String, smartDeviceCategory: SmartDeviceCategoryEnumModel) {
        val deleteMessage = context?.run {
            String.format(
                getString(R.string.etc_smart_device_detail_washing_machine_delete_message),
                getString(smartDeviceCategory.titleResId).toLowerCase(Locale.getDefault()))
        } ?: ""

        showAlertDialog(
            message = deleteMessage,
            positiveMethod = {
                deleteSmartDevice(smartDeviceId, smartDeviceCategory)
            },
            negativeMethod = {}
        )
    }

    override fun updateName(name: String) {
        smartDevice?.run {
            this.name = name
            updateSmartDevice(this)
        }
    }

    override fun updateManufacturer(manufacturer: String) {
        smartDevice?.run {
            // Only the first property whose spec name is "manufacturer" is changed, and its values
            // become a single string value; with no such property the unchanged model is still
            // sent.
            val manufacturerProperty = configurationProperties?.firstOrNull { it.spec?.name == "manufacturer" }
            manufacturerProperty?.let {
                it.values = listOf(ConfigurationPropertyValueModel(string = manufacturer))
            }

            updateSmartDevice(this)
        }
    }

    /**
     * The lambda's deviceId shadows the field and is the loaded model's id, so nothing happens
     * before the first load. The clear request takes no service location, and success does
     * nothing.
     */
    override fun clearSwitchData() {
        smartDevice?.id?.let { deviceId ->
            showAlertDialog(messageId = R.string.home_control_detail_switch_clear_data_warning,
                positiveMethod = {
                    ValretroApi.instance.clearValretroSwitchData(deviceId)
                        .bindToLifecycle(this@ETCSmartDeviceWithSwitchDetailFragment)
                        .subscribe({}, {
                            showErrorDialog(R.string.home_control_detail_switch_clear_data_error_message)
                        })
                })
        }
    }

    /**
     * Redraws the pager without reloading the device.
     */
    override fun rebuild() {
        updateViewPager()
    }

    /**
     * Passes the location's id, while the other requests pass the location itself; a device with
     * no id sends nothing.
     */
    override fun performAction(action: SmartDeviceActionModel) {
        smartDevice?.id?.also { id ->
            ValretroApi.instance.performActionOnSmartDevice(ValretroPreferenceModel.activeServiceLocation.id, id, action)
                .subscribe({
                    Timber.d("Did perform action ${action.name}")
                    // Reloads the device through the same path as first display, so the toolbar,
                    // favourite icon and pager reflect the state after the action. Without a view
                    // nothing is reloaded: a new view loads the device itself.
                    view?.also { initBehaviour() }
                }, {
                    Timber.e("Error performing action ${action.name}")
                })
        }
    }
}
