/*
 * Shows the signed-in user's dashboard cards in a staggered grid list, loading them from the API
 * in one of two modes and handing them to a DashboardViewModel whose items the adapter displays.
 * onAttach creates the coordinator, initViews wires up the list, drag and drop and the error
 * retry, and initBehaviour starts the load chosen by mode. After a load succeeds or fails, the
 * fragment checks whether to show the what's-new screen and the rating prompt. The
 * DashboardListener callbacks (battery, card delete and move, switching to the parent location)
 * call the API and pass the results to the coordinator or rebuild the view model. viewModel exists
 * only after a load has succeeded, so the callbacks that touch it need that load first.
 */
package com.valretro.app.fragment.logged.dashboard

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.ItemTouchHelper

import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.valretro.app.R
import com.valretro.app.activity.BaseActivity
import com.valretro.app.adapter.dashboard.ParentDashboardAdapter
import com.valretro.app.coordinator.logged.dashboard.DashboardCoordinator
import com.valretro.app.fragment.logged.evline.BaseEVChargingFragment
import com.valretro.app.model.CardModel
import com.valretro.app.model.FirebaseAnalyticsEvent
import com.valretro.app.model.evcharging.EVChargingSessionModel
import com.valretro.app.model.event.EventFeedbackEnumModel
import com.valretro.app.service.api.ValretroApi
import com.valretro.app.service.api.method.deleteCard
import com.valretro.app.service.api.method.getActiveServiceLocation
import com.valretro.app.service.api.method.getAllCards
import com.valretro.app.service.api.method.getBattery
import com.valretro.app.service.api.method.getDashboard
import com.valretro.app.service.api.method.getInstalledDevices
import com.valretro.app.service.api.method.sendFeedback
import com.valretro.app.service.api.method.updateCard
import com.valretro.app.service.mqtt.MQTTSupervisor
import com.valretro.app.storage.ValretroPreferenceModel
import com.valretro.app.storage.activeServiceLocation
import com.valretro.app.storage.hasActiveServiceLocation
import com.valretro.app.storage.serviceLocations
import com.valretro.app.view.DashboardDragAndDropItemTouchHelperCallback
import com.valretro.app.view.recyclerview.ValretroStaggeredGridLayoutManager
import com.valretro.app.view.recyclerview.decoration.ParentDashboardDividerItemDecorator
import com.valretro.app.viewmodel.dashboard.DashboardViewModel
import com.valretro.app.viewmodel.whatsnew.WhatsNewViewModel
import com.trello.rxlifecycle2.kotlin.bindToLifecycle
import com.trello.rxlifecycle2.android.lifecycle.kotlin.bindToLifecycle as bindToLifecycleOwner

import java.util.Calendar

import kotlinx.android.synthetic.main.fragment_dashboard.*
import kotlinx.android.synthetic.main.fragment_dashboard.view.*

import timber.log.Timber

class DashboardFragment : BaseEVChargingFragment(), DashboardListener {

    companion object {
        private val TAG = DashboardFragment.toString()
        fun getTAG() = TAG
        /**
         * mode is set on the instance rather than through fragment arguments, and
         * DashboardFragment$$StateSaver saves and restores it across recreation.
         */
        fun newInstance(mode: DashboardFragmentModeEnumModel): DashboardFragment {
            val f = DashboardFragment()
            f.mode = mode
            return f
        }
    }

    // region Members
    private lateinit var staggeredGridLayoutManager: ValretroStaggeredGridLayoutManager
    /**
     * The adapter is created once with the fragment, so it outlives a recreated view;
     * initViewModel and deleteCard replace its items.
     */
    private var adapter: ParentDashboardAdapter = ParentDashboardAdapter()
    /**
     * Stays null until onCreateOptionsMenu runs, and setNotificationBadge does nothing while it is
     * null.
     */
    private var notificationMenuItem: MenuItem? = null
    // endregion

    // region StateSaver Properties
    var timestamp: Calendar = Calendar.getInstance()
    // endregion

    // region Properties

