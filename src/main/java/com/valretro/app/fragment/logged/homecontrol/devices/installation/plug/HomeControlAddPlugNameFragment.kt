/*
 * Collects a name for a plug in the add-plug flow and sends it to the backend. The view model
 * turns text changes into a validity stream, which drives the input error and the continue button.
 * Continue creates the plug when its id is empty, or updates it otherwise, then passes the result
 * to the coordinator. Back deletes a plug that has already been created before leaving. The plug
 * and progress fields must be set, as newInstance does, before onCreateView runs, because the
 * coordinator is built from them there.
 */
package com.valretro.app.fragment.logged.homecontrol.devices.installation.plug

import android.os.Bundle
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
import com.valretro.app.coordinator.logged.homecontrol.HomeControlAddPlugCoordinator
import com.valretro.app.fragment.base.BaseValretroFragment
import com.valretro.app.model.homecontrol.PlugModel
import com.valretro.app.service.api.ValretroApi
import com.valretro.app.service.api.method.createPlug
import com.valretro.app.service.api.method.deleteControllableNode
import com.valretro.app.service.api.method.updatePlug
import com.valretro.app.util.EmojiFilter
import com.valretro.app.view.progress.GenericProgressModel
import com.valretro.app.view.progress.GenericProgressView
import com.valretro.app.viewmodel.homecontrol.devices.installation.comfortplug.HomeControlAddPlugNameViewModel

import timber.log.Timber

class HomeControlAddPlugNameFragment : BaseValretroFragment() {

    lateinit var viewModel: HomeControlAddPlugNameViewModel
    /**
     * Disabled because backward navigation goes through the progress view's back button, which
     * initBehaviour handles.
     */
    override var isBackArrowEnabled: Boolean = false
    lateinit var coordinator: HomeControlAddPlugNameNavigationCoordinator

    /**
     * An empty id means the plug does not exist on the backend yet, and both continue and back
     * branch on this.
     */
    lateinit var plug: PlugModel

    lateinit var progress: GenericProgressModel

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The coordinator gets plug and progress as they are now; a plug created later reaches it
        // only through onGoToNextOnPlugName.
        coordinator = HomeControlAddPlugCoordinator(activity as BaseActivity).apply {
            addPlug = plug
            addPlugProgress = progress
        }
        return inflater.inflate(R.layout.general_fragment_progress_with_input, container, false)
    }

    override fun initViews() {
        super.initViews()

        requireView().findViewById<TextView>(R.id.general_fragment_progress_with_input_title).setText(R.string.home_control_plug_name_title)
        requireView().findViewById<TextView>(R.id.general_fragment_progress_with_input_body).setText(R.string.home_control_plug_name_body)
        requireView().findViewById<TextInputLayout>(R.id.general_fragment_progress_with_input_layout).hint = getString(R.string.home_control_plug_name_input_hint)

        // Starts disabled so continue cannot fire before the view model reports a valid name.
        requireView().findViewById<Button>(R.id.generic_progress_view_button_right).isEnabled = false
    }

    override fun initBehaviour() {
        super.initBehaviour()
        requireView().findViewById<GenericProgressView>(R.id.general_fragment_progress_with_input_progress_view).updateWithGenericProgressViewContent(progress)

        val observeName = requireView().findViewById<TextView>(R.id.general_fragment_progress_with_input_edit_text).textChanges()
        val observeContinue = requireView().findViewById<GenericProgressView>(R.id.general_fragment_progress_with_input_progress_view).observeContinueChanges
        val observeBack = requireView().findViewById<GenericProgressView>(R.id.general_fragment_progress_with_input_progress_view).observeBackChanges

        viewModel = HomeControlAddPlugNameViewModel(plug, observeName, observeContinue, observeBack)
        // Assigning the array replaces any filters the layout set, leaving EmojiFilter as the only
        // one.
        requireView().findViewById<TextInputEditText>(R.id.general_fragment_progress_with_input_edit_text).filters = arrayOf(EmojiFilter())

        // The error text is set on every emission but shows only while isErrorEnabled is true,
        // that is, while the name is invalid; the continue button follows the same flag.
        viewModel.observeIsValidPlugName.subscribe { isValid ->
            requireView()
                .findViewById<TextInputLayout>(R.id.general_fragment_progress_with_input_layout).error = getString(R.string.home_control_plug_name_input_error)
            requireView().findViewById<TextInputLayout>(R.id.general_fragment_progress_with_input_layout).isErrorEnabled = !isValid
            requireView().findViewById<Button>(R.id.generic_progress_view_button_right).isEnabled = isValid
        }

        // If this stream is null, no handler is attached; a null plug name makes a press do
        // nothing.
        viewModel.observeContinueChanges?.subscribe {
            viewModel.plug.name?.let {
                // A plug without id has not been created on the backend yet
                if (viewModel.plug.id.isEmpty()) {
                    // On success the returned plug replaces both the fragment field and the view
                    // model's copy, so a later back press sees a non-empty id and deletes it; on
                    // failure the user stays on this step with a short snackbar.
                    ValretroApi.instance.createPlug(it)
                        .subscribe(
                            { t1 ->
                                plug = t1
                                viewModel.plug = plug
                                coordinator.onGoToNextOnPlugName(plug)
                            },
                            { throwable ->
                                view?.let { view ->
                                    showSnackBar(throwable, view, R.string.error_message_plug_name, duration = Snackbar.LENGTH_SHORT)
                                }
                            }
                        )
                } else {
                    // An existing plug is sent whole from the view model, and only a successful
                    // update moves the flow on.
                    ValretroApi.instance.updatePlug(viewModel.plug)
                        .subscribe(
                            {
                                coordinator.onGoToNextOnPlugName(viewModel.plug)
                            },
                            { throwable ->
                                view?.let { view ->
                                    showSnackBar(throwable, view, R.string.error_message_plug_name, duration = Snackbar.LENGTH_SHORT)
                                }
                            }
                        )
                }
            }
        }

        viewModel.observeBackChanges?.subscribe {
            // Checks the fragment field, which was replaced when the plug was created.
            if (plug.id.isEmpty()) {
                activity?.onBackPressed()
            } else {
                // Remove the plug that was already created before leaving
                ValretroApi.instance.deleteControllableNode(plug.id)
                    .subscribe(
                        {
                            activity?.onBackPressed()
                        },
                        {
                            // A failed delete is only logged, and the user still goes back.
                            Timber.d("Silently had an error removing the addPlug.")
                            activity?.onBackPressed()
                        }
                    )
            }
        }
    }

    override fun optionsMenu(): Int {
        addOptionsMenu(R.id.menu_cancel) {
            // The cancel item asks for confirmation first; only the positive button hands the
            // current plug to the coordinator.
            showAlertDialog(R.string.home_control_plug_cancel_message, positiveMethod = { coordinator.onCancel(viewModel.plug) })
        }

        return R.menu.menu_cancel
    }

    companion object {
        /**
         * Holds the companion object's toString result rather than a plain class name.
         */
        val TAG: String = toString()

        /**
         * Without this factory, plug and progress stay uninitialized, and onCreateView fails when
         * it reads plug.
         */
        fun newInstance(plug: PlugModel, progress: GenericProgressModel): HomeControlAddPlugNameFragment {
            return HomeControlAddPlugNameFragment().apply {
                this.plug = plug
                this.progress = progress
            }
        }
    }
}
