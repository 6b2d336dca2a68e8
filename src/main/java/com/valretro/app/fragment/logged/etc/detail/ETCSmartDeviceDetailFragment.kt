/*
 * Shows one smart device, fetched by id for the active service location. Each edit is sent to the
 * API and the result redrawn. A load builds a view model from the device, puts its items into an
 * ETCAdapter and subscribes to each property's MQTT update channel. Favourite, name and
 * load-management edits change the in-memory device and then send the whole object. On success the
 * response rebuilds the items, and on failure favouriteBeforeUpdate restores the previous
 * favourite flag. deviceId and smartDevice survive recreation through the state saver.
 */
package com.valretro.app.fragment.logged.etc.detail

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import com.evernote.android.state.State
import com.google.android.material.snackbar.Snackbar
import com.valretro.app.R
import com.valretro.app.activity.BaseActivity
import com.valretro.app.adapter.etc.loadmanagement.ETCAdapter
import com.valretro.app.coordinator.logged.etc.ETCControlCoordinator
import com.valretro.app.fragment.base.BaseValretroFragment
import com.valretro.app.model.etc.SmartDeviceModel
import com.valretro.app.service.api.ValretroApi
import com.valretro.app.service.api.method.deleteSmartDevice
import com.valretro.app.service.api.method.getSmartDevice
import com.valretro.app.service.api.method.updateSmartDevice
import com.valretro.app.service.mqtt.MQTTSupervisor
import com.valretro.app.storage.ValretroPreferenceModel
import com.valretro.app.storage.canPerformAction
import com.valretro.app.storage.getActiveServiceLocation
import com.valretro.app.view.recyclerview.decoration.ETCSmartDeviceDetailItemDecorator
import com.valretro.app.viewmodel.etc.detail.ETCSmartDeviceDetailViewModel
import com.trello.rxlifecycle2.android.lifecycle.kotlin.bindToLifecycle
import kotlinx.android.synthetic.main.fragment_etc_smart_device_detail.*

class ETCSmartDeviceDetailFragment : BaseValretroFragment(), ETCSmartDeviceDetailListener {

    companion object {
        val TAG: String = ETCSmartDeviceDetailFragment.toString()
        /**
         * deviceId is lateinit, so it must be set here or by state restore before initBehaviour
         * runs loadSmartDevice; otherwise reading it throws UninitializedPropertyAccessException.
         */
        fun newInstance(deviceId: String): ETCSmartDeviceDetailFragment {
            val fragment = ETCSmartDeviceDetailFragment()
            fragment.deviceId = deviceId
            return fragment
        }
    }

    lateinit var coordinator: ETCSmartDeviceDetailFragmentNavigationCoordinator

