package com.valretro.app.fragment.installation.energy.success

import android.app.Activity
import android.content.Intent
import android.os.Handler
import android.view.View
import android.widget.Button
import androidx.annotation.StringRes
import com.google.android.material.snackbar.Snackbar
import com.valretro.app.R
import com.valretro.app.activity.BaseActivity
import com.valretro.app.fragment.base.BaseValretroFragment
import com.valretro.app.model.FirebaseAnalyticsEvent
import com.valretro.app.model.ServiceLocationModel
import com.valretro.app.model.install.froggee.FroggeeChannel
import com.valretro.app.model.install.froggee.FroggeeModel
import com.valretro.app.model.install.froggee.FroggeeReading
import com.valretro.app.service.api.ValretroApi
import com.valretro.app.service.api.method.createFroggee
import com.valretro.app.service.api.method.updateFroggee
import com.valretro.app.util.ble.ValretroBle
import com.valretro.app.view.progress.ValretroProgressView
import com.valretro.app.viewmodel.installation.wifi.BaseInstallSuccessViewModel
import com.valretro.app.viewmodel.installation.wifi.FroggeeInstallInputChannelSuccessViewModel
import com.valretro.app.viewmodel.installation.wifi.FroggeeUpdateChannelSuccessViewModel
import com.valretro.app.visibility
import com.trello.rxlifecycle2.android.lifecycle.kotlin.bindToLifecycle
import java.util.Date

class InstallSuccessFragment : BaseValretroFragment() {
    lateinit var viewModel: BaseInstallSuccessViewModel
    lateinit var listener: InstallSuccessFragmentListener
    private var serviceLocation: ServiceLocationModel? = null

    private var valretroBle: ValretroBle? = null
    private val REQUEST_ENABLE_BT = 0

    companion object {
        fun getTAG() = toString()

        fun newInstance(viewModel: BaseInstallSuccessViewModel, serviceLocation: ServiceLocationModel?, listener: InstallSuccessFragmentListener): InstallSuccessFragment {
            return InstallSuccessFragment().also {
                it.listener = listener
                it.serviceLocation = serviceLocation
                it.viewModel = viewModel
            }
        }

        /**
         * Restores the yes/no buttons and hides the loader before handing control to the listener.
         */
        private fun InstallSuccessFragment.showCoupleSensorSuccess(it: Any?) {
            view?.findViewById<View>(R.id.fragment_install_success_button_yes)!!.visibility(true)
            view?.findViewById<View>(R.id.fragment_install_success_button_no)!!.visibility(true)
            view?.findViewById<View>(R.id.fragment_install_success_loader)!!.visibility(false)
            listener.didTapSuccessPrimaryButton(viewModel)
        }

        /**
         * Safe calls make this a no-op once the view is gone. The message comes only from
         * resource, and the throwable is not shown.
         */
        private fun InstallSuccessFragment.showCoupleSensorErrorResource(it: Throwable, @StringRes resource: Int) {
            view?.findViewById<Button>(R.id.fragment_install_success_button_yes)?.visibility(true)
            view?.findViewById<Button>(R.id.fragment_install_success_button_no)?.visibility(true)
            view?.findViewById<ValretroProgressView>(R.id.fragment_install_success_loader)?.visibility(false)
            view?.let { showSnackBar(e = resource, view = it, duration = Snackbar.LENGTH_LONG) }
        }

        /**
         * Same as the resource variant, but the throwable is also passed to the snackbar.
         */
        private fun InstallSuccessFragment.showCoupleSensorErrorThrowable(it: Throwable, @StringRes resource: Int) {
            view?.findViewById<Button>(R.id.fragment_install_success_button_yes)?.visibility(true)
            view?.findViewById<Button>(R.id.fragment_install_success_button_no)?.visibility(true)
            view?.findViewById<ValretroProgressView>(R.id.fragment_install_success_loader)?.visibility(false)
            view?.let { fallbackView -> showSnackBar(e = it, action = resource, view = fallbackView, duration = Snackbar.LENGTH_LONG) }
        }
    }

    /**
     * Does nothing when there is no context. Each call replaces any earlier ValretroBle instance.
     */
    private fun writeValues(macAddress: String, channelSetup: FroggeeChannel, froggee: FroggeeModel, isUpdate: Boolean, successMethod: () -> Unit) {
        context?.let {
            valretroBle = ValretroBle(it, macAddress)
            writeBleSuccessValues(channelSetup, froggee, isUpdate, successMethod)
        }
    }

