/*
 * A flow screen in sensor pairing that asks the API to make a sensor blink so the user can
 * identify it, and then moves on when the user taps continue. newInstance or the state saver
 * supplies the sensor, models and progress. onCreateView builds an InfinityPairSensorCoordinator
 * that shares the fragment's progress model. initViews creates the view model from the sensor and
 * the progress view's back and continue streams, and fills in the image, title and body.
 * initBehaviour routes continue taps to the coordinator and starts blinking. The continue (right)
 * button is enabled only after the start-blinking call succeeds.
 */
package com.valretro.app.fragment.logged.profileoptions.devices.infinity.pairsensor

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat

import com.bumptech.glide.Glide
import com.valretro.app.R
import com.valretro.app.activity.BaseActivity
import com.valretro.app.coordinator.logged.profileoptions.InfinityPairSensorCoordinator
import com.valretro.app.fragment.installation.BaseFlowFragment
import com.valretro.app.model.ServiceLocationModel
import com.valretro.app.model.install.InfinityHighLevelMeasurementModel
import com.valretro.app.model.install.InfinityMeasurementModel
import com.valretro.app.model.install.InfinityPhaseTypeEnumModel
import com.valretro.app.model.install.InfinitySensorModel
import com.valretro.app.model.install.InfinitySensorTypeEnumModel
import com.valretro.app.service.api.ValretroApi
import com.valretro.app.service.api.method.startBlinking
import com.valretro.app.storage.ValretroPreferenceModel
import com.valretro.app.storage.getActiveServiceLocation
import com.valretro.app.view.progress.GenericProgressModel
import com.valretro.app.view.progress.GenericProgressView
import com.valretro.app.viewmodel.installation.infinity.ctinstallation.InfinityInstallBlinkingViewModel
import com.valretro.app.visibility
import com.trello.rxlifecycle2.android.lifecycle.kotlin.bindToLifecycle

class InfinityPairSensorBlinkingFragment : BaseFlowFragment<InfinityInstallBlinkingViewModel>() {
    /**
     * Cancel and continue both go through this coordinator, and it only exists after onCreateView
     * has run.
     */
    lateinit var coordinator: InfinityPairSensorBlinkingFragmentNavigationCoordinator
    lateinit var sensor: InfinitySensorModel
    lateinit var highLevelConfigurationModel: InfinityHighLevelMeasurementModel
    lateinit var phaseType: InfinityPhaseTypeEnumModel
    /**
     * This may be null. loadData then falls back to the active service location stored in
     * preferences.
     */
    var serviceLocation: ServiceLocationModel? = null
    lateinit var measurement: InfinityMeasurementModel

    /**
     * The lambda reads coordinator only when it is invoked, so it is valid only after
     * onCreateView.
     */
    override val cancelMethod: (() -> Unit) = {
        coordinator.onCancel()
    }

