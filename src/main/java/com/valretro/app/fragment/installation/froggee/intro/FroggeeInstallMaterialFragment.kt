/*
 * Shows one step of the Froggee installation intro: an image on the Froggee device colour, with a
 * title and body from FroggeeInstallMaterialViewModel, above a GenericProgressView. newInstance
 * sets the progress model and service location. onCreateView builds the
 * FroggeeInstallIntroCoordinator. initViews feeds the progress view's continue and back streams
 * into the view model and fills the views. initBehaviour then forwards continue taps to the
 * coordinator.
 */
package com.valretro.app.fragment.installation.froggee.intro

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import com.evernote.android.state.State
import com.valretro.app.R
import com.valretro.app.activity.BaseActivity
import com.valretro.app.coordinator.installation.froggee.FroggeeInstallIntroCoordinator
import com.valretro.app.fragment.installation.BaseFlowFragment
import com.valretro.app.model.DeviceTypeEnumModel
import com.valretro.app.model.ServiceLocationModel
import com.valretro.app.view.progress.GenericProgressModel
import com.valretro.app.view.progress.GenericProgressView
import com.valretro.app.viewmodel.installation.froggee.intro.FroggeeInstallMaterialViewModel

class FroggeeInstallMaterialFragment
    : BaseFlowFragment<FroggeeInstallMaterialViewModel>() {

    // MARK: - Public methods

    companion object {

        val TAG = Companion.toString()

        fun newInstance(serviceLocation: ServiceLocationModel?, progress: GenericProgressModel): FroggeeInstallMaterialFragment {
            val fragment = FroggeeInstallMaterialFragment()
            fragment.progress = progress
            fragment.serviceLocation = serviceLocation
            return fragment
        }
    }

    // MARK: - Properties

    @State
    @Suppress("Unused")
    var serviceLocation: ServiceLocationModel? = null

    // MARK: - Overridden functions

    lateinit var coordinator: FroggeeInstallMaterialFragmentNavigationCoordinator
    // The lambda reads coordinator only when it is invoked, so a cancel before onCreateView has
    // assigned it throws UninitializedPropertyAccessException.
    override val cancelMethod: () -> Unit = { coordinator.onCancel() }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The cast throws ClassCastException if the host activity is not a BaseActivity. The
        // coordinator also gets this fragment's progress model.
        coordinator = FroggeeInstallIntroCoordinator(activity as BaseActivity, serviceLocation).apply {
            froggeeInstallIntroProgress = progress
        }

        return inflater.inflate(R.layout.general_fragment_progress_with_image_text, container, false)
    }

    override fun initViews() {
        super.initViews()

        // Both streams come from the same GenericProgressView, looked up by id twice. initViews
        // must run before initBehaviour, which reads viewModel.
        viewModel = FroggeeInstallMaterialViewModel(
            requireView().findViewById<GenericProgressView>(R.id.general_fragment_progress_with_image_text_progress_view).observeContinueChanges,
            requireView().findViewById<GenericProgressView>(R.id.general_fragment_progress_with_image_text_progress_view).observeBackChanges)

        requireView().findViewById<AppCompatImageView>(R.id.general_fragment_progress_with_image_text_image).setImageResource(viewModel.iconResId)
        // The background colour is skipped when the fragment has no context, while the other views
        // are still filled.
        context?.let { requireView().findViewById<AppCompatImageView>(R.id.general_fragment_progress_with_image_text_image).setBackgroundColor(ContextCompat.getColor(it, DeviceTypeEnumModel.FROGGEE.getColor())) }
        requireView().findViewById<TextView>(R.id.general_fragment_progress_with_image_text_title).setText(viewModel.titleResId)
        requireView().findViewById<TextView>(R.id.general_fragment_progress_with_image_text_body).setText(viewModel.bodyResId)
        requireView().findViewById<GenericProgressView>(R.id.general_fragment_progress_with_image_text_progress_view).updateWithGenericProgressViewContent(progress)

    }

    override fun initBehaviour() {
        super.initBehaviour()

        // This is a safe call: if the view model has no continue stream, taps never reach the
        // coordinator.
        viewModel.observeContinueChanges?.subscribe { coordinator.didTapNextOnFroggeeInstallMaterial() }
    }
}