    private fun writeBleSuccessValues(channelSetup: FroggeeChannel, froggee: FroggeeModel, isUpdate: Boolean, successMethod: () -> Unit) {
        valretroBle?.writeSuccessValues(
                channelSetup,
                froggee,
                {
                    // If the fragment is detached, activity is null and successMethod is silently
                    // never called.
                    activity?.runOnUiThread {
                        successMethod()
                    }
                },
                {
                    // Try this same call again in the amount of milliseconds provided.
                    activity?.runOnUiThread {
                        // Handler() binds to the looper of the calling thread, so it is built
                        // inside runOnUiThread to post on the main looper. The failure callback
                        // supplies the delay in milliseconds, and the same arguments are reused
                        // each time; the shown code sets no retry limit.
                        Handler().postDelayed({
                            writeBleSuccessValues(channelSetup, froggee, isUpdate, successMethod)
                        }, it)
                    }
                },
                {
                    // Reading stops before any UI work, so no further BLE callbacks arrive once
                    // the write has failed.
                    valretroBle?.stopReading()
                    activity?.runOnUiThread {
                        // The message depends on isUpdate. The yes button is re-enabled and the
                        // loader hidden so the user can try again.
                        view?.let { fallbackView -> showSnackBar(e = it, view = fallbackView, messageResId = if (isUpdate) R.string.froggee_install_success_configured_input_update_failed_message else R.string.froggee_install_success_configured_input_failed_message, duration = Snackbar.LENGTH_SHORT) }
                        view?.findViewById<Button>(R.id.fragment_install_success_button_yes)!!.isEnabled = true
                        view?.findViewById<View>(R.id.fragment_install_success_loader)!!.visibility(false)
                    }
                }
        )
    }

    private fun createFroggee(viewModel: FroggeeInstallInputChannelSuccessViewModel) {
        // Stamps the model with the current time in epoch milliseconds before it is sent.
        viewModel.froggeeModel.lastReading = FroggeeReading(Date().time)
        // bindToLifecycle disposes the request with this fragment's lifecycle, so neither callback
        // runs after that.
        ValretroApi.instance.createFroggee(viewModel.froggeeModel).bindToLifecycle(this).subscribe(
                {
                    (activity as BaseActivity).firebaseAnalytics.logEvent(FirebaseAnalyticsEvent.completeAddFroggee.label, null)
                    listener.didTapSuccessPrimaryButton(viewModel)
                },
                {
                    view?.let { fallbackView -> showSnackBar(e = it, messageResId = R.string.froggee_install_success_configured_input_failed_message, view = fallbackView, duration = Snackbar.LENGTH_SHORT) }
                    view?.findViewById<Button>(R.id.fragment_install_success_button_yes)!!.isEnabled = true
                    view?.findViewById<View>(R.id.fragment_install_success_loader)!!.visibility(false)
                }
        )
    }

    private fun updateFroggee(viewModel: FroggeeUpdateChannelSuccessViewModel) {
        ValretroApi.instance.updateFroggee(viewModel.froggeeModel).bindToLifecycle(this).subscribe(
                {
                    listener.didTapSuccessPrimaryButton(viewModel)
                },
                {
                    view?.let { fallbackView -> showSnackBar(e = it, messageResId = R.string.froggee_install_success_configured_input_update_failed_message, view = fallbackView, duration = Snackbar.LENGTH_SHORT) }
                    view?.findViewById<Button>(R.id.fragment_install_success_button_yes)!!.isEnabled = true
                    view?.findViewById<View>(R.id.fragment_install_success_loader)!!.visibility(false)
                }
        )
    }

    /**
     * The BLE connection is released on every pause, so an ongoing write or retry does not
     * continue in the background.
     */
    override fun onPause() {
        super.onPause()
        valretroBle?.onDestroy()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Other request codes are ignored. A cancelled Bluetooth prompt leads to the no-Bluetooth
        // dialog instead of a write.
        if (requestCode == REQUEST_ENABLE_BT) {
            if (resultCode == Activity.RESULT_OK) {
                initWriteValues()
            } else {
                showNoBluetoothDialog()
            }
        }
    }
}
