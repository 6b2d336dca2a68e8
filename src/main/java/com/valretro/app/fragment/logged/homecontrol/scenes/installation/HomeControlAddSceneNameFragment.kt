/*
 * Runs the naming step of adding or editing a home-control scene: the user types a scene name and
 * then moves on or goes back. `newInstance` sets `scene` and `progress`, and `onCreateView` wraps
 * them in a coordinator. `initViews` builds the view model from the name field's text stream and
 * the progress view's button streams, then pre-fills the UI. `initBehaviour` reads that view
 * model, so `initViews` must run first. On continue, the name is copied into `scene`, and the flow
 * either navigates to device selection or saves through the API, registering a geofence for
 * location scenes before finishing.
 */
package com.valretro.app.fragment.logged.homecontrol.scenes.installation

import android.os.Bundle
import android.text.InputFilter
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import com.google.android.material.snackbar.Snackbar
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.jakewharton.rxbinding3.widget.textChanges
import com.valretro.app.R
import com.valretro.app.activity.BaseActivity
import com.valretro.app.coordinator.logged.homecontrol.HomeControlAddSceneCoordinator
import com.valretro.app.fragment.base.BaseValretroFragment
import com.valretro.app.model.automation.AutomationTypeEnumModel
import com.valretro.app.model.homecontrol.SceneModel
import com.valretro.app.service.api.ValretroApi
import com.valretro.app.service.api.method.createScene
import com.valretro.app.service.api.method.updateScene
import com.valretro.app.service.geofence.GeofenceManager
import com.valretro.app.storage.ValretroPreferenceModel
import com.valretro.app.storage.getActiveServiceLocation
import com.valretro.app.util.EmojiFilter
import com.valretro.app.view.progress.GenericProgressModel
import com.valretro.app.view.progress.GenericProgressView
import com.valretro.app.viewmodel.homecontrol.scenes.installation.HomeControlAddSceneNameViewModel

class HomeControlAddSceneNameFragment : BaseValretroFragment(){

    /**
     * Typed as the navigation interface, but `saveScene` casts it to
     * `HomeControlAddSceneCoordinator`, which `onCreateView` always assigns.
     */
    lateinit var coordinator: HomeControlAddSceneNameNavigationCoordinator

    /**
     * Only `newInstance` or the state saver sets this, and reading it earlier throws
     * `UninitializedPropertyAccessException`.
     */
    lateinit var scene: SceneModel
    lateinit var progress: GenericProgressModel

    lateinit var viewModel: HomeControlAddSceneNameViewModel

    override var isBackArrowEnabled: Boolean = false

    companion object {
        /**
         * This resolves to the companion object, so the tag is that object's default `toString`
         * rather than a plain class name.
         */
        val TAG: String = HomeControlAddSceneNameFragment.toString()
        /**
         * Fields are assigned directly instead of through an arguments bundle, so after recreation
         * they survive only through the state saver.
         */
        fun newInstance(progress: GenericProgressModel, scene: SceneModel): HomeControlAddSceneNameFragment {
            val fragment = HomeControlAddSceneNameFragment()
            fragment.progress = progress
            fragment.scene = scene
            return fragment
        }
    }

