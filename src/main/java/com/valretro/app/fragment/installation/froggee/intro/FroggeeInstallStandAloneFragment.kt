/*
 * Shows one install-flow step as an image, title, body and progress view, and hands a continue tap
 * to a navigation coordinator. newInstance sets progress and serviceLocation before the fragment
 * is shown. onCreateView then builds the coordinator from the host activity and that location.
 * initViews builds the view model from the progress view's continue and back streams and fills the
 * views from it. initBehaviour subscribes to continue, so it relies on viewModel having been set
 * in initViews.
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
import com.valretro.app.viewmodel.installation.froggee.intro.FroggeeInstallStandAloneViewModel

import kotlinx.android.synthetic.main.general_fragment_progress_with_image_text.*

class FroggeeInstallStandAloneFragment : BaseFlowFragment<FroggeeInstallStandAloneViewModel>() {

    // Nullable, and carried through the saved-state bundle by the matching StateSaver so it is
    // back before onCreateView reads it.
    var serviceLocation: ServiceLocationModel? = null

    // Set only in onCreateView; reading it earlier throws UninitializedPropertyAccessException.
    lateinit var coordinator: FroggeeInstallStandAloneFragmentNavigationCoordinator

    companion object {
        // Taken from the companion object itself
        private val TAG = toString()
        fun getTAG() = TAG

        fun newInstance(serviceLocation: ServiceLocationModel?, progress: GenericProgressModel): FroggeeInstallStandAloneFragment {
            val fragment = FroggeeInstallStandAloneFragment()
            fragment.progress = progress
            fragment.serviceLocation = serviceLocation
            return fragment
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The host must be a BaseActivity or the cast throws; the coordinator also receives this
        // fragment's progress model.
        coordinator = FroggeeInstallIntroCoordinator(activity as BaseActivity, serviceLocation).also { coordinator ->
            coordinator.froggeeInstallIntroProgress = progress
        }
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.general_fragment_progress_with_image_text, container, false)
    }

    override fun initViews() {
        super.initViews()
        viewModel = FroggeeInstallStandAloneViewModel(observeContinueChanges = general_fragment_progress_with_image_text_progress_view.observeContinueChanges, observeBackChanges = general_fragment_progress_with_image_text_progress_view.observeBackChanges)

        general_fragment_progress_with_image_text_image.setImageResource(viewModel.iconResId)
        general_fragment_progress_with_image_text_title.setText(viewModel.titleResId)
        general_fragment_progress_with_image_text_body.setText(viewModel.bodyResId)
        general_fragment_progress_with_image_text_progress_view.updateWithGenericProgressViewContent(progress)
    }

    override fun initBehaviour() {
        super.initBehaviour()
        // With a null continue stream no subscription is made, so a tap never reaches the
        // coordinator.
        viewModel.observeContinueChanges?.subscribe { coordinator.didTapNextOnFroggeeInstallStandAlone() }
    }

    // The lambda reads coordinator only when it is invoked, so cancelling before onCreateView
    // would fail on the lateinit field.
    override val cancelMethod = { coordinator.onCancel() }
}
