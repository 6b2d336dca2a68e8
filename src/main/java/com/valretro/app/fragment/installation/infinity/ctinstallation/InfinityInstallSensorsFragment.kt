/*
 * Shows the sensors at a service location as a list of cards during one step of an installation
 * flow. The fragment must be created through newInstance, which sets the progress, device, service
 * location and configuration before the view exists. onCreateView then builds the navigation
 * coordinator from those values, and initViews builds the view model and links the list to its
 * loader, empty and error views. initBehaviour starts loadData, which fetches the sensors and
 * either fills the adapter or shows the empty state. Sensor taps come back through
 * didTapInfinitySensor and go to the coordinator.
 */
package com.valretro.app.fragment.installation.infinity.ctinstallation

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.recyclerview.widget.LinearLayoutManager
import com.valretro.app.R
import com.valretro.app.activity.BaseActivity
import com.valretro.app.adapter.base.GeneralCardAdapter
import com.valretro.app.coordinator.installation.infinity.InfinityInstallConfigurationCoordinator
import com.valretro.app.fragment.installation.BaseFlowFragment
import com.valretro.app.model.DeviceModel
import com.valretro.app.model.ServiceLocationModel
import com.valretro.app.model.install.InfinityConfigurationModel
import com.valretro.app.model.install.InfinitySensorModel
import com.valretro.app.service.api.ValretroApi
import com.valretro.app.service.api.method.getSensors
import com.valretro.app.storage.ValretroPreferenceModel
import com.valretro.app.storage.getActiveServiceLocation
import com.valretro.app.view.progress.GenericProgressModel
import com.valretro.app.viewmodel.installation.infinity.ctinstallation.InfinityInstallSensorsViewModel
import com.trello.rxlifecycle2.android.lifecycle.kotlin.bindToLifecycle
import kotlinx.android.synthetic.main.fragment_infinity_install_sensors.*

class InfinityInstallSensorsFragment : BaseFlowFragment<InfinityInstallSensorsViewModel>(), InfinityInstallSensorListener {

