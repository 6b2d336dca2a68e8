/*
 * Shows the chosen hotspot's name and a masked password field, with a progress bar whose continue
 * button is enabled only while the password is valid. Hotspot, device, service location, the reset
 * flag and progress come in through newInstance and are kept as saved state. onCreateView builds
 * the navigation coordinator from these values. initViews feeds the password text and the progress
 * buttons into the view model, and initBehaviour reacts to its streams, passing the hotspot id and
 * password to the coordinator on continue.
 */
package com.valretro.app.fragment.installation.energy.wifi

import android.os.Bundle
import android.text.method.PasswordTransformationMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.evernote.android.state.State
import com.jakewharton.rxbinding2.widget.RxTextView
import com.valretro.app.R
import com.valretro.app.activity.BaseActivity
import com.valretro.app.coordinator.installation.InstallWifiCoordinator
import com.valretro.app.coordinator.installation.InstallLightEmittingMode
import com.valretro.app.fragment.installation.BaseFlowFragment
import com.valretro.app.model.DeviceModel
import com.valretro.app.model.ServiceLocationModel
import com.valretro.app.model.hotspot.HotspotModel
import com.valretro.app.safeLet
import com.valretro.app.view.progress.GenericProgressModel
import com.valretro.app.viewmodel.installation.wifi.InstallWifiDetailViewModel

import kotlinx.android.synthetic.main.fragment_wifi_detail.*

class InstallWifiDetailFragment: BaseFlowFragment<InstallWifiDetailViewModel>() {

    // The lambda reads coordinator only when it is invoked, so it uses whichever coordinator was
    // assigned last, normally the one built in onCreateView.
    override val cancelMethod: (() -> Unit)? = { coordinator.onCancel() }

    // This field is not saved with the state fields; onCreateView reassigns it each time the view
    // is created.
    lateinit var coordinator: InstallWifiDetailFragmentNavigationCoordinator
    @State lateinit var hotspot: HotspotModel
    @State var reset: Boolean = false
    @State lateinit var device: DeviceModel
    @State var serviceLocation: ServiceLocationModel? = null

    companion object {

        val TAG: String
            get() = InstallWifiDetailFragment.toString()

        /**
         * The coordinator passed in here is replaced in onCreateView by an InstallWifiCoordinator
         * built from the same saved values.
         */
        fun newInstance(reset: Boolean, hotspot: HotspotModel, progress: GenericProgressModel, device: DeviceModel, serviceLocation: ServiceLocationModel?, coordinator: InstallWifiDetailFragmentNavigationCoordinator): InstallWifiDetailFragment {
            return InstallWifiDetailFragment().apply {
                this.reset = reset
                this.coordinator = coordinator
                this.hotspot = hotspot
                this.progress = progress
                this.device = device
                this.serviceLocation = serviceLocation
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val activity = activity as BaseActivity
        // reset selects the light mode: true gives RESET_WIFI and false gives DEFAULT.
        coordinator = InstallWifiCoordinator(activity, device, serviceLocation, progress, if (reset) InstallLightEmittingMode.RESET_WIFI else InstallLightEmittingMode.DEFAULT) as InstallWifiDetailFragmentNavigationCoordinator
        return inflater.inflate(R.layout.fragment_wifi_detail, container, false)
    }

    override fun initViews() {
        super.initViews()

        viewModel = InstallWifiDetailViewModel(
            hotspot,
            RxTextView.textChanges(fragment_wifi_detail_password),
            fragment_wifi_detail_progress.observeContinueChanges,
            fragment_wifi_detail_progress.observeBackChanges
        )

        fragment_wifi_detail_name.setText(viewModel.name)
        fragment_wifi_detail_password.transformationMethod = PasswordTransformationMethod()
        // Continue stays disabled until the password validity stream reports true.
        fragment_wifi_detail_progress.enableRightButton(false)
        fragment_wifi_detail_progress.updateWithGenericProgressViewContent(progress)
    }

    override fun initBehaviour() {
        super.initBehaviour()

        viewModel.observeIsValidPassword.subscribe {
            fragment_wifi_detail_password_layout.error = getString(R.string.install_wifi_detail_password_error)
            // The error text is set on every emission but shown only while the password is
            // invalid.
            fragment_wifi_detail_password_layout.isErrorEnabled = !it
            fragment_wifi_detail_progress.enableRightButton(it)
        }

        // Continue only when both the hotspot id and the password are present
        viewModel.observeContinueChanges?.subscribe {
            safeLet(hotspot.id, viewModel.password) { hotspotId, password ->
                coordinator.onGotoConnecting(hotspotId, password)
            }
        }
    }
}
