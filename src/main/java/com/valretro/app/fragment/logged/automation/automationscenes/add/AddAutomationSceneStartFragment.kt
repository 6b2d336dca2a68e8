/*
 * Shows the intro step of the add-scene flow: an image with a title and body, and a continue
 * button that hands control to a navigation coordinator. onCreateView builds the coordinator from
 * the host activity and the flow progress. initViews builds the view model from the progress bar's
 * continue stream. initBehaviour marks the intro as shown and wires continue. progress must be set
 * through newInstance before the view is created.
 */
package com.valretro.app.fragment.logged.automation.automationscenes.add

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import com.valretro.app.R
import com.valretro.app.activity.BaseActivity
import com.valretro.app.coordinator.logged.automations.AddAutomationSceneCoordinator
import com.valretro.app.fragment.installation.BaseFlowFragment
import com.valretro.app.storage.ValretroPreferenceModel
import com.valretro.app.view.progress.GenericProgressModel
import com.valretro.app.view.progress.GenericProgressView
import com.valretro.app.viewmodel.automation.automationscenes.add.AddAutomationSceneStartViewModel

class AddAutomationSceneStartFragment : BaseFlowFragment<AddAutomationSceneStartViewModel>() {

    lateinit var coordinator: AddAutomationSceneStartFragmentNavigationCoordinator

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The cast throws if the host is not a BaseActivity. The progress model from newInstance
        // is passed on to the coordinator.
        val addAutomationSceneCoordinator = AddAutomationSceneCoordinator(activity as BaseActivity)
        addAutomationSceneCoordinator.addAutomationSceneProgress = progress

        coordinator = addAutomationSceneCoordinator

        return inflater.inflate(R.layout.general_fragment_progress_with_image_text, container, false)
    }

    override fun initViews() {
        super.initViews()

        val title = requireView().findViewById<TextView>(R.id.general_fragment_progress_with_image_text_title)
        val body = requireView().findViewById<TextView>(R.id.general_fragment_progress_with_image_text_body)
        val image = requireView().findViewById<AppCompatImageView>(R.id.general_fragment_progress_with_image_text_image)
        val progressView = requireView().findViewById<GenericProgressView>(R.id.general_fragment_progress_with_image_text_progress_view)

        // Only the continue stream is passed, because this step offers no back action.
        // initBehaviour depends on this assignment.
        viewModel = AddAutomationSceneStartViewModel(progressView.observeContinueChanges)

        title.setText(viewModel.titleResId)
        body.setText(viewModel.bodyResId)

        image.setImageResource(viewModel.imageResId)
    }

    override fun initBehaviour() {
        super.initBehaviour()

        // The flag is recorded as soon as behaviour is wired, before any tap, so it stays set even
        // if the user cancels on this screen.
        ValretroPreferenceModel.alreadyShownAutomationScenesStartFragment = true

        val progressView = requireView().findViewById<GenericProgressView>(R.id.general_fragment_progress_with_image_text_progress_view)

        progressView.updateWithGenericProgressViewContent(progress)
        // INVISIBLE hides the back button but keeps its space, so the bar's layout does not shift.
        progressView.setLeftButtonVisibility(View.INVISIBLE)

        viewModel.observeContinueChanges?.subscribe {
            coordinator.didTapNextOnAddAutomationSceneStart()
        }
    }

    /**
     * This is overridden to true here, whereas the name step leaves it at the base default.
     */
    override val showCancelButton = true

    override val cancelTextResId = R.string.automationscenes_add_cancel_message

    /**
     * The lambda reads coordinator only when invoked, so it requires onCreateView to have run.
     */
    override val cancelMethod: () -> Unit = { coordinator.onCancel() }

    companion object {
        val TAG = toString()

        fun newInstance(progress: GenericProgressModel) = AddAutomationSceneStartFragment().apply {
            this.progress = progress
        }
    }

}
