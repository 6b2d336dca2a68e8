/*
 * Builds the configuration step of adding a scene, where the scene is shown as a sentence of text
 * and button views. The step picks one of three paths from the scene category. Location scenes
 * first get location permission, then coordinates, then an address. Appliance scenes first fetch
 * the appliance list. Every other category renders straight away. The shared `scene` is filled in
 * along the way (appliance, coordinates, address) and is also handed to the coordinator, sentence
 * manager and view model. `newInstance` or state restore must set `progress` and `scene` before
 * `onCreateView`, and `initBehaviour` needs the view model that `initViews` creates.
 */
package com.valretro.app.fragment.logged.homecontrol.scenes.installation

import android.Manifest
import android.annotation.SuppressLint
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.google.android.gms.maps.model.LatLng
import com.google.android.material.snackbar.Snackbar
import com.valretro.app.R
import com.valretro.app.activity.BaseActivity
import com.valretro.app.coordinator.logged.homecontrol.HomeControlAddSceneCoordinator
import com.valretro.app.coordinator.logged.homecontrol.manager.SceneSentenceManager
import com.valretro.app.fragment.base.BaseValretroFragment
import com.valretro.app.model.automation.AutomationTypeEnumModel
import com.valretro.app.model.homecontrol.SceneModel
import com.valretro.app.service.api.ValretroApi
import com.valretro.app.service.api.method.getAppliances
import com.valretro.app.view.progress.GenericProgressModel
import com.valretro.app.view.sceneview.installation.SceneTypeButton
import com.valretro.app.view.sceneview.installation.SceneTypeTextView
import com.valretro.app.viewmodel.homecontrol.scenes.installation.HomeControlAddSceneConfigurationViewModel
import com.valretro.app.viewmodel.homecontrol.scenes.scentenceconfiguration.HomeControlSceneSentenceActionItemViewModel
import com.valretro.app.viewmodel.homecontrol.scenes.scentenceconfiguration.HomeControlSceneSentenceTextItemViewModel
import com.valretro.app.visibility
import com.tbruyelle.rxpermissions2.RxPermissions
import com.trello.rxlifecycle2.android.lifecycle.kotlin.bindToLifecycle
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.fragment_home_control_scene_add_configuration.*
import pl.charmas.android.reactivelocation2.ReactiveLocationProvider

class HomeControlAddSceneConfigurationFragment : BaseValretroFragment(), HomeControlSceneTypeUpdateListener {

    override var isBackArrowEnabled: Boolean = false

    companion object {
        /**
         * Inside the companion, `toString()` is the companion object's own `Object.toString()`, so
         * TAG is its class name followed by an identity hash.
         */
        val TAG: String = toString()

        /**
         * Both values are assigned as properties, not as Bundle arguments; the matching StateSaver
         * class saves and restores them across recreation.
         */
        fun newInstance(progress: GenericProgressModel, scene: SceneModel): HomeControlAddSceneConfigurationFragment {
            val fragment = HomeControlAddSceneConfigurationFragment()
            fragment.progress = progress
            fragment.scene = scene
            return fragment
        }
    }

    // region Arguments
    lateinit var progress: GenericProgressModel

    /**
     * The same instance goes to the coordinator, sentence manager and view model, and this
     * fragment writes its appliance, coordinates and address.
     */
    lateinit var scene: SceneModel

    /**
     * Created in initViews; its appliance list is replaced once the appliance fetch succeeds.
     */
    private lateinit var sentenceManager: SceneSentenceManager
    // endregion

    lateinit var coordinator: HomeControlAddSceneConfigurationNavigationCoordinator

    /**
     * The coordinator is built here from `progress` and `scene`, so both must already be set, and
     * the host must be a BaseActivity for the cast.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val addSceneCoordinator = HomeControlAddSceneCoordinator(activity as BaseActivity)
        addSceneCoordinator.addSceneProgress = progress
        addSceneCoordinator.addScene = scene
        coordinator = addSceneCoordinator
        return inflater.inflate(R.layout.fragment_home_control_scene_add_configuration, container, false)
    }

    /**
     * Created in initViews and wired to the progress view's Continue and Back streams.
     */
    lateinit var viewModel: HomeControlAddSceneConfigurationViewModel

