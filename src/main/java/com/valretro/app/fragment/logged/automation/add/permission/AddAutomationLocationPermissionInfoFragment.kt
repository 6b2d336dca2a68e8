/*
 * Shows an info screen that explains why an automation needs location access. When the user
 * continues, it requests the permission and passes the automation to the coordinator once access
 * is granted. onCreateView builds an AddAutomationCoordinator from the progress and automation,
 * and initViews then wires the progress view's continue and back streams through the view model.
 * The permission handling depends on the Android version. On Android 10, fine and background
 * location are requested together. On Android 11 and later, background location is requested
 * separately, after an explanatory dialog.
 */
package com.valretro.app.fragment.logged.automation.add.permission

import android.Manifest
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.valretro.app.R
import com.valretro.app.activity.BaseActivity
import com.valretro.app.coordinator.logged.automations.AddAutomationCoordinator
import com.valretro.app.coordinator.logged.automations.AutomationFlowTypeEnumModel
import com.valretro.app.fragment.installation.BaseFlowFragment
import com.valretro.app.model.automation.AutomationModel
import com.valretro.app.view.progress.GenericProgressModel
import com.valretro.app.view.progress.GenericProgressView
import com.valretro.app.viewmodel.automation.permission.AddAutomationLocationPermissionInfoViewModel

import com.tbruyelle.rxpermissions2.RxPermissions

class AddAutomationLocationPermissionInfoFragment : BaseFlowFragment<AddAutomationLocationPermissionInfoViewModel>() {
    companion object {
        val TAG: String = AddAutomationLocationPermissionInfoFragment.toString()

        /**
         * The values are set on properties rather than in an arguments Bundle. After recreation,
         * flowType and automation come back only through the generated state saver.
         */
        fun newInstance(
            progress: GenericProgressModel,
            automation: AutomationModel,
            flowType: AutomationFlowTypeEnumModel?
        ): AddAutomationLocationPermissionInfoFragment {
            val fragment = AddAutomationLocationPermissionInfoFragment()
            fragment.progress = progress
            fragment.automation = automation
            fragment.flowType = flowType
            return fragment
        }
    }

    /**
     * Must be set by newInstance or by state restore before onCreateView reads it, or access
     * throws.
     */
    lateinit var automation: AutomationModel

    /**
     * Assigned in onCreateView; the cancel, back and permission callbacks all use it, so they must
     * not fire before the view is created.
     */
    lateinit var coordinator: AddAutomationLocationPermissionInfoFragmentNavigationCoordinator

    /**
     * Defaults to DEFAULT, but newInstance can overwrite it with null.
     */
    var flowType: AutomationFlowTypeEnumModel? = AutomationFlowTypeEnumModel.DEFAULT

    override val showCancelButton: Boolean = true

