/*
 * Shows one channel configuration as an editable list and sends the edited channel to the API when
 * the update button is pressed. newInstance stores the channel, device type and optional service
 * location in @State fields, and onCreateView builds the coordinator from them. initBehaviour then
 * builds a view model around that same channel object and the progress view's continue and back
 * streams. Each select or change method edits the shared channel in place and calls update(),
 * which rebuilds the list, the update button state and the title. initBehaviour reads coordinator,
 * so it can only run after onCreateView.
 */
package com.valretro.app.fragment.logged.profileoptions.devices

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button

import androidx.recyclerview.widget.LinearLayoutManager

import com.evernote.android.state.State
import com.google.android.material.snackbar.Snackbar
import com.valretro.app.KeyboardStatus
import com.valretro.app.R
import com.valretro.app.activity.BaseActivity
import com.valretro.app.adapter.installation.ChannelConfigurationDetailAdapter
import com.valretro.app.coordinator.installation.InstallChannelConfigurationCoordinator
import com.valretro.app.fragment.base.BaseValretroFragment
import com.valretro.app.model.CTTYpeEnumModel
import com.valretro.app.model.ChannelConfigurationModel
import com.valretro.app.model.ConnectionTypeEnumModel
import com.valretro.app.model.ConsumptionTypeEnumModel
import com.valretro.app.model.DeviceTypeEnumModel
import com.valretro.app.model.PhaseTypeEnumModel
import com.valretro.app.model.ServiceLocationModel
import com.valretro.app.service.api.ValretroApi
import com.valretro.app.service.api.method.updateChannelConfiguration
import com.valretro.app.storage.ValretroPreferenceModel
import com.valretro.app.storage.canPerformAction
import com.valretro.app.storage.getActiveServiceLocation
import com.valretro.app.softKeyboardObservable
import com.valretro.app.view.recyclerview.decoration.ChannelConfigurationDetailItemDecorator
import com.valretro.app.viewmodel.profileoptions.mydevices.ChannelConfigurationDetailViewModel
import com.trello.rxlifecycle2.android.lifecycle.kotlin.bindToLifecycle
import io.reactivex.disposables.Disposable

import kotlinx.android.synthetic.main.fragment_channel_configuration_detail.*
import kotlinx.android.synthetic.main.fragment_channel_configuration_detail.view.*

class ChannelConfigurationDetailFragment : BaseValretroFragment() {

    companion object {
        val TAG: String = ChannelConfigurationDetailFragment.toString()

        fun newInstance(channel: ChannelConfigurationModel, deviceType: DeviceTypeEnumModel, serviceLocation: ServiceLocationModel?): ChannelConfigurationDetailFragment {
            return ChannelConfigurationDetailFragment().apply {
                this.channel = channel
                this.deviceType = deviceType
                this.serviceLocation = serviceLocation
            }
        }
    }

    // Set by newInstance or by the state saver; reading it before either throws
    // UninitializedPropertyAccessException.
    @State lateinit var channel: ChannelConfigurationModel
    @State lateinit var deviceType: DeviceTypeEnumModel
    @State var serviceLocation: ServiceLocationModel? = null