    override fun initViews() {
        super.initViews()

        // Every loader and error view starts hidden, so only the branch chosen in initBehaviour
        // reveals one.
        fragment_home_control_scene_add_configuration_progress_view.updateWithGenericProgressViewContent(progress)
        fragment_home_control_scene_add_configuration_loader.visibility(false)
        fragment_home_control_scene_add_configuration_permission_error.visibility(false)
        fragment_home_control_scene_add_configuration_permission_never_error.visibility(false)
        fragment_home_control_scene_add_configuration_appliances_error.visibility(false)

        // The retry buttons rerun the step that failed: the permission error asks again and the
        // appliances error refetches.
        fragment_home_control_scene_add_configuration_permission_error.setErrorButtonOnClickListener {
            requestLocationPermission()
        }

        fragment_home_control_scene_add_configuration_appliances_error.setErrorButtonOnClickListener {
            buildApplianceSentenceView()
        }

        // Used once the user has chosen never to be asked again, when the app can no longer
        // prompt; it opens the app's system details page through a "package:" URI.
        fragment_home_control_scene_add_configuration_permission_never_error.setErrorButtonOnClickListener {
            val intent = Intent()
            intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
            val uri = Uri.fromParts("package", context?.packageName, null)
            intent.data = uri
            startActivity(intent)
        }

        // The sentence manager must exist before the view model, which takes it as a constructor
        // argument.
        sentenceManager = SceneSentenceManager(activity, scene)
        viewModel = HomeControlAddSceneConfigurationViewModel(scene, sentenceManager, context, fragment_home_control_scene_add_configuration_progress_view.observeContinueChanges, fragment_home_control_scene_add_configuration_progress_view.observeBackChanges)
    }

    override fun initBehaviour() {
        super.initBehaviour()

        // Check the scene type
        when (scene.category) {
            // LOCATION and APPLIANCE_ACTIVITY build their sentence only after asynchronous work;
            // every other category is built at once from the scene as it stands.
            AutomationTypeEnumModel.LOCATION -> requestLocationPermission()
            AutomationTypeEnumModel.APPLIANCE_ACTIVITY -> buildApplianceSentenceView()
            else -> buildSentenceView()
        }

        // With `?.`, a null stream from the view model leaves nothing subscribed; Continue passes
        // the same scene on to the naming step.
        viewModel.observeContinueChanges?.subscribe {
            coordinator.onGoToSceneName(scene)
        }

        viewModel.observeBackChanges?.subscribe {
            activity?.onBackPressed()
        }
    }

    /**
     * Appends one view per sentence item, in item order, to the description container. Text items
     * become a SceneTypeTextView and action items become a SceneTypeButton. Any other item type
     * throws. If the item list is empty, the container's visibility is left unchanged.
     */
    private fun buildSentenceView() {
        // Add the Viewmodels to our layout
        for (item in viewModel.sentenceViewModel.items) {
            val view: View
            if (item is HomeControlSceneSentenceTextItemViewModel) {
                // We should show an instance of the SceneTypeTextView
                val textItem = SceneTypeTextView(context!!)
                item.text?.let {
                    textItem.findViewById<TextView>(R.id.view_scene_textview_text).text = it
                }
                view = textItem
            } else if (item is HomeControlSceneSentenceActionItemViewModel) {
                // We should show an instance of the SceneTypeButton
                val buttonItem = SceneTypeButton(context!!)
                // The action type is the tag that onUpdateScene uses with findViewWithTag to find
                // this button again.
                buttonItem.tag = item.actionType
                item.text?.let {
                    buttonItem.findViewById<Button>(R.id.view_scene_button_button).text = it
                }
                buttonItem.findViewById<Button>(R.id.view_scene_button_button).setOnClickListener {
                    // A null `method` makes the click do nothing.
                    item.method?.invoke()
                }
                view = buttonItem
            } else {
                throw Exception("We cannot add this type of cloud view... .")
            }

            fragment_home_control_scene_add_configuration_description.addView(view)

            fragment_home_control_scene_add_configuration_description.visibility(true)
        }
    }

