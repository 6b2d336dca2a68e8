/*
 * Shows the active service location's car chargers for load management, lets each one be switched
 * on or off, and opens the setup flow. initViews sets up the list with its empty and error views,
 * then initBehaviour calls loadData. loadData filters the fetched devices and either shows a
 * disabled message or hands them to handleResponse, which builds the view model, fills the adapter
 * and may show a floating button. Switch taps return through onTapSwitch, which changes the device
 * model in place and sends it to the API. Setup actions run only when canPerformAction allows;
 * otherwise a read-only error is shown.
 */
package com.valretro.app.fragment.logged.etc.loadmanagement

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.android.material.snackbar.Snackbar
import com.jakewharton.rxbinding3.view.clicks
import com.valretro.app.R
import com.valretro.app.activity.BaseActivity
import com.valretro.app.adapter.etc.loadmanagement.ETCAdapter
import com.valretro.app.coordinator.logged.etc.loadmanagement.ETCLoadManagementCoordinator
import com.valretro.app.fragment.base.BaseValretroFragment
import com.valretro.app.model.etc.SmartDeviceCategoryEnumModel
import com.valretro.app.model.etc.SmartDeviceModel
import com.valretro.app.model.etc.getLoadManagementSmartDevices
import com.valretro.app.service.api.ValretroApi
import com.valretro.app.service.api.method.getAllSmartDevices
import com.valretro.app.service.api.method.updateLoadManagement
import com.valretro.app.storage.ValretroPreferenceModel
import com.valretro.app.storage.activeServiceLocation
import com.valretro.app.storage.canPerformAction
import com.valretro.app.util.FABScrollBehavior
import com.valretro.app.view.recyclerview.decoration.GeneralItemDecorator
import com.valretro.app.viewmodel.etc.loadmanagement.ETCLoadManagementViewModel
import com.valretro.app.visibility
import com.trello.rxlifecycle2.android.lifecycle.kotlin.bindToLifecycle
import kotlinx.android.synthetic.main.fragment_etc_load_management.*

class ETCLoadManagementFragment : BaseValretroFragment(), ETCLoadManagementListener {

    // Assigned in onCreateView, so it must not be read before the view is created.
    lateinit var coordinator: ETCLoadManagementNavigationCoordinator
    private lateinit var linearLayoutManager: LinearLayoutManager

    private var adapter = ETCAdapter()
    private var smartDevices: List<SmartDeviceModel> = emptyList()
    private var smartDevice: SmartDeviceModel? = null
    private var viewModel: ETCLoadManagementViewModel? = null
    // Holds the only entry of getLoadManagementSmartDevices(false) when that list has exactly one
    // item, else null; it is passed to every setup action.
    private var onlyOpenSmartDeviceForSmartCharging: SmartDeviceModel? = null

