/*
 * Renders the welcome step of the install flow as image, title and body text above a progress
 * view, and routes a continue tap to a navigation coordinator. The factory fills progress and
 * serviceLocation. onCreateView builds the coordinator from the hosting activity with that
 * location and shares the progress model with it. initViews creates the view model from the
 * progress view's continue and back streams and binds its resources. initBehaviour then subscribes
 * to the continue stream through that view model.
 */
package com.valretro.app.fragment.installation.froggee.intro

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.valretro.app.R
import com.valretro.app.activity.BaseActivity
import com.valretro.app.coordinator.installation.froggee.FroggeeInstallIntroCoordinator
import com.valretro.app.fragment.installation.BaseFlowFragment
import com.valretro.app.model.ServiceLocationModel
import com.valretro.app.view.progress.GenericProgressModel
import com.valretro.app.viewmodel.installation.froggee.intro.FroggeeInstallWelcomeViewModel

import kotlinx.android.synthetic.main.general_fragment_progress_with_image_text.*

class FroggeeInstallWelcomeFragment : BaseFlowFragment<FroggeeInstallWelcomeViewModel>() {

    // May be null; the StateSaver restores it after recreation, ahead of onCreateView.
    var serviceLocation: ServiceLocationModel? = null

    // Assigned in onCreateView; any use before then throws.
    lateinit var coordinator: FroggeeInstallWelcomeFragmentNavigationCoordinator

    companion object {
        // Taken from the companion object itself
        private val TAG = toString()
        fun getTAG() = TAG

        fun newInstance(serviceLocation: ServiceLocationModel?, progress: GenericProgressModel): FroggeeInstallWelcomeFragment {
            val fragment = FroggeeInstallWelcomeFragment()
            fragment.progress = progress
            fragment.serviceLocation = serviceLocation
            return fragment
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Casting a host that is not a BaseActivity throws; the also block copies progress into
        // the coordinator.
        coordinator = FroggeeInstallIntroCoordinator(activity as BaseActivity, serviceLocation).also { coordinator ->
            coordinator.froggeeInstallIntroProgress = progress
        }
        // The view is not attached here; the fragment manager places it in the container.
        return inflater.inflate(R.layout.general_fragment_progress_with_image_text, container, false)
    }

    override fun initViews() {
        super.initViews()
        viewModel = FroggeeInstallWelcomeViewModel(observeContinueChanges = general_fragment_progress_with_image_text_progress_view.observeContinueChanges, observeBackChanges = general_fragment_progress_with_image_text_progress_view.observeBackChanges)

        general_fragment_progress_with_image_text_image.setImageResource(viewModel.iconResId)
        general_fragment_progress_with_image_text_title.setText(viewModel.titleResId)
        general_fragment_progress_with_image_text_body.setText(viewModel.bodyResId)
        general_fragment_progress_with_image_text_progress_view.updateWithGenericProgressViewContent(progress)
    }

    override fun initBehaviour() {
        super.initBehaviour()
        // Only a non-null continue stream is subscribed; each emission calls the coordinator's
        // welcome callback.
        viewModel.observeContinueChanges?.subscribe { coordinator.didTapNextOnFroggeeInstallWelcome() }
    }

    // coordinator is read at invocation time, not when the property is created.
    override val cancelMethod = { coordinator.onCancel() }
}
