/*
 * Runs the app's startup sequence behind a splash screen, then hands navigation to a
 * NonLoggedCoordinator. Every resume does two things. It requests an FCM device token if none is
 * stored. Independently, it starts a chain of API calls: app config, then initialize, then an
 * optional active-service-location lookup, then the installed-devices query. Each call is bound to
 * the fragment's lifecycle and starts only after the previous one succeeds. The outcome picks the
 * destination: logged, welcome, cloud down, an app-version broadcast, or a retryable error
 * snackbar.
 */
package com.valretro.app.fragment.nonlogged

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.bumptech.glide.Glide
import com.google.android.material.snackbar.Snackbar
import com.trello.rxlifecycle2.android.lifecycle.kotlin.bindToLifecycle
import com.google.firebase.iid.FirebaseInstanceId
import com.valretro.app.R
import com.valretro.app.activity.BaseActivity
import com.valretro.app.coordinator.base.CoordinatorData
import com.valretro.app.coordinator.nonlogged.NonLoggedCoordinator
import com.valretro.app.fragment.base.BaseValretroFragment
import com.valretro.app.service.api.ValretroApi
import com.valretro.app.service.api.method.initialize
import com.valretro.app.service.api.method.loadAppConfig
import com.valretro.app.service.api.method.getActiveServiceLocation
import com.valretro.app.service.api.method.getInstalledDevices
import com.valretro.app.storage.ValretroPreferenceModel
import com.valretro.app.storage.activeServiceLocation
import com.valretro.app.util.SeasonalBackgroundImage
import com.valretro.app.viewmodel.SplashViewModel

import java.net.ConnectException

import kotlinx.android.synthetic.main.fragment_splash.*

import retrofit2.HttpException

import timber.log.Timber

class SplashFragment : BaseValretroFragment() {

    companion object {

        val TAG: String = toString()

        /**
         * Passing null, the default, makes startup skip the service-location lookup and send no
         * data on to onGotoLogged.
         */
        fun newInstance(coordinatorData: CoordinatorData? = null): SplashFragment {
            return SplashFragment().apply {
                this.coordinatorData = coordinatorData
            }
        }
    }

    override var tabletFullWidth = true
    override var showActionBar = false

    lateinit var coordinator: NonLoggedCoordinator

    private var coordinatorData: CoordinatorData? = null
    lateinit var viewModel: SplashViewModel

    // region Lifecycle

    override fun onAttach(context: Context) {
        super.onAttach(context)

        // Created on attach so it exists before onResume starts navigating; the host activity must
        // be a BaseActivity or this cast throws.
        coordinator = NonLoggedCoordinator(activity as BaseActivity)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_splash, container, false)
    }

    // endregion

    // region Initialization

    override fun initViews() {
        super.initViews()

        Glide.with(this)
                .load(SeasonalBackgroundImage.getImageResId())
                .into(fragment_splash_background)
    }

    // endregion

    // region Override functions

    override fun onResume() {
        super.onResume()

        // Both steps rerun on every resume, and the API chain does not wait for the token request
        // to finish.
        getFCMToken()
        initialize()
    }

    // endregion

    // region Network

    /**
     * Requests a device token from FCM when none is stored in the preferences yet
     */
    private fun getFCMToken() {
        Timber.i("DeviceToken present in SharedPreferences: ${ValretroPreferenceModel.deviceToken.isNotEmpty()}")

        // The token is requested only while the stored one is empty, so a failed request is simply
        // tried again on the next resume.
        if (ValretroPreferenceModel.deviceToken.isEmpty()) {
            FirebaseInstanceId.getInstance().instanceId.addOnCompleteListener {
                if (!it.isSuccessful)
                    return@addOnCompleteListener
                val token = it.result?.token
                if (token != null) {
                    ValretroPreferenceModel.deviceToken = token
                }

                Timber.i("Newly created deviceToken")
            }
        }
    }

    /**
     * Each bindToLifecycle call ties its subscription to this fragment's lifecycle, so a step
     * still pending when the lifecycle ends it cannot navigate from a stale screen.
     */
    private fun initialize() {
        ValretroApi.instance.loadAppConfig()
                .bindToLifecycle(this)
                .subscribe(
                        {
                            // This runs only after the config has loaded. Both callbacks of the
                            // active-location lookup go on to getInstalledDevices, so a failed
                            // lookup never blocks the route to the logged area.
                            ValretroApi.instance.initialize(context)
                                    .bindToLifecycle(this)
                                    .subscribe(
                                            {
                                                // Load the active service location first when the coordinator data contains one
                                                coordinatorData?.serviceLocationId?.let { serviceLocationId ->
                                                    ValretroApi.instance.getActiveServiceLocation(serviceLocationId)
                                                            .bindToLifecycle(this)
                                                            .subscribe(
                                                                    { getInstalledDevices() },
                                                                    { getInstalledDevices() })
                                                } ?: getInstalledDevices()
                                            },
                                            {
                                                // An initialize failure never shows the snackbar: an
                                                // invalid app version triggers the app-version
                                                // broadcast, and every other error, login-related or
                                                // not, goes to the welcome screen.
                                                when (it) {
                                                    is LoginErrorException -> {
                                                        when (it.loginErrorType) {
                                                            LoginErrorTypeEnumModel.INVALID_APP_VERSION -> sendAppVersionBroadcast()
                                                            else -> coordinator.onGotoWelcome()
                                                        }
                                                    }
                                                    else -> coordinator.onGotoWelcome()
                                                }
                                            })
                        },
                        {
                            it.printStackTrace()

                            // Config-load errors are split by reachability: a ConnectException or
                            // an HTTP 502 goes to the cloud-down screen, while an HTTP 500 or any
                            // other throwable shows the retry snackbar instead.
                            when (it) {
                                is ConnectException -> coordinator.onGotoCloudDown()
                                is HttpException -> {
                                    if (it.code() == 502) {
                                        coordinator.onGotoCloudDown()
                                    } else {
                                        showErrorSnackBar(it)
                                    }
                                }
                                else -> showErrorSnackBar(it)
                            }
                        })
    }

    /**
     * The snackbar is shown only while the fragment still has a view. Being indefinite, it stays
     * until dismissed, and its retry action restarts the whole chain from the config load.
     */
    private fun showErrorSnackBar(it: Throwable) {
        view?.let { view ->
            showSnackBar(e = it, view = view, messageResId = R.string.welcome_config_error, duration = Snackbar.LENGTH_INDEFINITE, actionResId = R.string.welcome_config_error_retry, action = {
                initialize()
            })
        }
    }

    private fun getInstalledDevices() {
        // The preference is read when this runs, which is after any active-location lookup has
        // completed. An empty list gives hasDevices false, and a failed request also passes false
        // while dropping coordinatorData.
        ValretroApi.instance.getInstalledDevices(ValretroPreferenceModel.activeServiceLocation)
                .bindToLifecycle(this)
                .subscribe({
                    coordinator.onGotoLogged(it.isNotEmpty(), coordinatorData)
                }, {
                    coordinator.onGotoLogged(false)
                })
    }

    // endregion

}
