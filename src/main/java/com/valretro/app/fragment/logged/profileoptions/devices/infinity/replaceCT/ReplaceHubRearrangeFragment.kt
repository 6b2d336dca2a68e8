/*
 * Shows one step of a hub replacement flow: a list of the configuration's measurements for one
 * device, under a progress view with back and continue controls. newInstance stores the progress
 * model, device and serial number. onCreateView builds the coordinator from the device. initViews
 * wires the list with an empty view model. initBehaviour loads the active service location's
 * configuration, swaps in the filtered measurements, and forwards continue taps to the
 * coordinator.
 */
package com.valretro.app.fragment.logged.profileoptions.devices.infinity.replaceCT

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import com.evernote.android.state.State
import com.valretro.app.R
import com.valretro.app.activity.BaseActivity
import com.valretro.app.adapter.base.GeneralCardAdapter
import com.valretro.app.coordinator.logged.profileoptions.ReplaceHubCoordinator
import com.valretro.app.fragment.installation.BaseFlowFragment
import com.valretro.app.model.DeviceModel
import com.valretro.app.service.api.ValretroApi
import com.valretro.app.service.api.method.getConfiguration
import com.valretro.app.storage.ValretroPreferenceModel
import com.valretro.app.storage.getActiveServiceLocation
import com.valretro.app.view.progress.GenericProgressModel
import com.valretro.app.view.recyclerview.decoration.InstallConfigurationDividerItemDecorator
import com.valretro.app.viewmodel.profileoptions.mydevices.infinity.replaceCT.ReplaceHubRearrangeViewModel
import com.trello.rxlifecycle2.android.lifecycle.kotlin.bindToLifecycle
import kotlinx.android.synthetic.main.fragment_replace_hub_rearrange.*

class ReplaceHubRearrangeFragment : BaseFlowFragment<ReplaceHubRearrangeViewModel>() {

  lateinit var linearLayoutManager: LinearLayoutManager
  @State
  lateinit var device: DeviceModel
  @State
  lateinit var serialNumber: String
  // The lambda reads coordinator only when cancel fires; if that happens before onCreateView
  // assigns it, the lateinit access throws.
  override val cancelMethod = { coordinator.onCancel() }

  var adapter = GeneralCardAdapter()
  lateinit var coordinator: ReplaceHubRearrangeFragmentNavigationCoordinator

  companion object {
    /**
     * Here this is the companion object, so every instance shares one tag string.
     */
    private val TAG = this.toString()

    fun getTAG(): String {
      return TAG
    }

    /**
     * Values go straight into properties rather than a Bundle, and onCreateView needs device set
     * before it runs.
     */
    fun newInstance(progress: GenericProgressModel, device: DeviceModel, serialNumber: String): ReplaceHubRearrangeFragment {
      return ReplaceHubRearrangeFragment().apply {
        this.progress = progress
        this.device = device
        this.serialNumber = serialNumber
      }
    }
  }

  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
    // device must already be set through newInstance or the state saver, since the coordinator is
    // built from it here and it is lateinit.
    coordinator = ReplaceHubCoordinator(activity as BaseActivity, device).apply {
      // The coordinator and the fragment share the same progress model.
      progressModel = progress
    }
    return inflater.inflate(R.layout.fragment_replace_hub_rearrange, container, false)
  }

  override fun initViews() {
    super.initViews()
    linearLayoutManager = LinearLayoutManager(activity as Context)
    fragment_replace_hub_rearrange_list.apply {
      layoutManager = linearLayoutManager
      adapter = this@ReplaceHubRearrangeFragment.adapter
      val decoration = InstallConfigurationDividerItemDecorator(context)
      addItemDecoration(decoration)
      setLoaderView(fragment_replace_hub_rearrange_loader)
      setErrorView(fragment_replace_hub_rearrange_error)
    }

    fragment_replace_hub_rearrange_progress
      .updateWithGenericProgressViewContent(progress)

    // Starts with no measurements so the adapter holds the view model's items before the
    // configuration arrives; skipped while context is null.
    context?.let { context ->
      viewModel = ReplaceHubRearrangeViewModel(context, listOf(), device,
              fragment_replace_hub_rearrange_progress.observeBackChanges,
              fragment_replace_hub_rearrange_progress.observeContinueChanges)
      adapter.items = viewModel.items
      fragment_replace_hub_rearrange_list.adapter = adapter
    }
  }

  override fun initBehaviour() {
    super.initBehaviour()

    ValretroApi.instance.getConfiguration(ValretroPreferenceModel.getActiveServiceLocation().id)
            .bindToLifecycle(this)
            .subscribe({
              // Keep only the measurements whose sensor belongs to this device
              val measurements = it.measurements?.filter {
                // Example: for device serial "A" and sensors "A", "B" and none, only the "A"
                // measurement stays, since a missing sensor gives null. This compares against
                // device.serialNumber, not the serialNumber field.
                it.sensor?.serialNumber == device.serialNumber
              }
              // A configuration with no measurements list leaves the empty list from initViews in
              // place.
              if (measurements != null) {
                context?.let { context ->
                  viewModel = ReplaceHubRearrangeViewModel(context, measurements, device,
                          fragment_replace_hub_rearrange_progress.observeBackChanges,
                          fragment_replace_hub_rearrange_progress.observeContinueChanges)
                  adapter.items = viewModel.items
                  // The items are replaced wholesale, so the whole list is redrawn.
                  adapter.notifyDataSetChanged()
                  fragment_replace_hub_rearrange_list.adapter = adapter

                  fragment_replace_hub_rearrange_list.hasContent(true)
                }
              }
            }, {
              // Fetch failures go to the list, which holds the error view set in initViews.
              fragment_replace_hub_rearrange_list.error(it)
            })

    fragment_replace_hub_rearrange_progress.observeContinueChanges.subscribe {
      // Each continue tap passes the serialNumber field set by newInstance.
      coordinator.didTapNextOnHubRearrangeFragment(device, serialNumber)
    }
  }
}