    /**
     * The lambda reads coordinator only when cancel is invoked, so building the fragment does not
     * touch the uninitialised lateinit.
     */
    override val cancelMethod: () -> Unit = { coordinator.onCancel() }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The cast throws if the fragment is not attached to a BaseActivity.
        val coordinator = AddAutomationCoordinator(activity as BaseActivity)
        // The coordinator carries the screen's progress and automation so the following steps
        // continue the same flow.
        coordinator.addAutomationProgress = progress
        coordinator.coordinatorAutomation = this.automation
        this.coordinator = coordinator
        return inflater.inflate(R.layout.fragment_add_automation_location_permission_info, container, false)
    }

    override fun initViews() {
        super.initViews()

        val titleTextView = requireView().findViewById<TextView>(R.id.general_fragment_progress_with_text_title)
        val bodyTextView = requireView().findViewById<TextView>(R.id.general_fragment_progress_with_text_body)
        val progressView = requireView().findViewById<GenericProgressView>(R.id.general_fragment_progress_with_text_progress_view)
        // The view model wraps the progress view's continue and back streams, so the subscriptions
        // below react to that view's buttons.
        viewModel = AddAutomationLocationPermissionInfoViewModel(
            progressView.observeContinueChanges,
            progressView.observeBackChanges
        )
        val titleResId = viewModel.titleResId
        titleTextView.setText(titleResId)
        val bodyResId = viewModel.bodyResId
        var bodyText = context?.getString(bodyResId)
        // Android 10 asks for background location together with fine location, so explain it up front
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.Q) {
            bodyText += "\n\n${context?.getString(R.string.automation_location_background_permission_message_q)}"
        }
        bodyTextView.text = bodyText
        viewModel.observeBackChanges?.subscribe {
            coordinator.goBack()
        }
        viewModel.observeContinueChanges?.subscribe {
            requestLocationPermission()
        }

        // Fills the progress view from the progress model handed in through newInstance.
        requireView().findViewById<GenericProgressView>(R.id.general_fragment_progress_with_text_progress_view)
            .updateWithGenericProgressViewContent(progress)
    }

    /**
     * requestEach emits one result per requested permission, so on Android 10 the subscriber runs
     * twice. Acting only on the background-location result keeps navigation and dialogs to a
     * single call. For example, if both are granted, the fine-location emission does nothing and
     * the background emission calls the coordinator once.
     */
    private fun requestLocationPermission() {
        activity?.let { activity ->
            val permissions = RxPermissions(activity)
            (if (Build.VERSION.SDK_INT == Build.VERSION_CODES.Q) {
                permissions.requestEach(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_BACKGROUND_LOCATION)
            } else {
                permissions.requestEach(Manifest.permission.ACCESS_FINE_LOCATION)
            })
                .subscribe { permission ->
                    when {
                        permission.granted -> {
                            when {
                                Build.VERSION.SDK_INT == Build.VERSION_CODES.Q -> {
                                    if (permission.name == Manifest.permission.ACCESS_BACKGROUND_LOCATION) {
                                        coordinator.didTapNextOnAutomationLocationPermissionInfo(automation)
                                    }
                                }
                                // From Android 11 on, background location has to be requested separately
                                Build.VERSION.SDK_INT >= Build.VERSION_CODES.R -> {
                                    // -1 is PackageManager.PERMISSION_DENIED, so the dialog
                                    // appears only when background access is still missing.
                                    if (ContextCompat.checkSelfPermission(activity.applicationContext, Manifest.permission.ACCESS_BACKGROUND_LOCATION) == -1) {
                                        // A refusal in this second, separate request leaves the
                                        // user on this screen with no further dialog.
                                        showAndroidRBackgroundLocationPermissionDialog {
                                            RxPermissions(activity)
                                                .requestEach(Manifest.permission.ACCESS_BACKGROUND_LOCATION)
                                                .subscribe { p ->
                                                    if (p.granted) {
                                                        coordinator.didTapNextOnAutomationLocationPermissionInfo(automation)
                                                    }
                                                }
                                        }
                                    } else {
                                        // Background access was already granted earlier, so the
                                        // flow advances straight away.
                                        coordinator.didTapNextOnAutomationLocationPermissionInfo(automation)
                                    }
                                }
                                else -> {
                                    // Below Android 10, fine location alone lets the flow advance.
                                    coordinator.didTapNextOnAutomationLocationPermissionInfo(automation)
                                }
                            }
                        }
                        // A denial that can still show a rationale gets only the short reason
                        // text.
                        permission.shouldShowRequestPermissionRationale -> when {
                            Build.VERSION.SDK_INT == Build.VERSION_CODES.Q -> {
                                // On Android 10, only the background-location result opens a
                                // dialog here.
                                if (permission.name == Manifest.permission.ACCESS_BACKGROUND_LOCATION) {
                                    showRationaleDialog()
                                }
                            }
                            else -> {
                                showRationaleDialog()
                            }
                        }
                        else -> when {
                            Build.VERSION.SDK_INT == Build.VERSION_CODES.Q -> {
                                if (permission.name == Manifest.permission.ACCESS_BACKGROUND_LOCATION) {
                                    showDeniedDialog()
                                }
                            }
                            else -> showDeniedDialog()
                        }
                    }
                }
        }
    }

    /**
     * Joins the reason and the reasonPathResId text with a blank line between them.
     */
    private fun showDeniedDialog() {
        val error = "${context?.getString(viewModel.reasonResId)}\n\n${context?.getString(viewModel.reasonPathResId)}"
        showErrorDialog(message = error)
    }

    /**
     * Passes the resource id directly instead of a built string.
     */
    private fun showRationaleDialog() {
        showErrorDialog(messageId = viewModel.reasonResId)
    }

    /**
     * The caller's method, which launches the separate background-location request, is handed on
     * to showErrorDialog together with the reason and the instructions.
     */
    private fun showAndroidRBackgroundLocationPermissionDialog(method: () -> Unit) {
        val error = "${context?.getString(viewModel.reasonResId)}\n${context?.getString(R.string.automation_location_background_permission_r_instructions)}"
        showErrorDialog(message = error, method = method)
    }
}