    /**
     * The scene is supported, but we have to request the appliance
     */
    private fun buildApplianceSentenceView() {
        // Show loading
        fragment_home_control_scene_add_configuration_loader.visibility(true)

        // The request is bound to the fragment lifecycle. A success re-enables Continue, which the
        // error branch disables.
        ValretroApi.instance.getAppliances()
            .bindToLifecycle(this)
            .subscribe(
                { appliances ->
                    // If we can receive appliances, we can enable back the next button
                    fragment_home_control_scene_add_configuration_appliances_error.visibility(false)
                    fragment_home_control_scene_add_configuration_loader.visibility(false)
                    view?.findViewById<Button>(R.id.generic_progress_view_button_right)!!.isEnabled = true
                    // An appliance that is already chosen is kept. Example: fetched [A(no scenes),
                    // B(scenes), C(scenes)] with no choice gives scene.appliance = B and an
                    // offered list of [B, C].
                    if (scene.appliance == null) {
                        // The default is the first appliance that supports scenes, as offered
                        // below. first() throws when none does.
                        scene.appliance = appliances.first { x -> x.supportsScenes }
                    }
                    sentenceManager.appliances = appliances.filter { x -> x.supportsScenes } // Only appliances that support scenes
                    // The sentence model is refreshed before the views are built, so the text
                    // reflects the selected appliance.
                    viewModel.sentenceViewModel.update()
                    buildSentenceView()
                },
                {
                    // A failure shows the retry error view and blocks Continue until a later fetch
                    // succeeds.
                    fragment_home_control_scene_add_configuration_appliances_error.visibility(true)
                    fragment_home_control_scene_add_configuration_appliances_error.error(null)
                    fragment_home_control_scene_add_configuration_loader.visibility(false)
                    view?.findViewById<Button>(R.id.generic_progress_view_button_right)!!.isEnabled = false
                }
            )
    }

