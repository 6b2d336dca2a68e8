/*
 * Shows the intro screen of the add-automation flow and passes the continue and back taps from the
 * progress view to the coordinator. The title, body and image come from the view model.
 * onCreateView builds the coordinator with the flow's progress and automation. initViews creates
 * the view model from the progress view's streams and fills in the texts and image. initBehaviour
 * records the screen as shown and subscribes to the taps.
 */
package com.valretro.app.fragment.logged.automation.add

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.valretro.app.R
import com.valretro.app.activity.BaseActivity
import com.valretro.app.coordinator.logged.automations.AddAutomationCoordinator
import com.valretro.app.fragment.installation.BaseFlowFragment
import com.valretro.app.model.automation.AutomationModel
import com.valretro.app.model.homecontrol.SceneTypeEnumModel
import com.valretro.app.storage.ValretroPreferenceModel
import com.valretro.app.view.progress.GenericProgressModel
import com.valretro.app.viewmodel.automation.AddAutomationStartViewModel
import kotlinx.android.synthetic.main.general_fragment_progress_with_image_text.*

class AddAutomationStartFragment : BaseFlowFragment<AddAutomationStartViewModel>() {

    override val cancelMethod: () -> Unit = {
        coordinator.onCancel()
    }

    override val showCancelButton = true
    // Kept across state saves by the matching state saver, and given to the coordinator in
    // onCreateView.
    var automation: AutomationModel? = null

    companion object {
        fun newInstance(progress: GenericProgressModel, automation: AutomationModel?): AddAutomationStartFragment {
            val fragment = AddAutomationStartFragment()
            fragment.progress = progress
            fragment.automation = automation

            return fragment
        }

        val TAG: String = AddAutomationStartFragment.toString()
    }

    private var automationTypes: List<SceneTypeEnumModel> = listOf()
    lateinit var coordinator: AddAutomationStartFragmentNavigationCoordinator

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The coordinator must exist before the cancel lambda or the tap handlers in initBehaviour
        // run, because both call it.
        coordinator = AddAutomationCoordinator(activity as BaseActivity).also {
            it.addAutomationProgress = progress
            it.coordinatorAutomation = automation
        }

        return inflater.inflate(R.layout.general_fragment_progress_with_image_text, container, false)
    }

    override fun initViews() {
        super.initViews()

        viewModel = AddAutomationStartViewModel(
            observeContinueChanges = general_fragment_progress_with_image_text_progress_view.observeContinueChanges,
            observeBackChanges = general_fragment_progress_with_image_text_progress_view.observeBackChanges
        )

        // Resource ids for the title, body and image all come from the view model.
        general_fragment_progress_with_image_text_title.setText(viewModel.titleResId)
        general_fragment_progress_with_image_text_body.setText(viewModel.bodyResId)
        general_fragment_progress_with_image_text_image.setImageResource(viewModel.imageResId)
    }

    override fun initBehaviour() {
        super.initBehaviour()

        // The preference is set every time initBehaviour runs, so it marks the start screen as
        // seen once it has been shown.
        ValretroPreferenceModel.alreadyShownAutomationStartFragment = true

        general_fragment_progress_with_image_text_progress_view.updateWithGenericProgressViewContent(progress)

        // If the continue button is clicked, continue to the next step of the flow
        viewModel.observeContinueChanges?.subscribe {
            // A tap on continue moves the flow on through the coordinator.
            coordinator.didTapNextOnAddAutomationStart()
        }

        viewModel.observeBackChanges?.subscribe {
            // A tap on back is handed to the coordinator's goBack.
            coordinator.goBack()
        }

    }
}