    private var adapter = ChannelConfigurationDetailAdapter()
    lateinit var viewModel: ChannelConfigurationDetailViewModel
    lateinit var coordinator: ChannelConfigurationDetailNavigationCoordinator
    private lateinit var linearLayoutManager: LinearLayoutManager
    private var keyboardDisposable: Disposable? = null
    private var continueDisposable: Disposable? = null
    private var backDisposable: Disposable? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The cast throws if the host activity is not a BaseActivity, and deviceType must already
        // be set here.
        coordinator = InstallChannelConfigurationCoordinator(activity as BaseActivity, deviceType, serviceLocation)
        return inflater.inflate(R.layout.fragment_channel_configuration_detail, container, false)
    }

    override fun initViews() {
        super.initViews()

        fragment_channel_configuration_detail_list.adapter = adapter
        linearLayoutManager = LinearLayoutManager(activity)
        fragment_channel_configuration_detail_list.layoutManager = linearLayoutManager

        val decorator = ChannelConfigurationDetailItemDecorator(fragment_channel_configuration_detail_list.context)
        fragment_channel_configuration_detail_list.addItemDecoration(decorator)

        // The right button loses its icons and gets the update label, and the left button is
        // hidden, leaving one action.
        fragment_channel_configuration_detail_progress_view.findViewById<Button>(R.id.generic_progress_view_button_right).setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
        fragment_channel_configuration_detail_progress_view.findViewById<Button>(R.id.generic_progress_view_button_right).setText(R.string.general_update)
        fragment_channel_configuration_detail_progress_view.setLeftButtonVisibility(View.GONE)

        // The update button stays disabled while the soft keyboard is open
        activity?.let {
            // The call goes through view?. so an event after the view is gone does nothing. Each
            // keyboard event overwrites the enabled state that update() last set.
            keyboardDisposable = it.softKeyboardObservable()?.subscribe { keyboardStatus: KeyboardStatus? -> view?.fragment_channel_configuration_detail_progress_view?.enableRightButton(keyboardStatus != KeyboardStatus.OPEN) }
        }
    }

    override fun initBehaviour() {
        super.initBehaviour()

        val observeBackChanges = fragment_channel_configuration_detail_progress_view.observeBackChanges
        val observeContinueChanges = fragment_channel_configuration_detail_progress_view.observeContinueChanges

        // The view model gets the same channel instance, so edits made by the select methods are
        // seen on its next build.
        viewModel = ChannelConfigurationDetailViewModel(channel, coordinator, deviceType, observeContinueChanges, observeBackChanges)

        adapter.items = viewModel.items
        update()

        // initBehaviour runs again after each successful update, so the old subscriptions are
        // disposed first; otherwise one continue press would start several updates.
        continueDisposable?.dispose()
        backDisposable?.dispose()
        // Without permission to act, the edit is not sent and the read-only error is shown
        // instead.
        continueDisposable = viewModel.observeContinueChanges?.subscribe { if (ValretroPreferenceModel.canPerformAction()) updateChannelConfiguration() else showReadOnlyError() }
        backDisposable = viewModel.observeBackChanges?.subscribe { coordinator.onGoBackAfterEdit() }
    }

    override fun onResume() {
        super.onResume()
        // onResume can come before initBehaviour has created the view model, and this guard keeps
        // it from touching the lateinit.
        if (this::viewModel.isInitialized) viewModel.rebuild()
        adapter.notifyDataSetChanged()
    }

    override fun onDestroyView() {
        keyboardDisposable?.dispose()
        super.onDestroyView()
    }

    private fun updateChannelConfiguration() {
        val currentServiceLocationId = ValretroPreferenceModel.getActiveServiceLocation().id
        // A service location passed to newInstance wins; only when it is null is the active one
        // from preferences used.
        val serviceLocationId = serviceLocation?.id ?: currentServiceLocationId

        // bindToLifecycle ends the request's subscription with the fragment's lifecycle, so
        // callbacks do not arrive after it.
        ValretroApi.instance.updateChannelConfiguration(channel, serviceLocationId).bindToLifecycle(this).subscribe(
                {
                    // On success the view model, list and subscriptions are all rebuilt from the
                    // edited channel.
                    initBehaviour()
                },
                {
                    // On failure the local edits stay in channel; the list is redrawn and a short
                    // error is shown if a view still exists.
                    adapter.notifyDataSetChanged()
                    view?.let { Snackbar.make(it, R.string.channel_configuration_detail_update_error, Snackbar.LENGTH_SHORT).show() }
                }
        )
    }

    private fun update() {
        viewModel.build()
        adapter.notifyDataSetChanged()

        // The button state comes from the view model after build(), so an edit can enable or
        // disable it at once.
        fragment_channel_configuration_detail_progress_view.enableRightButton(viewModel.enableUpdateButton)

        title = viewModel.title
        // The toolbar is only changed when the view model gives a non-null title.
        title?.let { updateToolbarTitle(title = it) }
    }

    // This and the setters below write one field of the shared channel and then refresh the
    // screen. Nothing is sent until update is pressed.
    fun selectConsumption(selected: ConsumptionTypeEnumModel) {
        channel.consumption = selected
        update()
    }

    fun selectPhase(selected: PhaseTypeEnumModel) {
        channel.phase = selected
        update()
    }

    fun selectChannelType(selected: CTTYpeEnumModel) {
        channel.cttype = selected
        update()
    }

    fun selectConnection(selected: ConnectionTypeEnumModel) {
        channel.connection = selected
        update()
    }

    fun selectReversed(selected: Boolean) {
        channel.reversed = selected
        update()
    }

    fun selectNilm(selected: Boolean) {
        channel.nilm = selected
        update()
    }

    fun selectBalanced(selected: Boolean) {
        channel.balanced = selected
        update()
    }

    // The name is stored as given, empty strings included, and update() refreshes the screen.
    fun changeName(name: String) {
        channel.name = name
        update()
    }
}