    companion object {
        val TAG = toString()
        fun newInstance(smartDevice: SmartDeviceModel?): ETCLoadManagementFragment {
            return ETCLoadManagementFragment().apply {
                this.smartDevice = smartDevice
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The cast throws if the fragment is not attached to a BaseActivity.
        coordinator = ETCLoadManagementCoordinator(activity as BaseActivity, null)
        return inflater.inflate(R.layout.fragment_etc_load_management, container, false)
    }

    override fun initViews() {
        super.initViews()

        // Starts in the content state only if the adapter already holds items, for example when
        // the view is rebuilt and the adapter field survives.
        fragment_etc_load_management_list.initViewState(adapter.items.isNotEmpty())
        linearLayoutManager = LinearLayoutManager(activity)
        fragment_etc_load_management_list.layoutManager = linearLayoutManager
        fragment_etc_load_management_list.addItemDecoration(
            GeneralItemDecorator(fragment_etc_load_management_list.context, dividerResId = R.drawable.list_item_divider_transparent)
        )
        fragment_etc_load_management_list.setEmptyView(fragment_etc_load_management_empty)
        var emptyText = context?.getString(R.string.load_management_empty_content)
        // On installations less than a week old, a disclaimer paragraph is added after a blank
        // line.
        if (ValretroPreferenceModel.activeServiceLocation.isInstallationLessThanWeekAgo()) {
            emptyText += "\n\n" + context?.getString(R.string.load_management_first_week_disclaimer)
        }
        ValretroPreferenceModel.activeServiceLocation.deviceType?.supportsControl()
        emptyText?.let { fragment_etc_load_management_empty.setMessage(it) }

        // Read-only users get an error instead of the setup flow.
        fragment_etc_load_management_empty.setButtonOnClickListener {
            if (ValretroPreferenceModel.canPerformAction()) {
                coordinator.didTapStartSetupForLoadManagement(onlyOpenSmartDeviceForSmartCharging)
            } else showReadOnlyError()
        }

        fragment_etc_load_management_list.setErrorView(fragment_etc_load_management_error)
        // Retry runs the whole fetch and filter again.
        fragment_etc_load_management_error.setErrorButtonOnClickListener { loadData() }
    }

    override fun initBehaviour() {
        super.initBehaviour()
        loadData()
    }

    private fun loadData() {
        ValretroApi.instance.getAllSmartDevices(ValretroPreferenceModel.activeServiceLocation)
            .bindToLifecycle(this)
            .subscribe({ response ->
                // Only car chargers that are not EV Line charging stations are kept
                val filterResponseSmartDevices = response.filter { it.type?.category == SmartDeviceCategoryEnumModel.CARCHARGER && it.type?.isValretroEvLineChargingStation() == false }
                // A location with no deviceType is treated as controllable; only a type whose
                // supportsControl is false shows the disabled view.
                ValretroPreferenceModel.activeServiceLocation.deviceType?.let {
                    if (!it.supportsControl()) {
                        showDisabledView()
                    } else {
                        handleResponse(filterResponseSmartDevices)
                    }
                } ?: handleResponse(filterResponseSmartDevices)

            }, { throwable ->
                fragment_etc_load_management_list.error(throwable)
            })
    }

    private fun handleResponse(responseSmartDevices: List<SmartDeviceModel>) {
        // The filtered list is queried twice. The false query decides the setup shortcut, for
        // example one match sets it and two clear it. The true query gives the devices the view
        // model shows.
        val openSmartDevices = responseSmartDevices.getLoadManagementSmartDevices(false)

        onlyOpenSmartDeviceForSmartCharging = if (openSmartDevices.size == 1) openSmartDevices.first() else null

        this.smartDevices = responseSmartDevices.getLoadManagementSmartDevices(true)

        // Without a context, nothing is rebuilt and the adapter keeps its previous items.
        context?.let { ctx ->
            viewModel = ETCLoadManagementViewModel(ctx, smartDevices, this, coordinator)

            adapter.items = viewModel?.items ?: ArrayList()
            fragment_etc_load_management_list.adapter = adapter

            // Elvis binds tighter than the comparison, so this is (size or 0) > 2. For example, 3
            // items show content, while 2 or none keep the empty view.
            fragment_etc_load_management_list.hasContent(viewModel?.items?.size ?: 0 > 2)

            if (viewModel?.items?.size ?: 0 > 2) {
                fragment_etc_load_management_fab.visibility(true)
                // FABScrollBehavior changes the button as the list scrolls, and a tap runs the
                // same permission-gated setup as the empty-view button.
                fragment_etc_load_management_list.addOnScrollListener(FABScrollBehavior(fragment_etc_load_management_fab))
                fragment_etc_load_management_fab.clicks().subscribe {
                    if (ValretroPreferenceModel.canPerformAction()) {
                        coordinator.didTapStartSetupForLoadManagement(onlyOpenSmartDeviceForSmartCharging)
                    } else showReadOnlyError()
                }
            }
        }
    }

    private fun showDisabledView() {
        context?.let {
            // The support contact is inserted into the message, or an empty string if the
            // organization or its entry is missing.
            fragment_etc_load_management_empty.setMessage(String.format(it.getString(R.string.load_management_disabled_content),
                ValretroPreferenceModel.activeServiceLocation.organization?.supportContactEntry ?: ""))
        }
        // The setup button is hidden and the empty state forced, so no setup can start while
        // control is unsupported.
        fragment_etc_load_management_empty.isButtonVisible(false)
        fragment_etc_load_management_list.hasContent(false)
    }

    private fun updateSmartDevice(smartDevice: SmartDeviceModel) {
        // Without an id or load management data, the change is never sent, but the local toggle is
        // kept.
        if (smartDevice.id == null || smartDevice.loadManagement == null) return

        // Success needs no handling. On failure a short snackbar appears, and the model keeps the
        // toggled value.
        ValretroApi.instance.updateLoadManagement(ValretroPreferenceModel.activeServiceLocation, smartDevice.id!!, smartDevice.loadManagement!!)
            .bindToLifecycle(this)
            .subscribe({

            }, { throwable ->
                view?.let { showSnackBar(throwable, it, R.string.load_management_update_error_message, duration = Snackbar.LENGTH_SHORT) }
            })
    }

    override fun onTapSwitch(smartDeviceId: String?, isChecked: Boolean) {
        // Looks the device up by id in the shown list and mutates the shared model before sending
        // it. An unknown id does nothing.
        smartDevices.firstOrNull { it.id == smartDeviceId }?.let {
            it.loadManagement?.active = isChecked
            updateSmartDevice(it)
        }
    }

    override fun rebuild() {
        // The view model regenerates its items first, then the adapter redraws the whole list.
        viewModel?.rebuild()
        adapter.notifyDataSetChanged()
    }
}