    /**
     * The scene is supported, but we have to request the location
     */
    private fun requestLocationPermission() {
        // Show loading
        fragment_home_control_scene_add_configuration_loader.visibility(true)
        activity?.let {
            // `requestEach` emits one result per permission name. On Android 10 (Q) fine and
            // background location are asked for together; on other versions only fine location is
            // asked for here, and on R and later background location is asked for separately
            // below.
            RxPermissions(it)
                .requestEach(
                *if (Build.VERSION.SDK_INT == Build.VERSION_CODES.Q) arrayOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_BACKGROUND_LOCATION) else arrayOf(Manifest.permission.ACCESS_FINE_LOCATION)
                )
                .subscribe { permission ->
                    when {
                        permission.granted -> {
                            // On Q, only the background permission's emission counts. Example:
                            // fine is granted and background is denied. The first emission is
                            // granted but named fine, so nothing happens. The second is denied, so
                            // it falls through to the rationale or never-ask branch.
                            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.Q) {
                                if (permission.name == Manifest.permission.ACCESS_BACKGROUND_LOCATION) {
                                    handlePermissionGranted()
                                }
                            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                                // On R and later, a missing background permission is first
                                // explained in a dialog, whose callback makes the separate
                                // request; a denial there reaches no further branch.
                                if (ContextCompat.checkSelfPermission(it.applicationContext, Manifest.permission.ACCESS_BACKGROUND_LOCATION) == PackageManager.PERMISSION_DENIED) {
                                    showAndroidRBackgroundLocationPermissionDialog {
                                        RxPermissions(it)
                                            .requestEach(Manifest.permission.ACCESS_BACKGROUND_LOCATION)
                                            .subscribe { p ->
                                                if (p.granted) {
                                                    handlePermissionGranted()
                                                }
                                            }
                                    }
                                } else {
                                    handlePermissionGranted()
                                }
                            } else {
                                // Below Q, fine location alone is enough.
                                handlePermissionGranted()
                            }
                        }
                        // Denied, but the system still allows asking again: a retry error is shown
                        // and Continue is disabled.
                        permission.shouldShowRequestPermissionRationale -> {
                            fragment_home_control_scene_add_configuration_loader.visibility(false)
                            fragment_home_control_scene_add_configuration_permission_error.visibility(true)
                            fragment_home_control_scene_add_configuration_permission_error.error(null)
                            fragment_home_control_scene_add_configuration_permission_never_error.visibility(false)
                            fragment_home_control_scene_add_configuration_progress_view.findViewById<Button>(R.id.generic_progress_view_button_right).isEnabled = false
                        }
                        else -> {
                            // We can not ask anymore
                            fragment_home_control_scene_add_configuration_loader.visibility(false)
                            fragment_home_control_scene_add_configuration_permission_error.visibility(false)
                            fragment_home_control_scene_add_configuration_permission_never_error.visibility(true)
                            fragment_home_control_scene_add_configuration_permission_never_error.error(null)
                            fragment_home_control_scene_add_configuration_progress_view.findViewById<Button>(R.id.generic_progress_view_button_right).isEnabled = false
                        }
                    }
                }
        }
    }

    /**
     * Joins the background-permission reason and the R-specific instructions with a newline;
     * `method` runs as the dialog's callback.
     */
    private fun showAndroidRBackgroundLocationPermissionDialog(method: () -> Unit) {
        val message = StringBuilder()
            .append(context?.getString(R.string.automation_location_background_permission_reason))
            .append('\n')
            .append(context?.getString(R.string.automation_location_background_permission_r_instructions))
            .toString()

        showErrorDialog(message = message, method = method)
    }

    /**
     * Clears both permission error views and re-enables Continue before resolving the location.
     */
    internal fun handlePermissionGranted() {
        // Permission has been granted, generate sentenceview
        fragment_home_control_scene_add_configuration_loader.visibility(false)
        fragment_home_control_scene_add_configuration_permission_error.visibility(false)
        fragment_home_control_scene_add_configuration_permission_never_error.visibility(false)
        fragment_home_control_scene_add_configuration_progress_view.findViewById<Button>(R.id.generic_progress_view_button_right).isEnabled = true
        buildLocationSentenceView()
    }

    @SuppressLint("CheckResult")
    private fun buildLocationSentenceView() {
        // Show loading
        fragment_home_control_scene_add_configuration_loader.visibility(true)

        // Use the stored coordinates, otherwise the last known location
        scene.coordinates?.let {
            getLocationName(it)
        } ?: ReactiveLocationProvider(context)
            .lastKnownLocation
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .also {
                // The subscription is made inside `also`, so the value of the whole elvis
                // expression is unused.
                it.bindToLifecycle(this)
                .subscribe(
                    { location ->
                        scene.coordinates = LatLng(location.latitude, location.longitude)
                        scene.coordinates?.let {
                            getLocationName(it)
                        }
                    },
                    { error ->
                        fragment_home_control_scene_add_configuration_loader.visibility(false)
                        // A location error hides the loader, disables Continue and shows a short
                        // snackbar.
                        view?.findViewById<Button>(R.id.generic_progress_view_button_right)!!.isEnabled = false
                        view?.let {
                            showSnackBar(error, it, R.string.home_control_scene_configuration_location_current_error, duration = Snackbar.LENGTH_SHORT)
                        }
                    },
                    {
                        // Completed without a location: nothing was cached.
                        if (scene.coordinates == null) {
                            fragment_home_control_scene_add_configuration_loader.visibility(false)
                            view?.findViewById<Button>(R.id.generic_progress_view_button_right)?.isEnabled = false
                            view?.let {
                                showSnackBar(view = it, messageResId = R.string.home_control_scene_configuration_location_current_error, duration = Snackbar.LENGTH_SHORT)
                            }
                        }
                    }
                )
            }
    }

    @SuppressLint("CheckResult")
    private fun getLocationName(latLng: LatLng) {
        // Asks for at most one reverse-geocoded address, so `first()` takes that single result.
        ReactiveLocationProvider(context)
            .getReverseGeocodeObservable(latLng.latitude, latLng.longitude, 1)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .bindToLifecycle(this)
            .subscribe(
                { locationName ->
                    fragment_home_control_scene_add_configuration_loader.visibility(false)
                    // Create the final sentence
                    scene.address = locationName.first()
                    // The sentence model is refreshed before building, so the address appears in
                    // the sentence.
                    viewModel.sentenceViewModel.update()
                    buildSentenceView()
                },
                { error ->
                    // Something went wrong while getting the location from latlng to an address
                    fragment_home_control_scene_add_configuration_loader.visibility(false)
                    // A geocoding failure still builds the sentence, without an address, and
                    // reports the error in a snackbar.
                    buildSentenceView()
                    view?.let {
                        showSnackBar(error, it, R.string.home_control_scene_configuration_location_get_name_error, duration = Snackbar.LENGTH_SHORT)
                    }
                }
            )
    }

    /**
     * Callback after the scene changes: `update()` returns the changed item, and for an action
     * item only the text of its tagged button is replaced, without rebuilding the sentence.
     */
    override fun onUpdateScene() {
        val updatedViewModel = viewModel.sentenceViewModel.update()
        if (updatedViewModel is HomeControlSceneSentenceActionItemViewModel) {
            updatedViewModel.text?.let { text ->
                fragment_home_control_scene_add_configuration_description.findViewWithTag<SceneTypeButton>(updatedViewModel.actionType).findViewById<Button>(R.id.view_scene_button_button).text = text
            }
        }
    }

    /**
     * Registers the cancel handler with the coordinator and returns the menu resource to inflate.
     */
    override fun optionsMenu(): Int {
        addOptionsMenu(R.id.menu_cancel) {
            coordinator.onCancel()
        }
        return R.menu.menu_cancel
    }
}
