/*
 * Lists a smart device's load-management schedules, fetched by device id under the active service
 * location. onCreateView inflates the layout and builds the navigation coordinator, initViews
 * prepares the list with its error and empty views, and initBehaviour runs the fetch. If schedules
 * exist, a view model's items fill the adapter and an add button appears. If there are none, the
 * list has no content. A failure goes to the error view, whose retry repeats the fetch. Add taps
 * reach the coordinator only when canPerformAction allows; otherwise showReadOnlyError runs.
 */
package com.valretro.app.fragment.logged.etc.operatingwindows

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import com.evernote.android.state.State
import com.jakewharton.rxbinding3.view.clicks
import com.valretro.app.R
import com.valretro.app.activity.BaseActivity
import com.valretro.app.adapter.etc.loadmanagement.ETCAdapter
import com.valretro.app.coordinator.logged.etc.ETCOperatingWindowCoordinator
import com.valretro.app.fragment.base.BaseValretroFragment
import com.valretro.app.service.api.ValretroApi
import com.valretro.app.service.api.method.getSmartDevice
import com.valretro.app.storage.ValretroPreferenceModel
import com.valretro.app.storage.canPerformAction
import com.valretro.app.storage.getActiveServiceLocation
import com.valretro.app.util.FABScrollBehavior
import com.valretro.app.view.recyclerview.decoration.GeneralItemDecorator
import com.valretro.app.viewmodel.etc.operatingwindows.ETCOperatingWindowSchedulesViewModel
import com.valretro.app.visibility
import com.trello.rxlifecycle2.android.lifecycle.kotlin.bindToLifecycle
import kotlinx.android.synthetic.main.fragment_etc_operating_window_schedules.*

class ETCOperatingWindowSchedulesFragment : BaseValretroFragment() {

    // Created once with the fragment; each successful load replaces its items instead of building
    // a new adapter.
    var adapter = ETCAdapter()
    @State
    lateinit var smartDeviceId: String
    lateinit var linearLayoutManager: LinearLayoutManager
    lateinit var coordinator: ETCOperatingWindowSchedulesFragmentNavigationCoordinator

    companion object {
        val TAG = toString()

        /**
         * smartDeviceId is held only in this field, not in fragment arguments; it must be set here
         * (or restored by the state saver) before initBehaviour reads it, or the lateinit access
         * throws.
         */
        fun newInstance(smartDeviceId: String) = ETCOperatingWindowSchedulesFragment().also { fragment -> fragment.smartDeviceId = smartDeviceId}
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The cast fails if the host is not a BaseActivity. The coordinator must exist before
        // initBehaviour's success callback passes it to the view model and the add buttons.
        coordinator = ETCOperatingWindowCoordinator(activity as BaseActivity)
        return inflater.inflate(R.layout.fragment_etc_operating_window_schedules, container, false)
    }

    override fun initViews() {
        super.initViews()

        linearLayoutManager = LinearLayoutManager(activity)
        fragment_etc_operating_windows_list.layoutManager = linearLayoutManager
        fragment_etc_operating_windows_list.adapter = adapter
        fragment_etc_operating_windows_list.addItemDecoration(GeneralItemDecorator(fragment_etc_operating_windows_list.context))

        // Retry reruns the whole fetch in initBehaviour rather than only redrawing the list.
        fragment_etc_operating_windows_error.setErrorButtonOnClickListener { initBehaviour() }
        fragment_etc_operating_windows_list.setErrorView(fragment_etc_operating_windows_error)
        fragment_etc_operating_windows_list.setEmptyView(fragment_etc_operating_windows_empty)
    }

    override fun initBehaviour() {
        super.initBehaviour()

        // Looks up the device under the active service location stored in preferences;
        // bindToLifecycle ties the request to this fragment's lifecycle.
        ValretroApi.instance
            .getSmartDevice(
                ValretroPreferenceModel.getActiveServiceLocation(),
                smartDeviceId
            )

            .bindToLifecycle(this)
            .subscribe({
                val smartDeviceModel = it

                // A null loadManagement or null schedules counts as size 0 and takes the empty
                // branch, like an empty list; one schedule or more fills the list.
                if ((smartDeviceModel.loadManagement?.schedules?.size ?: 0) > 0) {
                    val viewModel = ETCOperatingWindowSchedulesViewModel(
                        context,
                        smartDeviceModel,
                        coordinator
                    )

                    adapter.items = viewModel.items
                    fragment_etc_operating_windows_list.adapter = adapter
                    fragment_etc_operating_windows_list.hasContent(true)

                    fragment_etc_operating_windows_fab.visibility(true)
                    fragment_etc_operating_windows_list.addOnScrollListener(
                        FABScrollBehavior(
                            fragment_etc_operating_windows_fab
                        )
                    )
                    // The permission check runs on each tap, so a change in canPerformAction after
                    // loading still takes effect.
                    fragment_etc_operating_windows_fab.clicks().subscribe {
                        if (ValretroPreferenceModel.canPerformAction()) {
                            coordinator.didTapAddOperatingWindow(smartDeviceModel)
                        } else {
                            showReadOnlyError()
                        }
                    }
                } else {
                    fragment_etc_operating_windows_list.hasContent(false)
                    fragment_etc_operating_windows_fab.visibility(false)
                }

                // Set on every successful load, in both branches, so the empty view's add button
                // targets the most recently fetched device.
                fragment_etc_operating_windows_empty.setButtonOnClickListener {
                    if (ValretroPreferenceModel.canPerformAction())
                        coordinator.didTapAddOperatingWindow(smartDeviceModel)
                    else {
                        showReadOnlyError()
                    }

                }
            }, {
                // On failure the error goes to the list, which was given the error view in
                // initViews, and the add button is hidden because no device was loaded.
                fragment_etc_operating_windows_list.error(it)
                fragment_etc_operating_windows_fab.visibility(false)
            })
    }
}