    // Hardware back is turned off for this step, and cancelMethod sends cancellation to the
    // coordinator instead.
    override var shouldAllowHardwareBack: Boolean = false
    override val cancelMethod: () -> Unit = { coordinator.onCancel() }
    // device and infinityConfig are lateinit, so they must be set by newInstance or by the state
    // saver before onCreateView reads them. A null serviceLocation makes loadData fall back to the
    // active service location in preferences.
    lateinit var device: DeviceModel
    var serviceLocation: ServiceLocationModel? = null
    lateinit var infinityConfig: InfinityConfigurationModel
    // Assigned in onCreateView. The cancelMethod lambda and the tap handlers read it only when
    // they are called, so they work only after the view has been created.
    lateinit var coordinator: InfinityInstallSensorsNavigationCoordinator
    lateinit var linearLayoutManager: LinearLayoutManager
    // Created once and reused across reloads; each successful load replaces all of its items.
    var adapter: GeneralCardAdapter = GeneralCardAdapter()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Built here rather than in newInstance because it needs the hosting activity. It shares
        // the progress model with the progress view.
        this.coordinator = InfinityInstallConfigurationCoordinator(activity as BaseActivity, device, serviceLocation).apply {
            progressModel = progress
        }
        return inflater.inflate(R.layout.fragment_infinity_install_sensors, container, false)
    }

    override fun initViews() {
        super.initViews()

        // Passes this fragment as the InfinityInstallSensorListener, along with the title, the
        // subtitle and the back and continue streams from the progress view.
        viewModel = InfinityInstallSensorsViewModel(
                this,
                R.string.infinity_install_sensors_title,
                R.string.infinity_install_sensors_subtitle,
                fragment_infinity_install_sensors_progress.observeBackChanges,
                fragment_infinity_install_sensors_progress.observeContinueChanges)

        // The error view and the empty view both have buttons that rerun loadData, so the user can
        // retry from either state.
        fragment_infinity_install_sensors_list.setErrorView(fragment_infinity_install_sensors_list_error)
        fragment_infinity_install_sensors_list_error.setErrorButtonOnClickListener { loadData() }

        fragment_infinity_install_sensors_list.setEmptyView(fragment_infinity_install_sensors_list_empty)
        fragment_infinity_install_sensors_list_empty.setButtonOnClickListener { loadData() }

        fragment_infinity_install_sensors_list.setLoaderView(fragment_infinity_install_sensors_loader)
        // Both progress buttons stay hidden until loadData learns whether any sensors exist.
        fragment_infinity_install_sensors_progress.setLeftButtonVisibility(View.INVISIBLE)
        fragment_infinity_install_sensors_progress.setRightButtonVisibility(View.INVISIBLE)

        fragment_infinity_install_sensors_progress.updateWithGenericProgressViewContent(progress)
        linearLayoutManager = LinearLayoutManager(context)
        fragment_infinity_install_sensors_list.layoutManager = linearLayoutManager
        fragment_infinity_install_sensors_list.adapter = adapter
    }

    override fun initBehaviour() {
        super.initBehaviour()
        loadData()
    }

    // Marks the list as loading and requests sensors for the given location, or for the active
    // one. bindToLifecycle ties the subscription to this fragment's lifecycle.
    private fun loadData() {
        fragment_infinity_install_sensors_list.isLoading(true)
        ValretroApi.instance.getSensors(serviceLocation?.id ?: ValretroPreferenceModel.getActiveServiceLocation().id, false)
                .bindToLifecycle(this)
                .subscribe({ sensors ->
                    fragment_infinity_install_sensors_progress
                            .setRightButtonVisibility(if (sensors.size > 0) View.INVISIBLE else View.VISIBLE)
                    if (sensors.size > 0) {
                        // The view model turns the sensors into card items. notifyDataSetChanged
                        // then redraws the whole list.
                        context?.let { viewModel.build(it, sensors) }
                        adapter.items = viewModel.items
                        adapter.notifyDataSetChanged()
                        fragment_infinity_install_sensors_progress.setLeftButtonVisibility(View.INVISIBLE)
                        fragment_infinity_install_sensors_list.hasContent(true)
                    } else {
                        // With no sensors the left button is shown and the list switches to its
                        // empty view.
                        fragment_infinity_install_sensors_progress.setLeftButtonVisibility(View.VISIBLE)
                        fragment_infinity_install_sensors_list.hasContent(false)
                        // Without sensors the right button moves on past this step
                        view?.findViewById<Button>(R.id.generic_progress_view_button_right)!!
                                .setOnClickListener { coordinator.didTapNextWhenNoSensors() }
                    }
                }, {
                    // On failure the left button is hidden and the list shows the error passed to
                    // it.
                    fragment_infinity_install_sensors_progress.setLeftButtonVisibility(View.INVISIBLE)
                    fragment_infinity_install_sensors_list.error(it)
                })
    }

    companion object {
        val TAG = this.toString()

        /**
         * Sets the lateinit fields and the progress model on a new instance, so this is the way to
         * create the fragment.
         */
        fun newInstance(progress: GenericProgressModel, device: DeviceModel, serviceLocation: ServiceLocationModel?, infinityConfig: InfinityConfigurationModel): InfinityInstallSensorsFragment {
            return InfinityInstallSensorsFragment().apply {
                this.progress = progress
                this.device = device
                this.serviceLocation = serviceLocation
                this.infinityConfig = infinityConfig
            }
        }
    }

    // Called when a sensor card is tapped. It forwards the sensor together with the configuration
    // that was passed to newInstance.
    override fun didTapInfinitySensor(sensor: InfinitySensorModel) {
        coordinator.didTapInfinitySensor(sensor, infinityConfig)
    }
}
