/*
 * One step of the add-scene flow, where the user picks the scene's icon. onCreateView creates an
 * AddAutomationCoordinator that shares this step's progress. initViews builds the view model from
 * the progress view's back and continue streams and shows the current icon. initBehaviour wires up
 * taps on the icon field, continue and back. The chosen icon is kept in the view model and is
 * copied onto automationScene only on continue, which then hands the scene to the coordinator.
 */
package com.valretro.app.fragment.logged.automation.automationscenes.add

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView

import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.jakewharton.rxbinding3.view.clicks
import com.valretro.app.R
import com.valretro.app.activity.BaseActivity
import com.valretro.app.coordinator.logged.automations.AddAutomationCoordinator
import com.valretro.app.fragment.installation.BaseFlowFragment
import com.valretro.app.model.automation.AutomationSceneIconEnumModel
import com.valretro.app.model.automation.AutomationSceneModel
import com.valretro.app.view.progress.GenericProgressModel
import com.valretro.app.view.progress.GenericProgressView
import com.valretro.app.viewmodel.automation.automationscenes.add.AddAutomationSceneIconViewModel

class AddAutomationSceneIconFragment : BaseFlowFragment<AddAutomationSceneIconViewModel>() {

    companion object {
        fun newInstance(progress: GenericProgressModel, automationScene: AutomationSceneModel) = AddAutomationSceneIconFragment().apply {
            this.progress = progress
            this.automationScene = automationScene
        }

        val TAG: String = toString()
    }

    override val cancelTextResId: Int = R.string.automationscenes_add_cancel_message
    /**
     * Calls the coordinator, which exists only after onCreateView has run.
     */
    override val cancelMethod: (() -> Unit) = {
        coordinator.onCancel()
    }

    lateinit var coordinator: AddAutomationSceneIconFragmentNavigationCoordinator
    /**
     * Set by newInstance. It receives the chosen icon only when continue fires, so backing out
     * leaves it unchanged.
     */
    lateinit var automationScene: AutomationSceneModel

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // A new coordinator is built each time the view is created and is given the same progress
        // as this step.
        coordinator = AddAutomationCoordinator(activity as BaseActivity).apply {
            addAutomationProgress = progress
        }
        return inflater.inflate(R.layout.general_fragment_progress_with_icon_input, container, false)
    }

    override fun initViews() {
        super.initViews()

        val progressView = requireView().findViewById<GenericProgressView>(R.id.general_fragment_progress_with_icon_input_progress_view)
        viewModel = AddAutomationSceneIconViewModel(
                progressView.observeBackChanges,
                progressView.observeContinueChanges)
        requireView().findViewById<TextView>(R.id.general_fragment_progress_with_icon_input_title).setText(viewModel.titleResId)
        requireView().findViewById<TextView>(R.id.general_fragment_progress_with_icon_input_body).setText(viewModel.bodyResId)
        requireView().findViewById<TextInputLayout>(R.id.general_fragment_progress_with_icon_input_layout).hint = context?.getString(viewModel.hintResId)
        // A scene without an icon starts on DEFAULT, which also becomes the view model's icon.
        updateIcon(automationScene.icon ?: AutomationSceneIconEnumModel.DEFAULT)

    }

    override fun initBehaviour() {
        super.initBehaviour()

        requireView().findViewById<GenericProgressView>(R.id.general_fragment_progress_with_icon_input_progress_view).updateWithGenericProgressViewContent(progress)
        // Taps on the text field open the icon bottom sheet through the coordinator.
        requireView().findViewById<View>(R.id.general_fragment_progress_with_icon_input_edit_text).clicks().subscribe {
            coordinator.showAutomationSceneIconBottomSheet()
        }
        // Both streams come from the view model built in initViews, so this relies on initViews
        // having run first. If a stream is null, that button gets no handler.
        viewModel.observeContinueChanges?.subscribe {
            automationScene.icon = viewModel.icon
            coordinator.didTapNextOnAutomationSceneIcon(automationScene)
        }
        viewModel.observeBackChanges?.subscribe {
            activity?.onBackPressed()
        }
    }

    /**
     * Stores the icon in the view model and shows its image and title. Either one is left as it
     * was when the icon lacks that resource. The view and viewModel must already exist.
     */
    fun updateIcon(icon: AutomationSceneIconEnumModel) {
        viewModel.icon = icon
        icon.iconResId?.let { iconResId ->
            requireView().findViewById<AppCompatImageView>(R.id.general_fragment_progress_with_icon_input_icon).setImageResource(iconResId)
        }
        icon.titleResId?.let { titleResId ->
            requireView().findViewById<TextInputEditText>(R.id.general_fragment_progress_with_icon_input_edit_text).setText(titleResId)
        }
    }

}
