/*
 * Shows one step of the Infinity install flow: it asks the backend to start blinking for one
 * sensor and waits for that request before the user may continue. newInstance fills the fields,
 * and onCreateView builds the navigation coordinator from them. initViews creates the view model
 * and fills in the image, title, body and progress bar. initBehaviour wires the continue button
 * and fires the blinking request. Continue stays disabled until that request succeeds, and a tap
 * then hands the sensor and configuration to the coordinator, which also handles cancel.
 */
package com.valretro.app.fragment.installation.infinity.ctinstallation

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.content.ContextCompat

import com.bumptech.glide.Glide
import com.google.android.material.snackbar.Snackbar
import com.valretro.app.R
import com.valretro.app.activity.BaseActivity
import com.valretro.app.coordinator.installation.infinity.InfinityInstallConfigurationCoordinator
import com.valretro.app.fragment.installation.BaseFlowFragment
import com.valretro.app.model.DeviceModel
import com.valretro.app.model.ServiceLocationModel
import com.valretro.app.model.install.InfinityConfigurationModel
import com.valretro.app.model.install.InfinitySensorModel
import com.valretro.app.model.install.InfinitySensorTypeEnumModel
import com.valretro.app.service.api.ValretroApi
import com.valretro.app.service.api.method.startBlinking
import com.valretro.app.storage.ValretroPreferenceModel
import com.valretro.app.storage.getActiveServiceLocation
import com.valretro.app.view.progress.GenericProgressModel
import com.valretro.app.viewmodel.installation.infinity.ctinstallation.InfinityInstallBlinkingViewModel
import com.valretro.app.visibility
import com.trello.rxlifecycle2.android.lifecycle.kotlin.bindToLifecycle
import kotlinx.android.synthetic.main.general_fragment_progress_with_image_text.*

class InfinityInstallBlinkingFragment : BaseFlowFragment<InfinityInstallBlinkingViewModel>() {

    // Uses the coordinator assigned in onCreateView; because that field is lateinit, invoking this
    // before the view is created throws.
    override val cancelMethod: (() -> Unit)? = {
        coordinator.onCancel()
    }

    // These fields are set by newInstance, not through fragment arguments, and the state saver
    // writes them to the saved bundle and reads them back.
    lateinit var sensor: InfinitySensorModel
    lateinit var device: DeviceModel
    // Nullable; loadData falls back to the active service location stored in preferences when this
    // is null.
    var serviceLocation: ServiceLocationModel? = null
    lateinit var infinityConfig: InfinityConfigurationModel
    lateinit var coordinator: InfinityInstallBlinkingFragmentNavigationCoordinator

    companion object {

        val TAG: String = InfinityInstallBlinkingFragment.toString()

        fun newInstance(
            progress: GenericProgressModel,
            device: DeviceModel,
            sensor: InfinitySensorModel,
            serviceLocation: ServiceLocationModel?,
            infinityConfig: InfinityConfigurationModel
        ): InfinityInstallBlinkingFragment {
            val fragment = InfinityInstallBlinkingFragment()
            fragment.progress = progress
            fragment.sensor = sensor
            fragment.device = device
            fragment.serviceLocation = serviceLocation
            fragment.infinityConfig = infinityConfig
            return fragment
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The activity is cast to BaseActivity, and the coordinator is given this screen's
        // progress model before it is stored.
        coordinator = with(InfinityInstallConfigurationCoordinator(activity as BaseActivity, device, serviceLocation)) {
            progressModel = progress
            this
        }
        return inflater.inflate(R.layout.general_fragment_progress_with_image_text, container, false)
    }

    override fun initViews() {
        super.initViews()
        viewModel = InfinityInstallBlinkingViewModel(sensor,context, general_fragment_progress_with_image_text_progress_view.observeBackChanges,
                general_fragment_progress_with_image_text_progress_view.observeContinueChanges)

        // HUB16 sensors get no animation, so the image view is hidden; every other type gets a
        // padded, tinted image showing the view model's gif when it has one.
        if (sensor.type == InfinitySensorTypeEnumModel.HUB16) {
            general_fragment_progress_with_image_text_image.visibility(false)
        } else {
            // set background
            context?.let {

                general_fragment_progress_with_image_text_image.setBackgroundColor(ContextCompat.getColor(it, R.color.infinityBackgroundColor))
                // set padding
                general_fragment_progress_with_image_text_image.setPadding(50, 50, 50, 50)
                // load gif

                viewModel.gifResId?.let {
                    Glide.with(this).asGif().load(it).into(general_fragment_progress_with_image_text_image)
                }
            }
        }

        general_fragment_progress_with_image_text_title.setText(viewModel.titleResId)

        // Formats the body string with the short display name of the sensor type; if the context
        // or the sensor type is null, the body is empty.
        general_fragment_progress_with_image_text_body.text = context?.let { context ->
            sensor.type?.let { type ->
                String.format(context.getString(R.string.infinity_install_blinking_body), context.getString(type.shortDisplayResId))
            }
        } ?: ""

        general_fragment_progress_with_image_text_progress_view.updateWithGenericProgressViewContent(progress)
        // Continue starts disabled and is enabled only by a successful startBlinking response in
        // loadData.
        general_fragment_progress_with_image_text_progress_view.enableRightButton(false)

    }

    override fun initBehaviour() {
        super.initBehaviour()

        // If the view model's continue stream is null, no subscription is made and tapping next
        // never navigates.
        viewModel.observeContinueChanges?.subscribe {
            coordinator.didTapNextOnCTInstallBlinkingFragment(sensor, infinityConfig)
        }

        loadData()
    }

    private fun loadData() {
        val serviceLocationId = serviceLocation?.id ?: ValretroPreferenceModel.getActiveServiceLocation().id

        // The request is bound to the fragment lifecycle, so its callbacks stop once the fragment
        // goes away; the third argument is passed as null.
        ValretroApi.instance.startBlinking(serviceLocationId, sensor, null)
                .bindToLifecycle(this)
                .subscribe(
                        {
                            general_fragment_progress_with_image_text_progress_view.enableRightButton(true)
                        },
                        { t: Throwable ->
                            t.printStackTrace()
                            // The button reset and the snackbar run only while the fragment still
                            // has a view; otherwise the error is only printed.
                            view?.let { view ->
                                general_fragment_progress_with_image_text_progress_view.enableRightButton(false)
                                showSnackBar(t, view, R.string.infinity_install_blinking_error, duration = Snackbar.LENGTH_SHORT)
                            }
                        }
                )
    }
}
