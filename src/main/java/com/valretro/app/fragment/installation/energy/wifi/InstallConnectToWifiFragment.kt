/*
 * Shows the installation step that asks the user to join a Wi‑Fi network and follows the phone's
 * Wi‑Fi connectivity. newInstance sets the @State fields, and onCreateView and initViews read
 * them, so they must be set or restored before the view is created. initViews builds the view
 * model and fills the image, title, body and progress bar, and initBehaviour then uses that view
 * model, so initViews must run first. Connectivity events go from ReactiveNetwork into the view
 * model's observeNetworkChanges, and its observeIsValidNetwork result turns the Continue button
 * and success text on or off. Pressing Continue calls onGotoSelectWifi on the coordinator.
 */
package com.valretro.app.fragment.installation.energy.wifi

import android.net.ConnectivityManager
import android.os.Bundle
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import androidx.appcompat.widget.AppCompatImageView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.evernote.android.state.State
import com.github.pwittchen.reactivenetwork.library.rx2.ConnectivityPredicate
import com.github.pwittchen.reactivenetwork.library.rx2.ReactiveNetwork
import com.valretro.app.R
import com.valretro.app.safeLet
import com.valretro.app.visibility
import com.valretro.app.activity.BaseActivity
import com.valretro.app.coordinator.installation.InstallLightEmittingMode
import com.valretro.app.coordinator.installation.InstallWifiCoordinator
import com.valretro.app.fragment.installation.BaseFlowFragment
import com.valretro.app.model.DeviceModel
import com.valretro.app.model.ServiceLocationModel
import com.valretro.app.view.progress.GenericProgressModel
import com.valretro.app.view.progress.GenericProgressView
import com.valretro.app.viewmodel.installation.color.InstallLightStatusViewModel
import com.valretro.app.viewmodel.installation.wifi.InstallConnectToWifiViewModel

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

class InstallConnectToWifiFragment : BaseFlowFragment<InstallConnectToWifiViewModel>() {

    /**
     * The companion StateSaver keeps these fields across recreation. status and device are
     * lateinit, so reading them before newInstance or a restore sets them throws.
     */
    @State lateinit var status: InstallLightStatusViewModel
    @State lateinit var device: DeviceModel
    @State var reset: Boolean = false
    @State var serviceLocation: ServiceLocationModel? = null

    /**
     * onCreateView replaces this with an InstallWifiCoordinator built from the current state.
     */
    lateinit var coordinator: InstallConnectToWifiFragmentNavigationCoordinator

    /**
     * Holds the connectivity subscription so that onDestroyView can dispose of it. It is null when
     * no subscription is active.
     */
    private var networkDisposable: Disposable? = null

    companion object {
        fun newInstance(
            reset: Boolean,
            status: InstallLightStatusViewModel,
            serviceLocation: ServiceLocationModel?,
            device: DeviceModel,
            progress: GenericProgressModel,
            coordinator: InstallConnectToWifiFragmentNavigationCoordinator
        ): InstallConnectToWifiFragment {
            return InstallConnectToWifiFragment().apply {
                this.reset = reset
                this.progress = progress
                this.coordinator = coordinator
                this.status = status
                this.serviceLocation = serviceLocation
                this.device = device
            }
        }

        val TAG: String
            get() {
                return toString()
            }
    }

    /**
     * The lambda reads coordinator only when it is called, so it uses whichever instance
     * onCreateView set last.
     */
    override val cancelMethod: (() -> Unit)? = {
        coordinator.onCancel()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The reset flag picks the emitting mode: true gives RESET_WIFI and false gives DEFAULT.
        // The cast throws ClassCastException if InstallWifiCoordinator does not implement this
        // fragment's navigation interface.
        coordinator = InstallWifiCoordinator(
            activity as BaseActivity,
            device,
            serviceLocation,
            progress,
            if (reset) InstallLightEmittingMode.RESET_WIFI else InstallLightEmittingMode.DEFAULT
        ) as InstallConnectToWifiFragmentNavigationCoordinator
        return inflater.inflate(R.layout.fragment_connect_to_wifi, container, false)
    }

