/*
 * Shows the bus address of one measurement and lets the user confirm its setup. A tap disables the
 * button and asks the API to complete linking for the active service location. On success, a
 * progress indicator runs, the button is hidden, and after a five-second delay on a Handler the
 * smart sensors are refreshed. When the refresh succeeds, the button comes back as a done button
 * that pops the back stack. Either failure shows a short snackbar. Pending delayed work is cleared
 * when the view is destroyed.
 */
package com.valretro.app.fragment.logged.profileoptions.devices.infinity

import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.google.android.material.snackbar.Snackbar
import com.jakewharton.rxbinding3.view.clicks
import com.valretro.app.R
import com.valretro.app.fragment.base.BaseValretroFragment
import com.valretro.app.model.DeviceTypeEnumModel
import com.valretro.app.model.install.InfinityMeasurementModel
import com.valretro.app.service.api.ValretroApi
import com.valretro.app.service.api.method.completeInfinityLinking
import com.valretro.app.service.api.method.refreshSmartSensors
import com.valretro.app.storage.ValretroPreferenceModel
import com.valretro.app.storage.getActiveServiceLocation
import com.valretro.app.visibility
import com.trello.rxlifecycle2.android.lifecycle.kotlin.bindToLifecycle
import kotlinx.android.synthetic.main.fragment_infinity_mid_configure_detail.*

class InfinityMidMeterConfigureDetailFragment : BaseValretroFragment() {

    companion object {

        val TAG = toString()

        fun newInstance(actual: InfinityMeasurementModel): InfinityMidMeterConfigureDetailFragment {
            val fragment = InfinityMidMeterConfigureDetailFragment()
            // The measurement is set on the field rather than passed as arguments. The state saver
            // is what keeps it across recreation.
            fragment.actual = actual
            return fragment
        }
    }

    // Reading this before newInstance or a state restore has set it throws.
    lateinit var actual: InfinityMeasurementModel

    // Created with no Looper argument, so delayed callbacks run on the looper of the thread that
    // constructs the fragment.
    private val handler = Handler()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_infinity_mid_configure_detail, container, false)
    }

    override fun initViews() {
        super.initViews()

        fragment_infinity_mid_configure_detail_image.setImageResource(DeviceTypeEnumModel.MID_POLY_PHASE.imageWideResId)
        context?.also { ctx ->
            fragment_infinity_mid_configure_detail_body.text = String.format(
                ctx.getString(R.string.install_mid_meter_setup_detail_body),
                actual.name
            )
        }
        fragment_infinity_mid_configure_detail_value.text = actual.formattedMidBusAddress
    }

    private fun completeAndRefreshConfiguration() {
        // doFinally runs after either success or error and re-enables the button. The safe call
        // covers a view that is already gone. On success the button is also hidden just below, so
        // it is enabled but invisible until the refresh finishes.
        ValretroApi.instance.completeInfinityLinking(ValretroPreferenceModel.getActiveServiceLocation().id)
            .bindToLifecycle(this)
            .doFinally { fragment_infinity_mid_configure_detail_update_btn?.isEnabled = true }
            .subscribe({
                fragment_infinity_mid_configure_detail_progress_indicator.startAnimation()
                fragment_infinity_mid_configure_detail_update_btn.visibility(false)
                // The refresh is posted 5000 ms after linking succeeds. The refresh request itself
                // is then bound to the fragment lifecycle.
                handler.postDelayed({
                    ValretroApi.instance.refreshSmartSensors(ValretroPreferenceModel.getActiveServiceLocation().id)
                        .bindToLifecycle(this)
                        .subscribe({
                            fragment_infinity_mid_configure_detail_progress_indicator.stopAnimation()
                            fragment_infinity_mid_configure_detail_update_btn.visibility(true)
                            fragment_infinity_mid_configure_detail_update_btn.setText(R.string.install_mid_meter_setup_detail_done_btn)
                            // After the refresh succeeds, a tap on the relabelled button pops the
                            // fragment off the activity's back stack.
                            fragment_infinity_mid_configure_detail_update_btn.clicks().subscribe {
                                activity?.supportFragmentManager?.popBackStack()
                            }
                        }, { e ->
                            view?.also { showSnackBar(e, it, R.string.install_mid_meter_setup_detail_error, duration = Snackbar.LENGTH_SHORT) }
                        })
                }, 5000)
            }, { e ->
                view?.also { showSnackBar(e, it, R.string.install_mid_meter_setup_detail_error, duration = Snackbar.LENGTH_SHORT) }
            })
    }

    override fun initBehaviour() {
        super.initBehaviour()

        // A tap on the update button disables it and starts the completion flow.
        fragment_infinity_mid_configure_detail_update_btn.clicks().subscribe {
            fragment_infinity_mid_configure_detail_update_btn.isEnabled = false
            completeAndRefreshConfiguration()
        }
    }

    override fun onDestroyView() {
        // Drops any pending delayed refresh, so it cannot run and touch views after they are
        // destroyed.
        handler.removeCallbacksAndMessages(null)
        super.onDestroyView()
    }
}
