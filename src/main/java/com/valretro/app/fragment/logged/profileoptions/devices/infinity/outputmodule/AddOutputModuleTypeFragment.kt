/*
 * Lets the user pick which output type to configure on one output-module device. The choices come
 * from the device's output channels. The view model shows them under a title and body worded for
 * one or several choices. Continue hands the device and a control model built from the selection
 * to the coordinator. Both progress and device must be set through newInstance before the view is
 * created.
 */
package com.valretro.app.fragment.logged.profileoptions.devices.infinity.outputmodule

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.valretro.app.activity.BaseActivity
import com.valretro.app.coordinator.logged.devices.outputmodule.AddOutputModuleCoordinator
import com.valretro.app.fragment.installation.energy.configuration.base.BaseConfigurationFlowFragment
import com.valretro.app.model.DeviceModel
import com.valretro.app.model.install.outputmodule.OutputModuleControlModel
import com.valretro.app.model.install.outputmodule.OutputModuleTypeEnumModel
import com.valretro.app.view.progress.GenericProgressModel
import com.valretro.app.viewmodel.installation.configuration.BaseConfigurationViewModel
import kotlinx.android.synthetic.main.general_fragment_progress_with_recyclerview.*

class AddOutputModuleTypeFragment :
    BaseConfigurationFlowFragment<OutputModuleTypeEnumModel, AddOutputModuleCoordinator>() {

  // Set by newInstance; read when the choices are built and again when continue is pressed.
  lateinit var device: DeviceModel

  override val cancelTextResId = com.valretro.app.R.string.output_module_add_cancel_message

  override val showCancelButton = true
  override val cancelMethod: () -> Unit = {
    coordinator.onCancel()
  }

  override fun onCreateView(
      inflater: LayoutInflater,
      container: ViewGroup?,
      savedInstanceState: Bundle?
  ): View? {

    coordinator = AddOutputModuleCoordinator(activity as BaseActivity)
        .apply { progressModel = progress }

    return inflater.inflate(com.valretro.app.R.layout.general_fragment_progress_with_recyclerview,
        container, false)
  }

  override fun initBehaviour() {
    super.initBehaviour()

    general_fragment_progress_with_recyclerview_progress.updateWithGenericProgressViewContent(
        progress
    )

    // Null is passed on as is when the device has no output.
    val values = OutputModuleTypeEnumModel.getAvailableOutputTypes(device.output?.channels)

    // Changing the selection only refreshes the adapter; value starts from the base class's
    // current selection.
    viewModel =
        BaseConfigurationViewModel<OutputModuleTypeEnumModel>(
            value = selected,
            method = {
              adapter.notifyDataSetChanged()
            },
            titleResId = if (values.size == 1) {
              com.valretro.app.R.string.output_module_add_select_type_single_title
            } else {
              com.valretro.app.R.string.output_module_add_select_type_plural_title
            },
            bodyResId = if (values.size == 1) {
              com.valretro.app.R.string.output_module_add_select_type_single_body
            } else {
              com.valretro.app.R.string.output_module_add_select_type_plural_body
            },
            values = values,
            observeBackChanges = general_fragment_progress_with_recyclerview_progress.observeBackChanges,
            observeContinueChanges = general_fragment_progress_with_recyclerview_progress.observeContinueChanges
        )

    // Runs after viewModel is assigned, so it works on the view model just built.
    initViewModel()

    viewModel.observeContinueChanges?.subscribe({
      coordinator.didSelectOutputModuleType(
          device,
          OutputModuleControlModel().apply {
            // The combined OUTPUT_1_2 choice expands to two channels, OUTPUT_1 and OUTPUT_2. Any
            // other choice becomes a one-element array, and the cast throws if selected is null.
            channels = if (selected == OutputModuleTypeEnumModel.OUTPUT_1_2) {
              arrayOf(
                  OutputModuleTypeEnumModel.OUTPUT_1,
                  OutputModuleTypeEnumModel.OUTPUT_2
              )
            } else {
              arrayOf(selected as OutputModuleTypeEnumModel)
            }
          }
      )
    })
  }

  companion object {
    private val TAG = toString()

    fun getTAG(): String {
      return TAG
    }

    fun newInstance(
        progress: GenericProgressModel,
        device: DeviceModel
    ): AddOutputModuleTypeFragment {
      return AddOutputModuleTypeFragment().apply {
        this.progress = progress
        this.device = device
      }
    }
  }
}