    override fun initViews() {
        super.initViews()
        // The view model is built here so that it uses the restored status and device. Its image
        // and title ids are optional, and each view is filled only when its id is present.
        viewModel = InstallConnectToWifiViewModel(status, device.serialNumber)

        //Setup the Views
        viewModel.imageResId?.let { drawableImage ->
            view!!.findViewById<AppCompatImageView>(R.id.fragment_connect_to_wifi_image).setImageResource(drawableImage)
        }

        viewModel.titleResId?.let { titleRedId ->
            view!!.findViewById<TextView>(R.id.fragment_connect_to_wifi_title).setText(titleRedId)
        }

        context?.let { context ->
            val drawable = ContextCompat.getDrawable(context, R.drawable.ic_check_24dp)

            // mutate() gives this drawable its own state, so the accent tint does not change other
            // users of ic_check_24dp. The tint is applied in place, and the same drawable is set
            // on the success text below.
            drawable?.mutate()?.let { drawable ->
                DrawableCompat.setTintList(
                    drawable,
                    context.resources.getColorStateList(R.color.colorAccent)
                )
            }

            view!!.findViewById<TextView>(R.id.fragment_connect_to_wifi_success)
                .setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null)
        }

        safeLet(viewModel.bodyResId, viewModel.serial) { bodyResId, serial ->
            val body = view!!.findViewById<TextView>(R.id.fragment_connect_to_wifi_body)
            // serial fills the format argument of the body string resource.
            body.setText(getString(bodyResId, serial))
        }

        val successTextView = view!!.findViewById<TextView>(R.id.fragment_connect_to_wifi_success)
        // The success text starts hidden and the right button starts disabled until the view model
        // reports a valid network.
        successTextView.visibility(false)

        // Setup the progress view
        view!!.findViewById<GenericProgressView>(R.id.fragment_connect_to_wifi_progress_view).enableRightButton(false)
        view!!.findViewById<GenericProgressView>(R.id.fragment_connect_to_wifi_progress_view)
            .updateWithGenericProgressViewContent(progress)
    }

    override fun initBehaviour() {
        super.initBehaviour()

        // These streams must be handed over before any network result arrives, because the code
        // below subscribes to the Continue stream.
        viewModel.observeContinueChanges = view!!.findViewById<GenericProgressView>(R.id.fragment_connect_to_wifi_progress_view)
            .observeContinueChanges
        viewModel.observeBackChanges = view!!.findViewById<GenericProgressView>(R.id.fragment_connect_to_wifi_progress_view).observeBackChanges

        // Each validity value sets the button's enabled state and the success text's visibility
        // together, so the two always match.
        viewModel.observeIsValidNetwork
            .subscribe { isValidNetwork ->
                if (view!!.findViewById<GenericProgressView>(R.id.fragment_connect_to_wifi_progress_view) != null
                    && view!!.findViewById<TextView>(R.id.fragment_connect_to_wifi_success) != null
                ) {
                    view!!.findViewById<GenericProgressView>(R.id.fragment_connect_to_wifi_progress_view).enableRightButton(isValidNetwork)
                    view!!.findViewById<TextView>(R.id.fragment_connect_to_wifi_success).visibility(isValidNetwork)
                }
            }

        viewModel.observeContinueChanges?.subscribe {
            coordinator.onGotoSelectWifi()
        }

        // Only Wi‑Fi events pass the filter. The connectivity check runs on the io scheduler and
        // results arrive on the main thread, so the view model can update views.
        networkDisposable = ReactiveNetwork.observeNetworkConnectivity(context?.applicationContext)
            .subscribeOn(Schedulers.io())
            .filter(ConnectivityPredicate.hasType(ConnectivityManager.TYPE_WIFI))
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { connectivity ->
                viewModel.observeNetworkChanges.onNext(connectivity)
            }
    }

    override fun onDestroyView() {
        // Disposing here stops connectivity callbacks from reaching a view that no longer exists.
        // Clearing the field lets a later initBehaviour start a new subscription.
        networkDisposable?.dispose()
        networkDisposable = null
        super.onDestroyView()
    }
}
