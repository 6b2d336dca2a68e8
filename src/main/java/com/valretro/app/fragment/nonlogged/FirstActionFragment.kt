/*
 * Shows a card list of first actions and, when apply is clicked, sends the chosen one to a
 * navigation coordinator. newInstance sets the coordinator and type; after recreation, type comes
 * back from saved state and onCreateView builds a coordinator. initViews wires the RecyclerView to
 * the fragment's adapter, then initBehaviour builds the view model, gives its items to that
 * adapter and copies each selection into selected. type is lateinit, so it must be set before
 * onCreateView, the back getters or optionsMenu read it.
 */
package com.valretro.app.fragment.nonlogged

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager

import com.valretro.app.R
import com.valretro.app.activity.BaseActivity
import com.valretro.app.adapter.base.GeneralCardAdapter
import com.valretro.app.coordinator.logged.dashboard.DashboardCoordinator
import com.valretro.app.coordinator.nonlogged.SignUpCoordinator
import com.valretro.app.fragment.base.BaseValretroFragment
import com.valretro.app.model.UserTypeEnumModel
import com.valretro.app.service.api.ValretroApi
import com.valretro.app.service.api.method.getOrganizations
import com.valretro.app.service.api.method.logout
import com.valretro.app.storage.ValretroPreferenceModel
import com.valretro.app.storage.getUserType
import com.valretro.app.storage.storeOrganizations
import com.valretro.app.view.recyclerview.GenericRecyclerView
import com.valretro.app.view.recyclerview.decoration.InstallConfigurationDividerItemDecorator
import com.valretro.app.viewmodel.FirstActionViewModel
import com.trello.rxlifecycle2.android.lifecycle.kotlin.bindToLifecycle

import timber.log.Timber

class FirstActionFragment : BaseValretroFragment(), FirstActionListener {

    lateinit var viewModel: FirstActionViewModel

    /**
     * The user's current pick, copied from the view model; null means nothing is picked, and apply
     * then does nothing.
     */
    var selected: FirstActionEnumModel? = null
    /**
     * Set by newInstance or by restored state, and read by the back getters, onCreateView, the
     * view model, didClickApply and optionsMenu.
     */
    lateinit var type: FirstActionTypeEnumModel

    lateinit var coordinator: FirstActionFragmentNavigationCoordinator

    /**
     * Going back is not offered while setting up a new account
     */
    override var isBackArrowEnabled: Boolean = false
        get() = type != FirstActionTypeEnumModel.NEW_ACCOUNT
    /**
     * Reads type, so calling it before type is set throws UninitializedPropertyAccessException.
     */
    override var shouldAllowHardwareBack: Boolean = false
        get() = type != FirstActionTypeEnumModel.NEW_ACCOUNT

    lateinit var linearLayoutManager: LinearLayoutManager

    /**
     * Created with the fragment, so the same instance is attached in initViews and filled in
     * initBehaviour.
     */
    var adapter: GeneralCardAdapter = GeneralCardAdapter()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // A recreated instance has no coordinator from newInstance, so it builds one from the
        // activity: sign-up's for NEW_ACCOUNT, which only sign-up shows, else the dashboard's,
        // which handles both location types (the homes list's acts the same on NEW_LOCATION).
        if (!::coordinator.isInitialized) {
            coordinator = if (type == FirstActionTypeEnumModel.NEW_ACCOUNT) SignUpCoordinator(activity as BaseActivity)
                    else DashboardCoordinator(activity as BaseActivity)
        }
        return inflater.inflate(
                R.layout.fragment_first_action, container, false)
    }

    override fun initViews() {
        super.initViews()

        linearLayoutManager = LinearLayoutManager(activity)
        view!!.findViewById<GenericRecyclerView>(R.id.fragment_first_action_recyclerview)!!.run {
            layoutManager = linearLayoutManager
            // The label is needed because inside run, a bare adapter would mean the RecyclerView's
            // own property.
            adapter = this@FirstActionFragment.adapter
            addItemDecoration(InstallConfigurationDividerItemDecorator(context))
        }
    }

    override fun initBehaviour() {
        super.initBehaviour()

        // Passes the restored selection and type, a callback that redraws the whole list, and the
        // fragment as its FirstActionListener.
        viewModel = FirstActionViewModel(selected, type, { adapter.notifyDataSetChanged() }, this)
        // Gives the view model's items to the adapter; later changes reach the screen through the
        // notifyDataSetChanged callback above.
        adapter.items = viewModel.items

        // Assigning the adapter again makes the RecyclerView lay out the list anew now that it has
        // items.
        view!!.findViewById<GenericRecyclerView>(R.id.fragment_first_action_recyclerview)!!.run {
            adapter = this@FirstActionFragment.adapter
        }

        // Keeps selected current, so didClickApply and the state saver both see the latest pick.
        viewModel.selected.subscribe {
            selected = it
        }

        // Only multisite helpdesk users fetch organizations.
        if (ValretroPreferenceModel.getUserType() == UserTypeEnumModel.MULTISITE_HELPDESK) {
            fetchOrganizations()
        }
    }

    /**
     * INSTALL_MONITOR also passes type so the coordinator can tell which context the install
     * starts from; a null selection is a no-op.
     */
    override fun didClickApply() {
        when(selected) {
            FirstActionEnumModel.CHARGE_EV ->
                coordinator.didSelectStartChargingEV()
            FirstActionEnumModel.INSTALL_MONITOR ->
                coordinator.didSelectInstallFirstMonitor(type)
            FirstActionEnumModel.INSTALL_EV_BASE ->
                coordinator.didSelectInstallEvBase()
            null -> {}
        }
    }

    /**
     * Successful results are stored in preferences; a failure is only logged, and the request is
     * disposed with the fragment's lifecycle.
     */
    private fun fetchOrganizations() {
        ValretroApi.instance.getOrganizations()
                .bindToLifecycle(this)
                .subscribe(
                        { ValretroPreferenceModel.storeOrganizations(it) },
                        { Timber.e("Failed to get organizations") }
                )
    }

    /**
     * NEW_ACCOUNT gets its own menu with a logout action; every other type uses the base menu.
     */
    override fun optionsMenu(): Int {
        return when (type) {
            FirstActionTypeEnumModel.NEW_ACCOUNT -> {
                addOptionsMenu(R.id.menu_logout) {
                    // Both success and error call didClickLogout, so the user leaves this screen
                    // even when the logout request fails.
                    ValretroApi.instance.logout()
                            .bindToLifecycle(this)
                            .subscribe(
                                    { coordinator.didClickLogout() },
                                    { coordinator.didClickLogout() }
                            )
                }
                R.menu.menu_first_action
            }
            else -> super.optionsMenu()
        }
    }

    companion object {

        /** Fragment tag  */
        val TAG: String = toString()

        /**
         * The coordinator is set here; a recreated instance builds its own in onCreateView, while
         * type is also restored from saved state.
         */
        fun newInstance(coordinator: FirstActionFragmentNavigationCoordinator,
                        type: FirstActionTypeEnumModel): FirstActionFragment {
            val f = FirstActionFragment()
            f.coordinator = coordinator
            // Must be set here, since the fragment's getters and onCreateView read type before any
            // saved state exists on first creation.
            f.type = type
            return f
        }
    }
}
