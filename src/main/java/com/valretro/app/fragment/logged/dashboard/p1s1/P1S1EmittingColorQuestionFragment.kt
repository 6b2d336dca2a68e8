/*
 * Shows a yes/no question about whether the P1S1 module emits a color, in one of two variants
 * chosen by P1S1EmittingColorQuestionType. newInstance sets the progress and the variant, and
 * onCreateView builds the coordinator from the progress. initBehaviour picks the title and
 * subtitle for the variant, builds the view model, and connects continue and back from the
 * progress view to the coordinator. Only a no answer passes the variant onward.
 */
package com.valretro.app.fragment.logged.dashboard.p1s1

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.evernote.android.state.State
import com.valretro.app.R
import com.valretro.app.activity.BaseActivity
import com.valretro.app.coordinator.logged.dashboard.P1S1ConfigurationCoordinator
import com.valretro.app.fragment.installation.energy.configuration.base.BaseConfigurationFlowFragment
import com.valretro.app.view.progress.GenericProgressModel
import com.valretro.app.viewmodel.installation.configuration.BaseConfigurationViewModel
import kotlinx.android.synthetic.main.general_fragment_progress_with_recyclerview.*

class P1S1EmittingColorQuestionFragment : BaseConfigurationFlowFragment<P1S1EmittingColorQuestionAnswerEnumModel, P1S1EmittingColorQuestionFragmentNavigationCoordinator>() {
  companion object {
    /**
     * Each variant gets its own tag by appending the type's name to the companion's string form,
     * so the two fragments can be told apart.
     */
    val TAG_WITH = Companion.toString() + "-" + P1S1EmittingColorQuestionType.WITH_ACTIVATED_USER_PORT.name
    val TAG_WITHOUT = Companion.toString() + "-" + P1S1EmittingColorQuestionType.WITHOUT_ACTIVATED_USER_PORT.name

    fun newInstance(progress: GenericProgressModel, type: P1S1EmittingColorQuestionType): P1S1EmittingColorQuestionFragment {
      val fragment = P1S1EmittingColorQuestionFragment()
      fragment.progress = progress
      fragment.type = type

      return fragment
    }
  }

  // The @State annotation saves this to instance state and restores it from there. initBehaviour
  // reads it, so newInstance must set it first, or the lateinit access throws.
  @State lateinit var type: P1S1EmittingColorQuestionType

  override val cancelTextResId = R.string.p1s1_module_configuration_cancel_message
  override val showCancelButton: Boolean = true
  override val cancelMethod = {
    coordinator.onCancel()
  }

  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
    // The cast requires a BaseActivity host. The coordinator must exist before cancelMethod or the
    // continue and back subscriptions run.
    coordinator = P1S1ConfigurationCoordinator(activity as BaseActivity).apply {
      progressModel = progress
    }

    return inflater.inflate(R.layout.general_fragment_progress_with_recyclerview, container, false)
  }

  override fun initBehaviour() {
    super.initBehaviour()

    val titleResId: Int?
    val subtitleResId: Int?

    when (type) {
      P1S1EmittingColorQuestionType.WITH_ACTIVATED_USER_PORT -> {
        titleResId = R.string.p1s1_module_dashboard_emitting_color_with_activated_user_port_title
        subtitleResId = null
      }
      P1S1EmittingColorQuestionType.WITHOUT_ACTIVATED_USER_PORT -> {
        titleResId = R.string.p1s1_module_dashboard_emitting_color_without_activated_user_port_title
        subtitleResId = R.string.p1s1_module_dashboard_emitting_color_without_activated_user_port_subtitle
      }
      else -> {
        titleResId = null
        subtitleResId = null
      }
    }

    val viewModel = BaseConfigurationViewModel(
      method = { adapter.notifyDataSetChanged() },
      titleResId = titleResId,
      bodyResId = subtitleResId,
      values = P1S1EmittingColorQuestionAnswerEnumModel.values(),
      observeBackChanges = general_fragment_progress_with_recyclerview_progress.observeBackChanges,
      observeContinueChanges = general_fragment_progress_with_recyclerview_progress.observeContinueChanges
    )

    this.viewModel = viewModel

    initViewModel()

    viewModel.observeContinueChanges?.subscribe {
      when (selected) {
        P1S1EmittingColorQuestionAnswerEnumModel.YES -> coordinator.didTapYesForEmittingColor()
        // Yes needs no variant. No passes the type so the coordinator can react to which question
        // was shown. With nothing selected, continue is ignored.
        P1S1EmittingColorQuestionAnswerEnumModel.NO -> coordinator.didTapNoForEmittingColor(type)
        else -> {
        }
      }

    }

    viewModel.observeBackChanges?.subscribe {
      coordinator.goBack()
    }

  }
}