    private lateinit var linearLayoutManager: LinearLayoutManager
    // Starts empty and is replaced by a filled adapter after the first successful load;
    // updateSmartDevice then swaps its items in place.
    private var adapter: ETCAdapter = ETCAdapter()
    // Assigned in both the success and the error branch of loadSmartDevice, because
    // updateSmartDevice and rebuild read it.
    lateinit var viewModel: ETCSmartDeviceDetailViewModel

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The cast requires the hosting activity to be a BaseActivity, and the coordinator is
        // ready before any view callback runs.
        coordinator = ETCControlCoordinator(activity as BaseActivity)
    }

    private var favouriteMenuItem: MenuItem? = null

    // Holds the favourite flag from before a pending update so a failed request can put it back;
    // it is null when no favourite change is in flight and is cleared on either outcome.
    private var favouriteBeforeUpdate: Boolean? = null

    @State
    lateinit var deviceId: String

    // Null until the first successful load, so every edit path is guarded by smartDevice?.let and
    // does nothing before then.
    @State
    var smartDevice: SmartDeviceModel? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?) =
            inflater.inflate(R.layout.fragment_etc_smart_device_detail, container, false)

    override fun initViews() {
        super.initViews()

        linearLayoutManager = LinearLayoutManager(activity)

        // Recycler view
        fragment_etc_smart_device_detail_list.apply {

            layoutManager = linearLayoutManager
            setLoaderView(fragment_etc_smart_device_detail_loader)
            setErrorView(fragment_etc_smart_device_detail_error)

        }


        // Error button
        fragment_etc_smart_device_detail_error.setErrorButtonOnClickListener {
            // Shows the loader before the retry, since initBehaviour reloads the device from
            // scratch.
            fragment_etc_smart_device_detail_list.isLoading(true)
            initBehaviour()
        }

        // Decorator
        val decorator = ETCSmartDeviceDetailItemDecorator(fragment_etc_smart_device_detail_list.context)
        fragment_etc_smart_device_detail_list.addItemDecoration(decorator)
    }

    override fun initBehaviour() {
        super.initBehaviour()
        loadSmartDevice()
    }

    override fun optionsMenu(): Int {

        // Toggles the loaded flag, so false sends true and true sends false; if the device or its
        // flag is null the tap does nothing, and read-only users only get the error.
        addOptionsMenu(R.id.menu_favourite) {
            if(ValretroPreferenceModel.canPerformAction())
            {
                smartDevice?.favourite?.let { updateFavourite(!it) }
            }
            else
                showReadOnlyError()
        }
        return R.menu.menu_etc_smart_device_detail
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        favouriteMenuItem = menu.findItem(R.id.menu_favourite)
        // Before the device has loaded, the empty icon is shown.
        updateFavouriteIcon(smartDevice?.favourite ?: false)
    }

    private fun updateFavouriteIcon(isFavourite: Boolean?) {
        // Only true gives the filled icon; false and null both give the empty one.
        favouriteMenuItem?.setIcon(when (isFavourite) {
            true -> {
                R.drawable.ic_favourite_filled
            }
            else -> {
                R.drawable.ic_favourite_empty
            }
        })
    }

    private fun loadSmartDevice() {
        // The request is bound to the fragment lifecycle, so its callbacks no longer run once that
        // lifecycle ends.
        ValretroApi.instance.getSmartDevice(ValretroPreferenceModel.getActiveServiceLocation(),
                deviceId)
                .bindToLifecycle(this)
                .subscribe({

                    updateToolbarTitle(title = it.name)

                    smartDevice = it

                    smartDevice?.let { smartDev ->
                        viewModel = ETCSmartDeviceDetailViewModel(smartDev, this, coordinator)

                        updateFavouriteIcon(smartDev.favourite)
                        // With zero items the list is told it has no content.
                        fragment_etc_smart_device_detail_list.hasContent(viewModel.items.size > 0)
                        adapter = ETCAdapter(viewModel.items)

                        fragment_etc_smart_device_detail_list.setAdapter(adapter)
                    }
                    // Runs after smartDevice is assigned, because subscribeToTopics reads that
                    // field.
                    subscribeToTopics()
                }, {
                    fragment_etc_smart_device_detail_list.error(it)
                    // A view model with no device is still created so that later reads of the
                    // lateinit field do not throw.
                    viewModel = ETCSmartDeviceDetailViewModel(smartDevice = null, listener = this, coordinator = coordinator)
                })
    }

    private fun subscribeToTopics() {
        // A property without a spec or an update channel is skipped, and nothing is subscribed
        // while the MQTT manager is null.
        smartDevice?.let{ smartDevice ->
            smartDevice.properties?.forEach { prop ->
                prop.spec?.let {
                    it.updateChannel?.let {
                        MQTTSupervisor.instance.manager?.subscribeToChannel(it)
                    }
                }
            }
        }
    }

    override fun updateFavourite(isFavourite: Boolean) {

        smartDevice?.let {
            // The old value is recorded before the change so the error branch of updateSmartDevice
            // can undo it.
            favouriteBeforeUpdate = it.favourite
            it.favourite = isFavourite
            updateSmartDevice(it)
        }
    }

    override fun updateName(name: String) {
        smartDevice?.let {
            it.name = name
            updateSmartDevice(it)
        }
    }

    override fun updateLoadManagement(active: Boolean) {
        smartDevice?.let {
            // If the device has no load-management object, the update is still sent without that
            // change.
            it.loadManagement?.active = active
            updateSmartDevice(it)
        }
    }

    override fun didTapDelete(smartDeviceId: String) {
        // Deletion runs only from the dialog's positive button; the negative button does nothing.
        showAlertDialog(
                messageId = R.string.etc_smart_device_detail_delete_message,
                positiveMethod = { deleteSmartDevice(smartDeviceId) },
                negativeMethod = {}
        )
    }

    private fun deleteSmartDevice(smartDeviceId: String) {

        ValretroApi.instance.deleteSmartDevice(ValretroPreferenceModel.getActiveServiceLocation(),
                smartDeviceId
        )
                .bindToLifecycle(this)
                .subscribe({
                    coordinator.onGoBackToSmartDevicesOverview()
                }, {
                    // The snackbar needs a view, so no error is shown once the fragment's view is
                    // gone.
                    view?.let{view ->
                        showSnackBar(it,
                                view,
                                R.string.etc_smart_device_detail_delete_message_error,
                                duration = Snackbar.LENGTH_SHORT
                        )
                    }
                })
    }

    private fun updateSmartDevice(smartDevice: SmartDeviceModel) {
        // A device without an id sends no request.
        smartDevice.id?.let { smartDeviceId ->
            ValretroApi.instance.updateSmartDevice(ValretroPreferenceModel.getActiveServiceLocation(),
                    smartDeviceId,
                    smartDevice
            )
                    .bindToLifecycle(this)
                    .subscribe({

                        favouriteBeforeUpdate = null
                        updateToolbarTitle(title = it.name)
                        updateFavouriteIcon(it.favourite)

                        // The items are rebuilt from the server response rather than from the
                        // local object, and the whole list is refreshed.
                        viewModel.buildItems(it)
                        adapter.items = viewModel.items
                        adapter.notifyDataSetChanged()

                    }, {
                        // Only the favourite flag is restored here; for example, a failed toggle
                        // from false to true sets the local flag back to false.
                        favouriteBeforeUpdate?.let { previous -> smartDevice.favourite = previous }
                        favouriteBeforeUpdate = null
                        view?.let{view ->
                            showSnackBar(it,
                                    view,
                                    R.string.etc_smart_device_detail_update_message_error,
                                    duration = Snackbar.LENGTH_SHORT
                            )
                        }
                    })
        }
    }

    // The view model rebuilds its item list, and the adapter then redraws every row.
    override fun rebuild() {
        viewModel.rebuild()
        adapter.notifyDataSetChanged()
    }
}