    /**
     * A new coordinator is built on every view creation from the current `progress` and `scene`,
     * and the cast throws if the host activity is not a `BaseActivity`.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val addSceneCoordinator = HomeControlAddSceneCoordinator(activity as BaseActivity)
        addSceneCoordinator.addSceneProgress = progress
        addSceneCoordinator.addScene = scene
        coordinator = addSceneCoordinator

        return inflater.inflate(R.layout.general_fragment_progress_with_input, container, false)
    }

    override fun initViews() {
        super.initViews()

        // To start we need to disable the button
        requireView().findViewById<Button>(R.id.generic_progress_view_button_right).isEnabled = false

        // The text stream feeds the view model, which derives the name validity and `sceneName`
        // from it.
        val observeNameInput = requireView().findViewById<TextView>(R.id.general_fragment_progress_with_input_edit_text).textChanges()
        val observeNextButtonChanges = requireView().findViewById<GenericProgressView>(R.id.general_fragment_progress_with_input_progress_view).observeContinueChanges
        val observeBackButtonChanges = requireView().findViewById<GenericProgressView>(R.id.general_fragment_progress_with_input_progress_view).observeBackChanges
        viewModel = HomeControlAddSceneNameViewModel(R.string.home_control_scene_add_name_title, R.string.home_control_scene_add_name_body, R.string.home_control_scene_add_name_hint, scene, observeNameInput, observeNextButtonChanges, observeBackButtonChanges)

        // The filter is installed before `setText`, so the pre-filled name also passes through
        // `EmojiFilter`.
        requireView().findViewById<TextInputEditText>(R.id.general_fragment_progress_with_input_edit_text).filters = arrayOf<InputFilter>(EmojiFilter())

        requireView().findViewById<TextInputEditText>(R.id.general_fragment_progress_with_input_edit_text).setText(viewModel.sceneName)

        requireView().findViewById<TextView>(R.id.general_fragment_progress_with_input_title).setText(viewModel.title)
        requireView().findViewById<TextView>(R.id.general_fragment_progress_with_input_body).setText(viewModel.body)
        // The view model holds string resource ids, so each one is resolved here; the title and
        // body take ids directly through `setText`.
        requireView().findViewById<TextInputLayout>(R.id.general_fragment_progress_with_input_layout).hint = getString(viewModel.hint)
    }

    override fun initBehaviour() {
        super.initBehaviour()

        requireView().findViewById<GenericProgressView>(R.id.general_fragment_progress_with_input_progress_view).updateWithGenericProgressViewContent(progress)

        // The error text is always assigned but shown only while the name is invalid, and the Next
        // button's enabled state mirrors validity.
        viewModel.observeIsValidSceneName.subscribe { isValid ->
            requireView().findViewById<TextInputLayout>(R.id.general_fragment_progress_with_input_layout).error = getString(R.string.home_control_scene_name_error)
            requireView().findViewById<TextInputLayout>(R.id.general_fragment_progress_with_input_layout).isErrorEnabled = !isValid
            requireView().findViewById<Button>(R.id.generic_progress_view_button_right).isEnabled = isValid
        }

        // The name is written into `scene` before either branch, so both the device step and the
        // save see it.
        viewModel.observeContinueChanges?.subscribe {
            scene.name = viewModel.sceneName
            // When the preference is true, navigation goes to device selection and no save happens
            // here; otherwise the scene is saved straight away.
            if (ValretroPreferenceModel.hasHomeControlDevices) {
                coordinator.onGoToAddDevices(scene)
            } else {
                saveScene()
            }
        }

        viewModel.observeBackChanges?.subscribe {
            activity?.onBackPressed()
        }
    }

    private fun saveScene() {
        // A new scene is created; an existing one is updated.
        if (scene.isNew) {
            ValretroApi.instance.createScene(scene).subscribe(
                { sceneId ->

                    if (sceneId.category == AutomationTypeEnumModel.LOCATION) {
                        // The geofence is registered only while the fragment is attached to an
                        // activity; if it is detached, the step is skipped but finishing still
                        // runs.
                        activity?.let { context ->
                            val serviceLocationId = ValretroPreferenceModel.getActiveServiceLocation().id
                            GeofenceManager(context).addSceneGeofence(serviceLocationId, sceneId)
                        }
                    }

                    (coordinator as HomeControlAddSceneCoordinator).onGoToFinish(scene)
                }, { error ->
                    view?.let { rootView ->
                        showSnackBar(error, rootView, R.string.home_control_scene_create_scene_error, duration = Snackbar.LENGTH_SHORT)
                    }
                })
        } else {
            ValretroApi.instance.updateScene(scene).subscribe(
                {
                    if (scene.category == AutomationTypeEnumModel.LOCATION) {
                        activity?.let { context ->
                            GeofenceManager(context).addSceneGeofence(ValretroPreferenceModel.getActiveServiceLocation().id, scene)
                        }
                    }

                    (coordinator as HomeControlAddSceneCoordinator).onGoToFinish(scene)
                }, { error ->
                    view?.let { rootView ->
                        showSnackBar(error, rootView, R.string.home_control_scene_update_scene_error, duration = Snackbar.LENGTH_SHORT)
                    }
                })
        }
    }

    override fun optionsMenu(): Int {
        // Registers the cancel item's handler, which hands off to the coordinator's `onCancel`.
        addOptionsMenu(
            R.id.menu_cancel,
            {
                coordinator.onCancel()
            }
        )

        return R.menu.menu_cancel
    }
}
