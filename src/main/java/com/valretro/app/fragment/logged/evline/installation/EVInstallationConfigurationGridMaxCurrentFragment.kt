/*
 * Asks the user for the grid's maximum current during the EV installation flow and saves it as
 * overload protection for the active service location. initViews creates the view model from the
 * text field's changes and the progress view's continue and back streams. It then fills in the
 * title, body, hint, a phase-count prefix and a unit suffix. initBehaviour turns the validity
 * result into the field's error state and the continue button's enabled state. On continue it
 * fetches the existing protection, creates or updates it, and then tells the coordinator.
 * newInstance has to supply chargingStation, because initViews reads it.
 */
package com.valretro.app.fragment.logged.evline.installation

import android.os.Bundle
import android.text.InputFilter
import android.text.InputType
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.jakewharton.rxbinding3.widget.textChanges
import com.valretro.app.R
import com.valretro.app.fragment.installation.BaseFlowFragment
import com.valretro.app.model.etc.OverloadProtectionModel
import com.valretro.app.model.evcharging.EVChargingStationModel
import com.valretro.app.service.api.ValretroApi
import com.valretro.app.service.api.method.createOverloadProtection
import com.valretro.app.service.api.method.getOverloadProtection
import com.valretro.app.service.api.method.updateOverloadProtection
import com.valretro.app.storage.ValretroPreferenceModel
import com.valretro.app.storage.getActiveServiceLocation
import com.valretro.app.util.EmojiFilter
import com.valretro.app.view.progress.GenericProgressModel
import com.valretro.app.viewmodel.evline.installation.EVInstallationConfigurationGridMaxCurrentViewModel
import com.valretro.app.visibility
import com.trello.rxlifecycle2.android.lifecycle.kotlin.bindToLifecycle
import io.reactivex.Observable
import kotlinx.android.synthetic.main.general_fragment_progress_with_input.*

/**
 * Use the [EVInstallationConfigurationGridMaxCurrentFragment.newInstance] factory method to create an instance of this fragment.
 */
class EVInstallationConfigurationGridMaxCurrentFragment : BaseFlowFragment<EVInstallationConfigurationGridMaxCurrentViewModel>() {

    // region Variables

    lateinit var chargingStation: EVChargingStationModel

    // Hands cancellation to the coordinator, and does nothing while the coordinator is null.
    override val cancelMethod: () -> Unit = { coordinator?.onCancel() }

    // Receives didSelectGridMaxCurrent once a create or update succeeds. Every call through it is
    // skipped while it is null.
    var coordinator: EVInstallationConfigurationGridMaxCurrentFragmentNavigationCoordinator? = null

    // endregion


