/*
 * Shows one step of a multi-step "what's new" walkthrough: the title, body text and image come
 * from the item view model, and the shared progress model fills the progress view. The progress
 * model and view model must be assigned, normally through newInstance, before onCreateView runs,
 * because that method hands the progress model to a freshly built coordinator and later setup
 * reads both lateinit fields. The progress view's right and left buttons and the cancel menu item
 * all pass navigation on to that coordinator.
 */
package com.valretro.app.fragment.logged.whatsnew

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView

import com.jakewharton.rxbinding3.view.clicks
import com.valretro.app.R
import com.valretro.app.activity.BaseActivity
import com.valretro.app.coordinator.logged.whatsnew.WhatsNewCoordinator
import com.valretro.app.fragment.base.BaseValretroFragment
import com.valretro.app.invisibility
import com.valretro.app.view.progress.GenericProgressModel
import com.valretro.app.view.progress.GenericProgressView
import com.valretro.app.viewmodel.whatsnew.WhatsNewItemViewModel

class WhatsNewFragment : BaseValretroFragment() {
    /**
     * Built in onCreateView, so touching it before the view exists throws for an uninitialised
     * lateinit.
     */
    lateinit var coordinator: WhatsNewCoordinator
    lateinit var progress: GenericProgressModel
    lateinit var viewModel: WhatsNewItemViewModel

    override var titleResId: Int? = R.string.whats_new_title
    override var isBackArrowEnabled = false

    companion object {
        fun newInstance(
            progress: GenericProgressModel,
            viewModel: WhatsNewItemViewModel
        ): WhatsNewFragment {
            return WhatsNewFragment().apply {
                this.progress = progress
                this.viewModel = viewModel
            }
        }

        /**
         * Holds the companion object's own toString() result, not a hand-chosen name.
         */
        val TAG: String = toString()
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        // The cast throws if the host activity is not a BaseActivity, and a new coordinator is
        // built each time the view is created.
        coordinator = WhatsNewCoordinator(activity as BaseActivity)
        coordinator.whatsNewProgress = progress
        return inflater.inflate(
            R.layout.general_fragment_progress_with_image_text, container, false
        )
    }

    override fun initViews() {
        super.initViews()
        // Title, body and image are each set only when their resource id is non-null, so a null id
        // leaves whatever the layout already shows.
        viewModel.titleResId?.let { resId ->
            requireView().findViewById<TextView>(R.id.general_fragment_progress_with_image_text_title).setText(
                resId
            )
        }
        viewModel.bodyResId?.let { resId ->
            requireView().findViewById<TextView>(R.id.general_fragment_progress_with_image_text_body).setText(
                resId
            )
        }
        viewModel.imageResId?.let { resId ->
            requireView().findViewById<AppCompatImageView>(R.id.general_fragment_progress_with_image_text_image).setImageResource(
                resId
            )
        }
        // Runs after the view exists, since requireView() throws before onCreateView has returned
        // a view.
        requireView().findViewById<GenericProgressView>(R.id.general_fragment_progress_with_image_text_progress_view)
            .updateWithGenericProgressViewContent(progress)
    }

    override fun initBehaviour() {
        super.initBehaviour()

        requireView().findViewById<View>(R.id.generic_progress_view_button_right)
            .clicks()
            .subscribe { coordinator.onGotoNext() }

        // Passes invisibility() whether this is any step other than step 1, so the left button's
        // state depends only on currentStep.
        requireView().findViewById<View>(R.id.generic_progress_view_button_left).invisibility(
            progress.currentStep != 1
        )

        requireView().findViewById<View>(R.id.generic_progress_view_button_left)
            .clicks()
            .subscribe { coordinator.onGoBack() }
    }

    override fun optionsMenu(): Int {
        // Selecting the cancel item calls the coordinator's onCancel.
        addOptionsMenu(R.id.menu_cancel) {
            coordinator.onCancel()
        }
        return R.menu.menu_cancel
    }
}
