/*
 * Shows a list built from the configuration fetched for a service location, and hands the user's
 * pick on to a navigation coordinator. newInstance fills the state fields. onCreateView builds the
 * coordinator from device and serviceLocation before the layout exists. initViews creates the view
 * model with this fragment as its selection listener and sets up the list and progress header.
 * initBehaviour then loads the data, which stores phaseType and fills the adapter. A selection is
 * passed to the coordinator together with sensor, phaseType and infinityConfig.
 */
package com.valretro.app.fragment.installation.infinity.ctinstallation

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager

import com.evernote.android.state.State
import com.valretro.app.R
import com.valretro.app.activity.BaseActivity
import com.valretro.app.adapter.base.GeneralListItemAdapter
import com.valretro.app.coordinator.installation.infinity.InfinityInstallConfigurationCoordinator
import com.valretro.app.fragment.installation.BaseFlowFragment
import com.valretro.app.model.DeviceModel
import com.valretro.app.model.ServiceLocationModel
import com.valretro.app.model.install.InfinityConfigurationModel
import com.valretro.app.model.install.InfinityMeasurementModel
import com.valretro.app.model.install.InfinityPhaseTypeEnumModel
import com.valretro.app.model.install.InfinitySensorModel
import com.valretro.app.service.api.ValretroApi
import com.valretro.app.service.api.method.getConfiguration
import com.valretro.app.storage.ValretroPreferenceModel
import com.valretro.app.storage.getActiveServiceLocation
import com.valretro.app.view.progress.GenericProgressModel
import com.valretro.app.view.recyclerview.decoration.GeneralItemDecorator
import com.valretro.app.viewmodel.installation.infinity.ctinstallation.InfinityInstallCoupleViewModel
import com.trello.rxlifecycle2.kotlin.bindToLifecycle

import kotlinx.android.synthetic.main.fragment_infinity_install_couple.*

class InfinityInstallCoupleFragment : BaseFlowFragment<InfinityInstallCoupleViewModel>(), CTModelSelectedListener {

    companion object {
        /**
         * toString here is called on the companion object itself, so the tag is that object's
         * string form, not a fixed constant.
         */
        val TAG: String = toString()

        fun newInstance(
            progress: GenericProgressModel,
            device: DeviceModel,
            sensor: InfinitySensorModel,
            serviceLocation: ServiceLocationModel?,
            infinityConfig: InfinityConfigurationModel
        ): InfinityInstallCoupleFragment {
            // The values go into fields, not into fragment arguments, so they survive recreation
            // only through the @State saving done by the state saver.
            val fragment = InfinityInstallCoupleFragment()
            fragment.progress = progress
            fragment.sensor = sensor
            fragment.device = device
            fragment.serviceLocation = serviceLocation
            fragment.infinityConfig = infinityConfig
            return fragment
        }
    }

    // The lateinit state fields must be set by newInstance, or by a restore, before onCreateView
    // reads them; otherwise access throws.
    @State lateinit var device: DeviceModel
    @State var serviceLocation: ServiceLocationModel? = null
    // This stays null until the configuration response arrives, because it is only copied from the
    // fetched model.
    @State var phaseType: InfinityPhaseTypeEnumModel? = null
    @State lateinit var infinityConfig: InfinityConfigurationModel
    @State lateinit var sensor: InfinitySensorModel

    // This is assigned in onCreateView, so cancelMethod and onCTModelSelected throw if they run
    // before then.
    lateinit var coordinator: InfinityInstallCoupleFragmentNavigationCoordinator
    private var adapter = GeneralListItemAdapter()
    lateinit var linearLayoutManager: LinearLayoutManager

    // The lambda reads coordinator only when cancel is invoked, not when the fragment is
    // constructed, which is why a lateinit field is allowed here.
    override val cancelMethod = { coordinator.onCancel() }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The cast throws if the fragment is detached or hosted by an activity that is not a
        // BaseActivity.
        val coordinator = InfinityInstallConfigurationCoordinator(activity as BaseActivity, device, serviceLocation)
        coordinator.progressModel = progress
        this.coordinator = coordinator

        return inflater.inflate(R.layout.fragment_infinity_install_couple, container, false)
    }

    override fun initViews() {
        super.initViews()
        // With a null context the view model is not created here, and loadData later reads
        // this.viewModel on success.
        context?.let { context ->
            val observeCancel = fragment_infinity_install_couple_progress.observeBackChanges

            viewModel = InfinityInstallCoupleViewModel(
                context,
                R.string.infinity_install_ct_couple_title,
                true,
                this,
                observeCancel
            )
        }

        fragment_infinity_install_couple_list.adapter = adapter
        linearLayoutManager = LinearLayoutManager(activity)
        fragment_infinity_install_couple_list.layoutManager = linearLayoutManager

        val decoration = GeneralItemDecorator(
            fragment_infinity_install_couple_list.context,
            dividerResId = R.drawable.list_item_divider_transparent
        )
        fragment_infinity_install_couple_list.addItemDecoration(decoration)

        // The list shows these error and loader views itself, driven by the hasContent and error
        // calls in loadData.
        fragment_infinity_install_couple_list.apply {
            setErrorView(fragment_infinity_install_couple_list_error)
            setLoaderView(fragment_infinity_install_couple_loader)
        }

        fragment_infinity_install_couple_progress.updateWithGenericProgressViewContent(progress)
        // INVISIBLE hides the button but keeps its layout space, unlike GONE.
        fragment_infinity_install_couple_progress.setRightButtonVisibility(View.INVISIBLE)
    }

    override fun initBehaviour() {
        super.initBehaviour()
        fragment_infinity_install_couple_list.initViewState(false)

        loadData()
    }

    private fun loadData() {
        // Falls back to the active service location when none was passed in
        val serviceLocationId = serviceLocation?.id ?: ValretroPreferenceModel.getActiveServiceLocation().id
        // Binding to the list view lets RxLifecycle end the request when that view detaches, so no
        // callback touches a destroyed layout.
        ValretroApi.instance.getConfiguration(serviceLocationId)
            .bindToLifecycle(fragment_infinity_install_couple_list)
            .subscribe({ model ->
                phaseType = model.phaseType

                val viewModel = this.viewModel
                viewModel.build(model)
                // An empty item list reports no content, so the list can show its empty or error
                // state instead of blank rows.
                fragment_infinity_install_couple_list.hasContent(viewModel.items.isNotEmpty())
                adapter.items = viewModel.items
                // A full notifyDataSetChanged redraws every row, since the item list is replaced
                // wholesale.
                adapter.notifyDataSetChanged()
            }, { error ->
                fragment_infinity_install_couple_list.error(error)
            })
    }

    override fun onCTModelSelected(measurement: InfinityMeasurementModel?) {
        // A null measurement skips the sensor assignment but is still forwarded to the coordinator
        // as null.
        measurement?.sensor = sensor
        coordinator.didTapInfinityCTModel(measurement, sensor, phaseType, infinityConfig)
    }
}