    // region Lifecycle methods

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.general_fragment_progress_with_input, container, false)
    }

    // initBehaviour subscribes to the view model created here, so this method has to run before
    // it.
    override fun initViews() {
        super.initViews()

        // ViewModel
        val maxCurrentInputTextViewObservable: Observable<CharSequence> = general_fragment_progress_with_input_edit_text.textChanges()
        // The view model takes the progress view's continue and back streams and exposes its own
        // continue stream, which initBehaviour observes.
        val continueObservable: Observable<Any> = general_fragment_progress_with_input_progress_view.observeContinueChanges
        val cancelObservable: Observable<Any> = general_fragment_progress_with_input_progress_view.observeBackChanges
        viewModel =
                EVInstallationConfigurationGridMaxCurrentViewModel(
                        maxCurrentInputTextViewObservable,
                        continueObservable,
                        cancelObservable)

        // Title
        general_fragment_progress_with_input_title.setText(viewModel.titleResId)

        // Body
        general_fragment_progress_with_input_body.setText(viewModel.bodyResId)

        // Input
        general_fragment_progress_with_input_layout.hint = getString(viewModel.hintResId)
        // Assigning the array replaces every filter already on the field, so the emoji filter is
        // the only one left.
        general_fragment_progress_with_input_edit_text.filters = arrayOf<InputFilter>(EmojiFilter())
        // With no signed or decimal flag, the soft keyboard offers only digits.
        general_fragment_progress_with_input_edit_text.inputType = InputType.TYPE_CLASS_NUMBER
        visibility(general_fragment_progress_with_input_prefix_layout, true)
        // Shows the phase count before the amps, so three phases gives "3 x". If phaseType is
        // null, the prefix layout is still shown but left empty.
        chargingStation.phaseType?.let {
            general_fragment_progress_with_input_prefix_edittext.setText("${it.numberOfPhases} x")
        }
        visibility(general_fragment_progress_with_input_postfix_layout, true)
        general_fragment_progress_with_input_postfix_edittext.setText(viewModel.unitResId)
    }

    override fun initBehaviour() {
        super.initBehaviour()

        // Uses the progress model that newInstance assigned.
        general_fragment_progress_with_input_progress_view
                .updateWithGenericProgressViewContent(this.progress)

        // The error text is set on every emission but only shown when the value is invalid.
        // Continue is enabled only for a valid value.
        viewModel
                .observeIsValidMaxCurrent
                .subscribe { isValid ->
                    general_fragment_progress_with_input_layout.error = getString(viewModel.errorResId)
                    general_fragment_progress_with_input_layout.isErrorEnabled = !isValid

                    general_fragment_progress_with_input_progress_view.enableRightButton(isValid)
                }

        // If the view model exposes no continue stream, pressing continue has no effect.
        viewModel
                .observeContinueChanges
                ?.subscribe{
                    // A null maximum current makes the continue press do nothing.
                    viewModel.maximumCurrent?.let {
                        // Fetches first so that an empty record is created and an existing one is
                        // updated.
                        ValretroApi.instance.getOverloadProtection(ValretroPreferenceModel.getActiveServiceLocation())
                                .bindToLifecycle(this)
                                .subscribe({ model ->
                                    if (model.isEmptyOverloadProtection()) {
                                        createOverloadProtection(it.toInt())
                                    } else {
                                        // The update sends a two-argument model, while create adds
                                        // an empty list.
                                        updateOverloadProtection(
                                                OverloadProtectionModel(
                                                        true,
                                                        it.toInt()
                                                )
                                        )
                                    }
                        }, { error ->
                            view?.let {
                                // Reports a failed fetch, but only while the fragment still has a
                                // view.
                                showSnackBar(error, it, R.string.ev_line_installation_grid_max_current_error_message, null, 0)
                            }
                        })
                    }
                }

        // Set already inserted data
        viewModel.maximumCurrent?.let { sectionLabel -> general_fragment_progress_with_input_edit_text.setText(sectionLabel.toString()) }
    }

    // endregion


    // region Methods


    private fun createOverloadProtection(maximumCurrent: Int) {
        // Builds a new protection that is enabled, holds the entered current and starts with an
        // empty list.
        val overloadProtection = OverloadProtectionModel(
                true,
                maximumCurrent,
                ArrayList()
        )

        // On success, the coordinator moves the flow on. On failure, the user stays on this screen
        // with a snackbar.
        ValretroApi.instance.createOverloadProtection(
                ValretroPreferenceModel.getActiveServiceLocation(),
                overloadProtection
        )
                .bindToLifecycle(this)
                .subscribe(
                        { coordinator?.didSelectGridMaxCurrent() },
                        { error ->
                            view?.let {
                                showSnackBar(error, it,
                                        R.string.ev_line_installation_grid_max_current_error_message,
                                        null, 0
                                )
                            }
                        }
                )
    }

    // Same success and error handling as createOverloadProtection, but it replaces the existing
    // record.
    private fun updateOverloadProtection(overloadProtection: OverloadProtectionModel) {
        ValretroApi.instance.updateOverloadProtection(ValretroPreferenceModel.getActiveServiceLocation(), overloadProtection)
                .bindToLifecycle(this)
                .subscribe(
                        { coordinator?.didSelectGridMaxCurrent() },
                        { error ->
                            view?.let {
                                showSnackBar(error, it,
                                        R.string.ev_line_installation_grid_max_current_error_message,
                                        null, 0
                                )
                            }
                        }
                )
    }

    companion object {

        val TAG: String = toString()

        /**
         * Factory method to create a new instance of this fragment using the provided parameters.
         *
         * @return A new instance of fragment [EVInstallationConfigurationGridMaxCurrentFragment].
         */
        fun newInstance(progress: GenericProgressModel,
                        chargingStation: EVChargingStationModel,
                        coordinator: EVInstallationConfigurationGridMaxCurrentFragmentNavigationCoordinator,
        ): EVInstallationConfigurationGridMaxCurrentFragment {
            // Fields are set directly instead of through an arguments bundle. chargingStation is
            // brought back after recreation by the state saver.
            val fragment = EVInstallationConfigurationGridMaxCurrentFragment()
            fragment.progress = progress
            fragment.chargingStation = chargingStation
            fragment.coordinator = coordinator
            return fragment
        }
    }

    // endregion
}