    lateinit var coordinator: DashboardNavigationCoordinator
    /**
     * Assigned only in initViewModel, after a successful card load; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var viewModel: DashboardViewModel

    /**
     * Must be set by newInstance or by state restore before initBehaviour or onCreateOptionsMenu
     * reads it.
     */
    lateinit var mode: DashboardFragmentModeEnumModel

    override var isParent = true
    override var titleResId: Int? = R.string.dashboard_title
    override var extendedToolbar: Boolean = true
    override var tabletFullWidth: Boolean = true
    // endregion

    // region Protected methods
    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The cast requires the host activity to be a BaseActivity; any other host throws
        // ClassCastException here.
        coordinator = DashboardCoordinator(activity as BaseActivity)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? = inflater.inflate(R.layout.fragment_dashboard, container, false)

    override fun initViews() {
        super.initViews()

        // Adds the check for the play services
        checkForPlayServices()

        // Init the Grid Recyclerview
        fragment_dashboard_list.initViewState(adapter.items.count() > 0)
        fragment_dashboard_list.adapter = adapter
        staggeredGridLayoutManager = ValretroStaggeredGridLayoutManager()
        fragment_dashboard_list.layoutManager = staggeredGridLayoutManager

        // drag & drop functionality
        val callback = DashboardDragAndDropItemTouchHelperCallback(adapter, this)
        // The callback receives the adapter and this fragment as its listener, so reorders made by
        // dragging can reach didMoveCard.
        ItemTouchHelper(callback).also { touchHelper ->
            touchHelper.attachToRecyclerView(fragment_dashboard_list)
        }

        // Init list decorator
        fragment_dashboard_list.addItemDecoration(ParentDashboardDividerItemDecorator(fragment_dashboard_list.context))

        // Init errors state view
        fragment_dashboard_error.setErrorButtonOnClickListener(View.OnClickListener {
            // Retry puts the list back into its loading state and then re-runs initBehaviour,
            // which fetches again for the current mode.
            fragment_dashboard_list.isLoading(true)
            initBehaviour()
        })

        // Registers the loader and error views so the list can switch between loading, content and
        // error states.
        fragment_dashboard_list.setLoaderView(fragment_dashboard_loader)
        fragment_dashboard_list.setErrorView(fragment_dashboard_error)
    }

    override fun initBehaviour() {
        super.initBehaviour()

        // Each load attempt, including a retry, resets the timestamp, and the state saver persists
        // it.
        timestamp = Calendar.getInstance()

        // Any mode other than FULL or ENTRY loads nothing, so the list stays in its initial state.
        when (mode) {
            DashboardFragmentModeEnumModel.FULL -> getFullDashboard()
            DashboardFragmentModeEnumModel.ENTRY -> getEntryDashboard()
            else -> {}
        }
    }

    // endregion

    // region Private methods
    private fun initViewModel(cards: MutableList<CardModel>) {
        // The fragment is passed three times to fill separate listener roles, and feedback is the
        // lambda defined below; the adapter then shows the view model's items.
        viewModel = DashboardViewModel(cards, coordinator, this, this, this, feedback, context, mode)
        adapter.items = viewModel.items
        adapter.notifyDataSetChanged()
        // A safe call is used because the response can arrive after the view has been destroyed.
        view?.fragment_dashboard_list?.hasContent(viewModel.items.count() > 0)
    }

    private fun getFullDashboard() {
        // Full mode fetches every card and binds the request to the list view's lifecycle, whereas
        // entry mode calls a different endpoint bound to the fragment's lifecycle.
        ValretroApi.instance.getAllCards()
                .bindToLifecycle(fragment_dashboard_list)
                .subscribe({
                    initViewModel(it.cards)
                    checkForWhatsNew()
                    checkForNPSScore()
                }, {
                    // On failure the what's-new and rating checks still run, so those prompts do
                    // not depend on the cards loading.
                    it.printStackTrace()
                    view?.fragment_dashboard_list?.error(it)
                    checkForWhatsNew()
                    checkForNPSScore()
                })
    }

