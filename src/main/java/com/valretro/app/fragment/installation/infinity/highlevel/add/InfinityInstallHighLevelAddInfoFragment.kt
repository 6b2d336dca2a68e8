/*
 * Shows one informational step of the flow that adds an Infinity high-level measurement: an image,
 * a title, a body and a progress bar whose continue press hands the measurement on. Callers build
 * it with newInstance, which fills the device, configuration, measurement and flag that later
 * steps read. onCreateView builds the navigation coordinator from those values. initViews creates
 * the view model from the progress view's continue and back streams, and initBehaviour subscribes
 * to the continue stream to move on.
 */
package com.valretro.app.fragment.installation.infinity.highlevel.add

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat

import com.valretro.app.R
import com.valretro.app.activity.BaseActivity
import com.valretro.app.coordinator.installation.infinity.InfinityInstallHighLevelAddCoordinator
import com.valretro.app.fragment.installation.BaseFlowFragment
import com.valretro.app.model.DeviceModel
import com.valretro.app.model.DeviceTypeEnumModel
import com.valretro.app.model.install.InfinityHighLevelConfigurationModel
import com.valretro.app.model.install.InfinityHighLevelMeasurementModel
import com.valretro.app.view.progress.GenericProgressModel
import com.valretro.app.view.progress.GenericProgressView
import com.valretro.app.viewmodel.installation.infinity.highlevel.add.InfinityInstallHighLevelAddInfoViewModel

class InfinityInstallHighLevelAddInfoFragment : BaseFlowFragment<InfinityInstallHighLevelAddInfoViewModel>() {

    /**
     * The lambda reads coordinator only when it runs, so it can be declared here even though
     * coordinator is assigned later, in onCreateView.
     */
    override val cancelMethod: () -> Unit = {
        coordinator.onCancel()
    }

    companion object {
        val TAG: String = InfinityInstallHighLevelAddInfoFragment.toString()

        fun newInstance(progress: GenericProgressModel, highLevelConfig: InfinityHighLevelConfigurationModel,
                        device: DeviceModel, isIndividualMeasurement: Boolean, measurement: InfinityHighLevelMeasurementModel):
                InfinityInstallHighLevelAddInfoFragment = InfinityInstallHighLevelAddInfoFragment().apply {
            this.progress = progress
            this.measurement = measurement
            this.device = device
            this.highLevelConfig = highLevelConfig
            this.isIndividualMeasurement = isIndividualMeasurement
        }
    }

    /**
     * These lateinit fields must be set before onCreateView runs, either by newInstance or by the
     * state saver on restore, or reading them throws.
     */
    lateinit var device: DeviceModel
    lateinit var highLevelConfig: InfinityHighLevelConfigurationModel
    var isIndividualMeasurement: Boolean = false
    lateinit var measurement: InfinityHighLevelMeasurementModel
    lateinit var coordinator: InfinityInstallHighLevelAddInfoFragmentNavigationCoordinator

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // A new coordinator is built each time the view is created, and it gets the same progress
        // model that the fragment shows.
        coordinator = InfinityInstallHighLevelAddCoordinator((activity as BaseActivity), device, highLevelConfig,
                isIndividualMeasurement).apply {
            progressModel = this@InfinityInstallHighLevelAddInfoFragment.progress
        }

        return inflater.inflate(R.layout.general_fragment_progress_with_image_text, container, false)
    }

    override fun initViews() {
        super.initViews()

        // Both streams come from the same progress view, so its continue and back taps reach the
        // view model.
        viewModel = InfinityInstallHighLevelAddInfoViewModel(measurement,
                view!!.findViewById<GenericProgressView>(R.id.general_fragment_progress_with_image_text_progress_view).observeContinueChanges,
                view!!.findViewById<GenericProgressView>(R.id.general_fragment_progress_with_image_text_progress_view).observeBackChanges)

        with(view!!) {
            // The wide image is always the VALRETRO2 one. Only its background colour follows the
            // device's type, and that step is skipped when the fragment has no context.
            findViewById<AppCompatImageView>(R.id.general_fragment_progress_with_image_text_image).setImageResource(
                    DeviceTypeEnumModel.VALRETRO2.imageWideResId)
            this@InfinityInstallHighLevelAddInfoFragment.context?.let {
                findViewById<AppCompatImageView>(R.id.general_fragment_progress_with_image_text_image)
                        .setBackgroundColor(ContextCompat.getColor(it, device.type.getColor()))
            }
            // When the view model has no title or body resource, the layout's own text stays.
            viewModel.titleResId?.let { findViewById<TextView>(R.id.general_fragment_progress_with_image_text_title).setText(it) }
            viewModel.bodyResId?.let { findViewById<TextView>(R.id.general_fragment_progress_with_image_text_body).setText(it) }
            findViewById<GenericProgressView>(R.id.general_fragment_progress_with_image_text_progress_view)
                    .updateWithGenericProgressViewContent(progress)
        }
    }

    override fun initBehaviour() {
        super.initBehaviour()
        // This relies on viewModel having been assigned in initViews. Each continue event passes
        // the same measurement to the coordinator.
        viewModel.observeContinueChanges
                ?.subscribe { coordinator.didTapNextOnHighLevelAddInfo(measurement) }
    }
}
