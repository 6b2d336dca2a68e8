/*
 * Shows a device's details as a card list, first trying to fetch its latest firmware. loadData
 * asks the API for firmware when the model has an id, or builds content at once; both paths end in
 * showContent. showContent builds a view model from the device, the optional firmware, the
 * coordinator and this fragment as listener. Items call back here to delete, rename or rebuild,
 * and navigation goes through a coordinator created in onAttach.
 */
package com.valretro.app.fragment.logged.profileoptions.devices.froggee

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import com.valretro.app.R
import com.valretro.app.activity.BaseActivity
import com.valretro.app.adapter.base.GeneralCardAdapter
import com.valretro.app.coordinator.logged.devices.MyValretroDevicesCoordinator
import com.valretro.app.fragment.base.BaseValretroFragment
import com.valretro.app.model.install.froggee.FroggeeFirmwareModel
import com.valretro.app.model.install.froggee.FroggeeModel
import com.valretro.app.service.api.ValretroApi
import com.valretro.app.service.api.method.deleteFroggee
import com.valretro.app.service.api.method.getLatestFirmware
import com.valretro.app.service.api.method.updateFroggee
import com.valretro.app.view.recyclerview.decoration.FroggeeInformationDividerItemDecorator
import com.valretro.app.viewmodel.profileoptions.myfroggees.FroggeeInformationViewModel
import com.trello.rxlifecycle2.android.lifecycle.kotlin.bindToLifecycle
import kotlinx.android.synthetic.main.fragment_froggee_information.*

class FroggeeInformationFragment : BaseValretroFragment(), FroggeeInformationApiListener {

    lateinit var coordinator: FroggeeInformationNavigationCoordinator

    // Set by newInstance and restored by the state saver; it must be set before initBehaviour
    // calls loadData.
    lateinit var froggee: FroggeeModel

    // Replaced on every showContent call; rebuild needs it to have been created at least once.
    lateinit var viewModel: FroggeeInformationViewModel

    private lateinit var linearLayoutManager: LinearLayoutManager

    private var adapter = GeneralCardAdapter()

    override fun onAttach(context: Context) {
        super.onAttach(context)
        coordinator = MyValretroDevicesCoordinator(activity as BaseActivity)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_froggee_information, container, false)
    }


    override fun initViews() {
        super.initViews()

        fragment_froggee_information_list.initViewState(!adapter.items.isEmpty())

        fragment_froggee_information_error.setErrorButtonOnClickListener {
            // Retry shows the loader and reruns the whole load, firmware request included.
            fragment_froggee_information_list.isLoading(true)
            initBehaviour()
        }

        linearLayoutManager = LinearLayoutManager(activity)
        fragment_froggee_information_list.layoutManager = linearLayoutManager

        val dividerItemDecoration = FroggeeInformationDividerItemDecorator(fragment_froggee_information_list.context)
        fragment_froggee_information_list.addItemDecoration(dividerItemDecoration)

        fragment_froggee_information_list.setLoaderView(fragment_froggee_information_loader)
        fragment_froggee_information_list.setErrorView(fragment_froggee_information_error)
    }

    override fun initBehaviour() {
        super.initBehaviour()
        loadData()
    }

    private fun loadData() {
        // Without an id there is no firmware to look up, so show the content right away
        froggee.id?.let { getLatestFirmware(it) } ?: showContent()
    }

    // A null firmware covers both a device without an id and a failed firmware request, so the
    // list still appears.
    private fun showContent(froggeeFirmware: FroggeeFirmwareModel? = null) {
        viewModel = FroggeeInformationViewModel(froggee, froggeeFirmware, coordinator, this)

        adapter.items = viewModel.items
        adapter.notifyDataSetChanged()
        fragment_froggee_information_list.adapter = adapter
        fragment_froggee_information_list.hasContent(viewModel.items.isNotEmpty())
    }

    // Bound to the fragment's lifecycle, so the subscription is disposed when the fragment goes
    // away. On error the list is still built, only without firmware, instead of showing the error
    // view.
    private fun getLatestFirmware(froggeeId: String) {
        ValretroApi.instance.getLatestFirmware(froggeeId)
                .bindToLifecycle(this@FroggeeInformationFragment)
                .subscribe({ showContent(it) }, { showContent() })
    }

    override fun deleteFroggee(froggeeId: String) {
        // The delete request is sent only after the user confirms the alert. Success goes back
        // through onGotoBackToFroggees; failure shows an error dialog and keeps this screen.
        showAlertDialog(R.string.froggee_information_remove_alert_message, positiveMethod = {
            ValretroApi.instance.deleteFroggee(froggeeId)
                    .bindToLifecycle(this@FroggeeInformationFragment)
                    .subscribe({ coordinator.onGotoBackToFroggees() }
                            , { showErrorDialog(R.string.froggee_information_remove_failed_message) })
        })
    }

    override fun updateFroggeeName(name: String) {
        // The name goes into the shared model before the request, so the update carries it and the
        // model keeps it whatever the result. Success reruns loadData, firmware lookup included.
        froggee.name = name

        ValretroApi.instance.updateFroggee(froggee)
                .bindToLifecycle(this@FroggeeInformationFragment)
                .subscribe({ loadData() }, { error ->
                    view?.let { showSnackBar(error, it, R.string.froggee_update_mac_state_failed, duration = -1) }
                })
    }

    override fun rebuild() {
        // Redraws from the existing view model with no network call.
        viewModel.rebuild()
        adapter.notifyDataSetChanged()
    }

    companion object {
        val TAG: String = toString()

        /**
         * froggee is set directly rather than through arguments; after recreation it comes back
         * through the state saver's restore.
         */
        fun newInstance(froggee: FroggeeModel): FroggeeInformationFragment {
            val fragment = FroggeeInformationFragment()
            fragment.froggee = froggee
            return fragment
        }
    }
}
