/*
 * Shows a yes/no question asking whether the P1S1 module is connected correctly, as one step of a
 * configuration flow. onCreateView builds the P1S1ConfigurationCoordinator and hands it the
 * progress model. initBehaviour then builds a view model whose answers are the enum values and
 * whose back and continue streams come from the layout's progress view. Continue sends the
 * selected answer to the coordinator, and back returns to the previous step.
 */
package com.valretro.app.fragment.logged.dashboard.p1s1

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.valretro.app.R
import com.valretro.app.activity.BaseActivity
import com.valretro.app.coordinator.logged.dashboard.P1S1ConfigurationCoordinator
import com.valretro.app.fragment.installation.energy.configuration.base.BaseConfigurationFlowFragment
import com.valretro.app.view.progress.GenericProgressModel
import com.valretro.app.viewmodel.installation.configuration.BaseConfigurationViewModel
import kotlinx.android.synthetic.main.general_fragment_progress_with_recyclerview.*

class P1S1ConnectedCorrectlyQuestionFragment : BaseConfigurationFlowFragment<P1S1ConnectedCorrectlyQuestionEnumModel, P1S1ConnectedCorrectlyQuestionFragmentNavigationCoordinator>() {

  companion object {
    val TAG = Companion.toString()

    /**
     * Sets progress before the fragment is attached, because onCreateView copies it into the
     * coordinator.
     */
    fun newInstance(progress: GenericProgressModel): P1S1ConnectedCorrectlyQuestionFragment {
      val fragment = P1S1ConnectedCorrectlyQuestionFragment()
      fragment.progress = progress

      return fragment
    }
  }

  override val cancelTextResId = R.string.p1s1_module_configuration_cancel_message
  override val showCancelButton: Boolean = true
  // The lambda reads coordinator only when it is invoked, so it relies on onCreateView having
  // assigned coordinator first.
  override val cancelMethod = {
    coordinator.onCancel()
  }

  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
    // The cast requires the host to be a BaseActivity; any other host throws here.
    coordinator = P1S1ConfigurationCoordinator(activity as BaseActivity).apply {
      progressModel = progress
    }

    return inflater.inflate(R.layout.general_fragment_progress_with_recyclerview, container, false)
  }

  override fun initBehaviour() {
    super.initBehaviour()

    val viewModel = BaseConfigurationViewModel(
      method = { adapter.notifyDataSetChanged() },
      titleResId = R.string.p1s1_module_dashboard_connected_correctly_title,
      bodyResId = R.string.p1s1_module_dashboard_connected_correctly_body,
      values = P1S1ConnectedCorrectlyQuestionEnumModel.values(),
      observeBackChanges = general_fragment_progress_with_recyclerview_progress.observeBackChanges,
      observeContinueChanges = general_fragment_progress_with_recyclerview_progress.observeContinueChanges
    )

    this.viewModel = viewModel

    // initViewModel takes no argument, so the viewModel field must already hold this view model
    // before the call.
    initViewModel()

    // If no answer is selected, tapping continue does nothing.
    viewModel.observeContinueChanges?.subscribe {
      when (selected) {
        P1S1ConnectedCorrectlyQuestionEnumModel.YES -> coordinator.didTapYesOnConnectedCorrectly()
        P1S1ConnectedCorrectlyQuestionEnumModel.NO -> coordinator.didTapNoOnConnectedCorrectly()
        else -> {
        }
      }

    }

    viewModel.observeBackChanges?.subscribe {
      coordinator.goBack()
    }

  }
}