    private fun getEntryDashboard() {
        ValretroApi.instance.getDashboard()
                .bindToLifecycleOwner(this)
                .subscribe({
                    initViewModel(it.cards)
                    checkForWhatsNew()
                    checkForNPSScore()
                }, {
                    it.printStackTrace()
                    view?.fragment_dashboard_list?.error(it)
                    checkForWhatsNew()
                    checkForNPSScore()
                })
    }
    // endregion

    // region EV charging session
    override fun updateEVChargingSessionInViewModel(session: EVChargingSessionModel) {
        // Relies on viewModel already existing, so a session update that arrives before the first
        // successful load throws.
        viewModel.currentSession = session
        viewModel.rebuild()
        adapter.notifyDataSetChanged()
    }
    // endregion

    // region DashboardListener implementation
    override fun getBattery(serial: String?) {
        // A null serial is ignored without making a request; on success the coordinator opens the
        // battery detail with the result.
        serial?.let {
            ValretroApi.instance.getBattery(it)
                    .bindToLifecycleOwner(this)
                    .subscribe({
                        coordinator.onGoToBatteryDetail(it)
                    }, {
                        Timber.e(it, "Can't get battery $serial")
                    })
        }
    }

    /**
     * Registers a handler for each menu item id and returns the menu resource that the base class
     * inflates.
     */
    override fun optionsMenu(): Int {
        addOptionsMenu(R.id.menu_dashboard_ev, coordinator::onGotoEvCharging)
        addOptionsMenu(R.id.menu_dashboard_homes, coordinator::onGotoSelectServiceLocations)
        addOptionsMenu(R.id.menu_dashboard_message, {
            logAnalyticsEvent(FirebaseAnalyticsEvent.didTapNotificationsBell)
            coordinator.onGotoNotifications()
        })
        return R.menu.menu_dashboard
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        // The EV charging entry is shown only in FULL mode.
        menu.findItem(R.id.menu_dashboard_ev).isVisible = (mode == DashboardFragmentModeEnumModel.FULL)

        notificationMenuItem = menu.findItem(R.id.menu_dashboard_message)
        // The badge is set both here and in onResume, so it reflects the notification flag after
        // the user returns from another screen.
        setNotificationBadge()
    }

    override fun onResume() {
        super.onResume()
        setNotificationBadge()

        setToolbarTitle()

        // Refreshes every card on each resume so they show any data changed while the fragment was
        // paused.
        adapter.notifyDataSetChanged()
    }

    private fun setNotificationBadge() {
        notificationMenuItem?.setIcon(if (ValretroPreferenceModel.hasNewNotifications) R.drawable.ic_notification_active else R.drawable.ic_notification)
    }

    private fun setToolbarTitle() {
        // With two or more stored service locations the title is the active location's name,
        // otherwise it is the default dashboard title; for example, one location in FULL mode
        // gives the default title.
        var title: String? = if (ValretroPreferenceModel.serviceLocations.count() > 1) {
            ValretroPreferenceModel.activeServiceLocation.name
        } else {
            getString(R.string.dashboard_title)
        }

        // In ENTRY mode with no active service location, the greeting, formatted with the stored
        // first name, replaces the earlier title; if there is no context, the earlier title is
        // kept.
        if (mode == DashboardFragmentModeEnumModel.ENTRY && !ValretroPreferenceModel.hasActiveServiceLocation()) {
            context?.getString(R.string.dashboard_entry_greeting)?.let {
                title = String.format(it, ValretroPreferenceModel.firstName)
            }
        }

        updateToolbarTitle(title = title)
    }
    // endregion

    // region Feedback callback for DashboardViewModel
    private val feedback: (evseId: String, eventEnumModel: EventFeedbackEnumModel) -> Unit = { evseId: String, eventEnumModel: EventFeedbackEnumModel ->
        ValretroApi.instance.sendFeedback(evseId, eventEnumModel)
                .bindToLifecycle(fragment_dashboard_list)
                .subscribe({

                }, {
                    // Success does nothing and failure is only logged; the adapter refresh after
                    // the request runs immediately, without waiting for the response.
                    Timber.e(it, "Can't send feedback for $evseId")
                })
        adapter.notifyDataSetChanged()
    }
    // endregion