    /**
     * A new coordinator is built each time the view is created, from highLevelConfigurationModel
     * and phaseType, and it receives the fragment's progress model.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        coordinator = InfinityPairSensorCoordinator(activity as BaseActivity,
            highLevelConfigurationModel,
            phaseType).apply {
            progressModel = this@InfinityPairSensorBlinkingFragment.progress
        }

        // inflate view
        return inflater.inflate(R.layout.general_fragment_progress_with_image_text, container, false)
    }

    override fun initViews() {
        super.initViews()

        // view model
        viewModel = InfinityInstallBlinkingViewModel(
            sensor,
            context,
            view?.findViewById<GenericProgressView>(R.id.general_fragment_progress_with_image_text_progress_view)?.observeBackChanges!!,
            view?.findViewById<GenericProgressView>(R.id.general_fragment_progress_with_image_text_progress_view)?.observeContinueChanges!!)

        // set image gif
        if (sensor.type == InfinitySensorTypeEnumModel.HUB16) {
            view?.findViewById<View>(R.id.general_fragment_progress_with_image_text_image)?.visibility(false)
        } else {
            context?.let {
                view?.findViewById<AppCompatImageView>(R.id.general_fragment_progress_with_image_text_image)?.setBackgroundColor(
                    ContextCompat.getColor(it,
                        R.color.infinityBackgroundColor))
                val padding = 50
                view?.findViewById<AppCompatImageView>(R.id.general_fragment_progress_with_image_text_image)
                    ?.setPadding(padding, padding, padding, padding)

                // The GIF loads only when the view model supplies gifResId. Otherwise the image
                // shows just the background colour.
                viewModel.gifResId?.let {
                    Glide.with(this)
                        .asGif()
                        .load(it)
                        .into(view?.findViewById<ImageView>(R.id.general_fragment_progress_with_image_text_image)!!)
                }
            }
        }

        // set title
        view?.findViewById<TextView>(R.id.general_fragment_progress_with_image_text_title)
            ?.setText(viewModel.titleResId)

        // set body
        view?.findViewById<TextView>(R.id.general_fragment_progress_with_image_text_body)?.text =
            context?.let {
                // The sensor type's short display name is put into the body template. If context
                // or sensor.type is null, the body is set to an empty string.
                sensor.type?.let { code ->
                    String.format(it.getString(R.string.infinity_install_blinking_pair_sensor_body),
                        it.getString(code.shortDisplayResId))
                }
            } ?: ""

        // progress
        view?.findViewById<GenericProgressView>(R.id.general_fragment_progress_with_image_text_progress_view)
            ?.updateWithGenericProgressViewContent(this.progress)

        // disable right button until successful start blinking call
        view?.findViewById<GenericProgressView>(R.id.general_fragment_progress_with_image_text_progress_view)
            ?.enableRightButton(false)
    }

    /**
     * Each continue emission calls the coordinator with the same sensor and measurement that
     * newInstance or the state saver provided.
     */
    override fun initBehaviour() {
        super.initBehaviour()

        // observe didTapNext
        viewModel.observeContinueChanges
            ?.subscribe {
                coordinator.didTapNextOnCTInstallBlinkingFragment(sensor, measurement)
            }

        // start blinking
        loadData()
    }

    /**
     * The request uses the explicit serviceLocation id, or else the active one from preferences.
     * bindToLifecycle ends the stream at the matching lifecycle event, so the callbacks do not run
     * after the fragment goes away.
     */
    private fun loadData() {
        ValretroApi.instance.startBlinking(serviceLocation?.id ?: ValretroPreferenceModel.getActiveServiceLocation().id,
            sensor,
            null)
            .bindToLifecycle(this)
            .subscribe({
                // Continue is enabled only here, after the blinking request succeeds.
                view?.findViewById<GenericProgressView>(R.id.general_fragment_progress_with_image_text_progress_view)
                    ?.enableRightButton(true)
            }, {
                // On failure the button stays disabled and a snackbar reports the error. If the
                // view is already gone, view?.apply skips both steps.
                it.printStackTrace()
                view?.apply {
                    view?.findViewById<GenericProgressView>(R.id.general_fragment_progress_with_image_text_progress_view)
                        ?.enableRightButton(false)
                    showSnackBar(it, this, R.string.infinity_install_blinking_error, null, 0)
                }
            })
    }

    companion object {
        /**
         * Every lateinit field that onCreateView, initViews and loadData read is set here, so the
         * fragment must be created through this method.
         */
        fun newInstance(progress: GenericProgressModel,
                        sensor: InfinitySensorModel,
                        serviceLocation: ServiceLocationModel?,
                        highLevelConfigurationModel: InfinityHighLevelMeasurementModel,
                        phaseType: InfinityPhaseTypeEnumModel,
                        measurement: InfinityMeasurementModel): InfinityPairSensorBlinkingFragment {
            val fragment = InfinityPairSensorBlinkingFragment()
            fragment.progress = progress
            fragment.sensor = sensor
            fragment.highLevelConfigurationModel = highLevelConfigurationModel
            fragment.phaseType = phaseType
            fragment.serviceLocation = serviceLocation
            fragment.measurement = measurement
            return fragment
        }

        /**
         * Like the other tag, this is the companion's default toString and not a fixed name.
         */
        val TAG: String = this.toString()
    }

}
