/*
 * Collects the password for an already chosen Wi-Fi hotspot during an installation flow.
 * `newInstance` fills the state fields before the fragment is shown. `initViews` then builds the
 * view model from the password field's text changes and the progress bar's continue and back
 * streams. `initBehaviour` subscribes to that view model, so it relies on `initViews` having run
 * first. Password validity drives the field's error and the continue button, and continue passes
 * the hotspot and password to the coordinator.
 */
package com.valretro.app.fragment.installation.wifi

import android.os.Bundle
import android.text.method.PasswordTransformationMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.evernote.android.state.State
import com.jakewharton.rxbinding2.widget.RxTextView
import com.valretro.app.R
import com.valretro.app.coordinator.installation.InstallLightEmittingMode
import com.valretro.app.fragment.installation.BaseFlowFragment
import com.valretro.app.model.DeviceModel
import com.valretro.app.model.ServiceLocationModel
import com.valretro.app.model.hotspot.HotspotModel
import com.valretro.app.safeLet
import com.valretro.app.util.EmojiFilter
import com.valretro.app.view.progress.GenericProgressModel
import com.valretro.app.viewmodel.installation.wifi.InstallWifiDetailViewModel
import kotlinx.android.synthetic.main.fragment_wifi_detail.*

class InstallWifiDetailFragment : BaseFlowFragment<InstallWifiDetailViewModel>() {
    // Not marked `@State`, so it is not restored with the other fields; while it is null, cancel
    // and continue do nothing because of the `?.` calls.
    var coordinator: InstallWifiDetailFragmentNavigationCoordinator? = null
    @State lateinit var mode: InstallLightEmittingMode
    @State lateinit var hotspot: HotspotModel
    @State var isResetWifi: Boolean = false
    @State lateinit var device: DeviceModel
    @State var serviceLocation: ServiceLocationModel? = null
    @State var isReinstallOfMonitor: Boolean = false

    // Charging station installations show their own cancel warning
    override val cancelTextResId: Int get() {
        // Both charging-station modes share one warning, and every other mode falls back to the
        // base class text.
        return if (mode == InstallLightEmittingMode.INSTALL_CHARGING_STATION ||
                mode == InstallLightEmittingMode.INSTALL_CHARGING_STATION_AND_PARENT_SL) {
            R.string.ev_line_installation_cancel_warning_message
        } else super.cancelTextResId
    }

    override val cancelMethod: () -> Unit = { coordinator?.onCancel() }

    companion object {
        fun newInstance(
                mode: InstallLightEmittingMode,
                hotspot: HotspotModel,
                progress: GenericProgressModel,
                device: DeviceModel,
                serviceLocation: ServiceLocationModel?,
                coordinator: InstallWifiDetailFragmentNavigationCoordinator
        ): InstallWifiDetailFragment {
            val fragment = InstallWifiDetailFragment()
            fragment.mode = mode
            fragment.coordinator = coordinator
            fragment.hotspot = hotspot
            fragment.progress = progress
            fragment.device = device
            fragment.serviceLocation = serviceLocation
            return fragment
        }

        val TAG: String get() = InstallWifiDetailFragment.toString()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_wifi_detail, container, false)
    }

    override fun initViews() {
        super.initViews()

        // The view model needs the live views, so it can only be created here, after the layout
        // exists.
        viewModel = InstallWifiDetailViewModel(
                hotspot,
                RxTextView.textChanges(fragment_wifi_detail_password),
                fragment_wifi_detail_progress.observeContinueChanges,
                fragment_wifi_detail_progress.observeBackChanges
        )

        fragment_wifi_detail_name.setText(viewModel.name)

        // Assigning a new array replaces any filters the layout already declared.
        fragment_wifi_detail_password.filters = arrayOf(EmojiFilter())
        fragment_wifi_detail_password.transformationMethod = PasswordTransformationMethod()
        // Continue starts disabled and is only enabled once the validity stream reports a valid
        // password.
        fragment_wifi_detail_progress.enableRightButton(false)
        fragment_wifi_detail_progress.updateWithGenericProgressViewContent(progress)
    }

    override fun initBehaviour() {
        super.initBehaviour()

        // The error text is set on every emission, but it only shows while `isErrorEnabled` is
        // true, that is, while the password is invalid.
        viewModel.observeIsValidPassword.subscribe { isValidPassword ->
            fragment_wifi_detail_password_layout.error = getString(R.string.install_wifi_detail_password_error)
            fragment_wifi_detail_password_layout.isErrorEnabled = !isValidPassword
            fragment_wifi_detail_progress.enableRightButton(isValidPassword)
        }

        viewModel.observeContinueChanges?.subscribe {
            // The coordinator is only called when `safeLet` runs the block with both the hotspot
            // and the password.
            safeLet(hotspot, viewModel.password) { hotspot, password ->
                coordinator?.didEnterWifiPassword(hotspot, password)
            }
        }
    }
}