    // region Helper methods
    private fun checkForPlayServices() {
        // The error dialog appears only for a user-resolvable failure and only while the shown
        // flag is false. Any failure sets the flag and success clears it, so a later failure can
        // show the dialog again.
        val googleAPI = GoogleApiAvailability.getInstance()
        val result = googleAPI.isGooglePlayServicesAvailable(requireContext())
        if (result != ConnectionResult.SUCCESS) {
            if (googleAPI.isUserResolvableError(result) &&
                    !ValretroPreferenceModel.alreadyShownPlayServiceDialog) {
                googleAPI.getErrorDialog(requireActivity(), result, 0)?.show()
            }

            ValretroPreferenceModel.alreadyShownPlayServiceDialog = true
        } else {
            ValretroPreferenceModel.alreadyShownPlayServiceDialog = false
        }
    }

    private fun checkForWhatsNew() {
        // The flag is set before navigating, so the what's-new screen opens at most once, and only
        // when there are items to show.
        if (!ValretroPreferenceModel.hasShownWhatsNew && WhatsNewViewModel.items.isNotEmpty()) {
            ValretroPreferenceModel.hasShownWhatsNew = true
            coordinator.onGotoWhatsNew()
        }
    }

    private fun checkForNPSScore() {
        val engagementCounter = ValretroPreferenceModel.engagementCounter
        // Because && binds tighter than ||, the non-zero test applies only to the multiple-of-50
        // check. The prompt fires at 15, 30, 50, 100 and so on; 0 and 45 do not trigger it.
        if (engagementCounter == 15 || engagementCounter == 30 || (engagementCounter % 50 == 0) && engagementCounter != 0) {
            coordinator.onGotoRateApp()
        }
    }
    // endregion

    override fun didTapGoToParentLocation(parentSLid: Int) {
        // After the parent location request succeeds, the MQTT connection and the device query
        // both use the active location read from preferences.
        ValretroApi.instance.getActiveServiceLocation(parentSLid)
                .bindToLifecycleOwner(this)
                .subscribe({
                    // An MQTT failure is only logged at debug level and does not stop the
                    // installed-devices request.
                    try {
                        // we need to change the MQTT connection
                        val supervisor = MQTTSupervisor.instance
                        supervisor.changeLocation(ValretroPreferenceModel.activeServiceLocation)
                    } catch (e: Exception) {
                        Timber.d("MQTT ${e.message}")
                    }

                    ValretroApi.instance.getInstalledDevices(ValretroPreferenceModel.activeServiceLocation)
                            .bindToLifecycleOwner(this)
                            .subscribe({
                                // The coordinator is told whether the new location has any
                                // installed devices; either request failing shows the same
                                // snackbar if the view still exists.
                                coordinator.didChangeLocation(it.isNotEmpty())
                            }, {
                                view?.let { safeView ->
                                    showSnackBar(it, safeView, R.string.dashboard_goto_parent_error_switching, null, 0)
                                }
                            })
                }, {
                    view?.let { safeView ->
                        showSnackBar(it, safeView, R.string.dashboard_goto_parent_error_switching, null, 0)
                    }
                })
    }

    override fun didTapDeleteCard(id: String) {
        deleteCard(id)
    }

    override fun didMoveCard(id: String, sequenceNumber: Int) {
        // Sends a card model carrying only the new sequence number; both success and error are
        // ignored.
        val cardModel = CardModel(sequenceNumber = sequenceNumber)
        ValretroApi.instance.updateCard(id, cardModel)
                .bindToLifecycleOwner(this)
                .subscribe({}, {})
    }

    private fun deleteCard(id: String) {
        ValretroApi.instance.deleteCard(id)
                .bindToLifecycleOwner(this)
                .subscribe({
                    // The response carries the remaining cards. The view model is rebuilt from
                    // them, and the adapter is given its items again before the refresh.
                    viewModel.rebuild(it.cards)
                    adapter.items = viewModel.items
                    adapter.notifyDataSetChanged()
                }, {
                    view?.let { safeView ->
                        showSnackBar(it, safeView, R.string.dashboard_card_delete_error_message, null, 0)
                    }
                })
    }
}
