/*
 * Shows a yes/no list asking whether the charging station sits behind a voltage transformer, and
 * on continue saves the answer to the server before moving on. newInstance sets the progress,
 * station, overload flag and coordinator. initViews then wires up the list and disables continue,
 * and initBehaviour builds a BaseConfigurationViewModel from the enum values. The view model's
 * selected stream records the choice and enables continue. Its continue stream maps the choice to
 * a Boolean and sends it through updateChargingStation, keyed by the station's serial number;
 * success hands control to the coordinator.
 */
package com.valretro.app.fragment.logged.evline.installation

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import com.jakewharton.rxbinding2.view.RxView
import com.valretro.app.R
import com.valretro.app.adapter.base.GeneralCardAdapter
import com.valretro.app.fragment.installation.BaseFlowFragment
import com.valretro.app.model.evcharging.EVChargingStationModel
import com.valretro.app.service.api.ValretroApi
import com.valretro.app.service.api.method.updateChargingStation
import com.valretro.app.view.progress.GenericProgressModel
import com.valretro.app.view.recyclerview.decoration.InstallConfigurationDividerItemDecorator
import com.valretro.app.viewmodel.installation.configuration.BaseConfigurationViewModel
import com.trello.rxlifecycle2.android.lifecycle.kotlin.bindToLifecycle
import kotlinx.android.synthetic.main.general_fragment_progress_with_recyclerview.*
import kotlinx.android.synthetic.main.generic_progress_view.*

class EVInstallationBehindVoltageTransformerFragment : BaseFlowFragment<BaseConfigurationViewModel<EVInstallationBehindVoltageTransformerEnumModel>>() {

    // Cancelling defers to the coordinator, which is lateinit, so this throws if the fragment was
    // not built through newInstance.
    override val cancelMethod: () -> Unit = { coordinator.onCancel() }
    override val cancelTextResId = R.string.ev_line_installation_cancel_warning_message

    override var shouldAllowHardwareBack = false

    // Station being configured; when it or its serial number is null, a continue click sends
    // nothing and never navigates.
    var chargingStation: EVChargingStationModel? = null
    lateinit var coordinator: EVInstallationBehindVoltageTransformerFragmentNavigationCoordinator
    // Not used on this screen beyond being forwarded unchanged to the coordinator after a
    // successful update.
    var shouldUpdateOverloadProtection = false

    // Last answer chosen: it is fed into the view model as its starting value and is saved and
    // restored by the state saver.
    var selected: EVInstallationBehindVoltageTransformerEnumModel? = null

    lateinit var linearLayoutManager: LinearLayoutManager

    // Created with the fragment, but its items are attached only in initBehaviour, so the list is
    // empty until then.
    var adapter = GeneralCardAdapter()

    /**
     * View methods.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
            inflater.inflate(R.layout.general_fragment_progress_with_recyclerview, container, false)

    /**
     * Init methods.
     */
    override fun initViews() {
        super.initViews()

        linearLayoutManager = LinearLayoutManager((activity as Context))

        general_fragment_progress_with_recyclerview_recyclerview.layoutManager = linearLayoutManager
        general_fragment_progress_with_recyclerview_recyclerview.adapter = adapter
        general_fragment_progress_with_recyclerview_recyclerview.addItemDecoration(InstallConfigurationDividerItemDecorator(context = general_fragment_progress_with_recyclerview_recyclerview.context))

        // Continue starts disabled and is enabled only once the view model emits a selection.
        generic_progress_view_button_right.isEnabled = false
        general_fragment_progress_with_recyclerview_progress.setLeftButtonVisibility(View.INVISIBLE)
        // progress comes from newInstance and must be set before initViews runs.
        general_fragment_progress_with_recyclerview_progress.updateWithGenericProgressViewContent(progress)
        general_fragment_progress_with_recyclerview_recyclerview.setErrorView(general_fragment_progress_with_recyclerview_error)
    }

    override fun initBehaviour() {
        super.initBehaviour()

        // Passes the current selection, which the state saver may have restored, a callback the
        // view model uses to redraw the whole list, and the continue button's clicks as its
        // continue stream.
        viewModel = BaseConfigurationViewModel(
                selected,
                { adapter.notifyDataSetChanged() },
                titleResId = R.string.ev_line_installation_behind_voltage_transformer_title,
                values = EVInstallationBehindVoltageTransformerEnumModel.values(),
                observeContinueChanges = RxView.clicks(generic_progress_view_button_right)
        )

        // The adapter shares the view model's item list and is then attached again so the list
        // shows those items.
        adapter.items = (viewModel as BaseConfigurationViewModel<*>).items
        general_fragment_progress_with_recyclerview_recyclerview.adapter = adapter

        (viewModel as BaseConfigurationViewModel<*>).selected
                .subscribe {
                    // The cast assumes this view model emits only this enum; any other type would
                    // throw ClassCastException.
                    selected = it as EVInstallationBehindVoltageTransformerEnumModel
                    general_fragment_progress_with_recyclerview_progress.enableRightButton(true)
                }

        (viewModel as BaseConfigurationViewModel<*>).observeContinueChanges
                ?.subscribe {
                    // A click with no selection does nothing.
                    val selectedModel = selected ?: return@subscribe
                    // YES maps to true and NO to false, so picking NO sends
                    // behindVoltageTransformer = false.
                    val isBehindVT = when (selectedModel) {
                        EVInstallationBehindVoltageTransformerEnumModel.YES -> true
                        EVInstallationBehindVoltageTransformerEnumModel.NO -> false
                    }

                    // Only the behind-voltage-transformer flag is sent in the update
                    chargingStation?.serialNumber?.let { id ->
                        ValretroApi.instance
                                .updateChargingStation(id, EVChargingStationModel(behindVoltageTransformer = isBehindVT))
                                .bindToLifecycle(this)
                                .subscribe({
                                    // Navigation happens only after the server accepts the update.
                                    // On error a snackbar shows the error and the user stays on
                                    // this screen. The request is bound to the fragment lifecycle,
                                    // so its result is dropped once that lifecycle ends.
                                    coordinator.didSelectBehindVoltageTransformer(shouldUpdateOverloadProtection)
                                }, { error ->
                                    view?.let { rootView ->
                                        showSnackBar(error, rootView, R.string.ev_line_installation_star_delta_error_message, duration = 0)
                                    }
                                })
                    }
                }
    }

    companion object {
        /**
         * Uses the companion object's own toString(), not a fixed string.
         */
        val TAG: String = toString()

        fun newInstance(progress: GenericProgressModel,
                        chargingStation: EVChargingStationModel?,
                        shouldUpdateOverloadProtection: Boolean,
                        coordinator: EVInstallationBehindVoltageTransformerFragmentNavigationCoordinator): EVInstallationBehindVoltageTransformerFragment {
            // Fields are set directly rather than through an arguments Bundle. Of these, the state
            // saver restores chargingStation, while coordinator and shouldUpdateOverloadProtection
            // are set only here.
            val fragment = EVInstallationBehindVoltageTransformerFragment()
            fragment.progress = progress
            fragment.chargingStation = chargingStation
            fragment.shouldUpdateOverloadProtection = shouldUpdateOverloadProtection
            fragment.coordinator = coordinator
            return fragment
        }
    }
}
