/*
 * Lists the output-module devices that still have a free output and lets the user pick one.
 * onCreateView builds the coordinator from the progress given to newInstance. initViews wires the
 * list, progress header and error view and installs an empty view model. initBehaviour fetches the
 * installed devices, filters them and rebuilds the view model whose items feed the adapter.
 */
package com.valretro.app.fragment.logged.profileoptions.devices.infinity.outputmodule

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import com.valretro.app.activity.BaseActivity
import com.valretro.app.adapter.base.GeneralCardAdapter
import com.valretro.app.coordinator.logged.devices.outputmodule.AddOutputModuleCoordinator
import com.valretro.app.fragment.installation.BaseFlowFragment
import com.valretro.app.model.DeviceTypeEnumModel
import com.valretro.app.service.api.ValretroApi
import com.valretro.app.service.api.method.getInstalledDevices
import com.valretro.app.storage.ValretroPreferenceModel
import com.valretro.app.storage.getActiveServiceLocation
import com.valretro.app.view.progress.GenericProgressModel
import com.valretro.app.view.recyclerview.decoration.AddOutputModuleSelectOutputDividerItemDecorator
import com.valretro.app.viewmodel.profileoptions.mydevices.infinity.outputmodule.AddOutputModuleSelectOutputViewModel
import com.trello.rxlifecycle2.android.lifecycle.kotlin.bindToLifecycle
import kotlinx.android.synthetic.main.general_fragment_progress_with_recyclerview_card.*

class AddOutputModuleSelectOutputFragment :
    BaseFlowFragment<AddOutputModuleSelectOutputViewModel>() {

  private lateinit var linearLayoutManager: LinearLayoutManager
  // Created once and kept for the fragment's life; each successful fetch replaces its items, not
  // the adapter itself.
  private var adapter: GeneralCardAdapter = GeneralCardAdapter()

  lateinit var coordinator: AddOutputModuleSelectOutputFragmentNavigationCoordinator

  override val cancelTextResId = com.valretro.app.R.string.output_module_add_cancel_message

  // Reads coordinator only when invoked, so the lateinit field need not be set when this property
  // is initialised.
  override val cancelMethod: () -> Unit = {
    coordinator.onCancel()
  }

  override fun onCreateView(
      inflater: LayoutInflater,
      container: ViewGroup?,
      savedInstanceState: Bundle?
  ): View? {

    // Must run before initViews and initBehaviour, which both pass this coordinator to the view
    // model; progress comes from newInstance.
    coordinator = AddOutputModuleCoordinator(activity as BaseActivity)
        .apply { progressModel = progress }

    return inflater.inflate(
        com.valretro.app.R.layout.general_fragment_progress_with_recyclerview_card,
        container,
        false
    )
  }

  override fun initViews() {
    super.initViews()

    // Placeholder with no devices, so viewModel is set before the fetch in initBehaviour returns.
    viewModel =
        AddOutputModuleSelectOutputViewModel(
            context,
            coordinator,
            listOf(),
            general_fragment_progress_with_recyclerview_progress.observeBackChanges)

    general_fragment_progress_with_recyclerview_recyclerview.adapter = adapter
    general_fragment_progress_with_recyclerview_progress.setRightButtonVisibility(
        View.GONE
    )

    linearLayoutManager = LinearLayoutManager(activity)
    general_fragment_progress_with_recyclerview_recyclerview.layoutManager =
        linearLayoutManager

    general_fragment_progress_with_recyclerview_recyclerview.addItemDecoration(
        AddOutputModuleSelectOutputDividerItemDecorator(general_fragment_progress_with_recyclerview_recyclerview.context)
    )

    general_fragment_progress_with_recyclerview_progress.updateWithGenericProgressViewContent(
        progress
    )

    general_fragment_progress_with_recyclerview_error.setTitleResId(com.valretro.app.R.string.output_module_add_select_output_error_title)
    general_fragment_progress_with_recyclerview_error.setMessageResId(
        com.valretro.app.R.string.output_module_add_select_output_error_content
    )
    general_fragment_progress_with_recyclerview_error.setButtonResId(com.valretro.app.R.string.output_module_add_select_output_error_button)
    // Retry reruns the whole fetch, filter and rebuild in initBehaviour.
    general_fragment_progress_with_recyclerview_error.setErrorButtonOnClickListener {
      initBehaviour()
    }

    general_fragment_progress_with_recyclerview_recyclerview.setErrorView(general_fragment_progress_with_recyclerview_error)
  }

  override fun initBehaviour() {
    super.initBehaviour()

    // The subscription is bound to the fragment lifecycle, so a response arriving after that
    // lifecycle ends is not delivered.
    ValretroApi.instance.getInstalledDevices(
        ValretroPreferenceModel.getActiveServiceLocation()
    )
        .bindToLifecycle(this)
        .subscribe({
          // Keeps only output-module devices with a free output, and a device whose output is null
          // is kept too. For example, of three output modules where one has a null output and one
          // reports no available outputs, two remain.
          val infinityDevices =
              it.filter { device ->
                device.type == DeviceTypeEnumModel.OUTPUT_MODULE
              }
                  .filter { device -> device.output?.hasAvailableOutputs() ?: true }

          // Rebuilt from the filtered list on each success; the adapter is then fully refreshed
          // because its whole item list is swapped.
          viewModel =
              AddOutputModuleSelectOutputViewModel(
                  context,
                  coordinator,
                  infinityDevices,
                  general_fragment_progress_with_recyclerview_progress.observeBackChanges
              )

          adapter.items = viewModel.items
          adapter.notifyDataSetChanged()
        }, {
          // The ?. call skips showing the error when the recycler view is no longer available.
          general_fragment_progress_with_recyclerview_recyclerview?.error(it)
        })
  }

  companion object {
    /**
     * Computed once from the companion object's toString().
     */
    private val TAG = toString()

    fun getTAG(): String {
      return TAG
    }

    fun newInstance(
        progress: GenericProgressModel
    ): AddOutputModuleSelectOutputFragment {
      val fragment = AddOutputModuleSelectOutputFragment()
      // Must be set here, before onCreateView hands it to the coordinator and initViews shows it.
      fragment.progress = progress

      return fragment
    }
  }
}
