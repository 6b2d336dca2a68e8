/*
 * Shows a list of farms and farm users, and when one is tapped, stores the chosen farm's URLs
 * (plus a user's credentials) in preferences and runs three chained API calls: load the app
 * config, initialize, then fetch the installed devices for the active service location. The
 * coordinator built in onAttach then opens the dashboard, passing whether any devices came back,
 * or opens the welcome screen. initViews sets up the list, and initBehaviour builds the view model
 * with this fragment as its listener, so taps on list items come back through the two
 * FarmSelectionListener methods.
 */
package com.valretro.app.fragment.nonlogged

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chibatching.kotpref.blockingBulk
import com.valretro.app.R
import com.valretro.app.activity.BaseActivity
import com.valretro.app.adapter.base.GeneralListItemAdapter
import com.valretro.app.coordinator.nonlogged.FarmSelectionCoordinator
import com.valretro.app.fragment.base.BaseValretroFragment
import com.valretro.app.service.api.ValretroApi
import com.valretro.app.service.api.method.initialize
import com.valretro.app.service.api.method.loadAppConfig
import com.valretro.app.service.api.method.getInstalledDevices
import com.valretro.app.storage.ValretroPreferenceModel
import com.valretro.app.storage.activeServiceLocation
import com.valretro.app.view.progress.ValretroProgressView
import com.valretro.app.view.recyclerview.decoration.GeneralItemDecorator
import com.valretro.app.viewmodel.farmselection.Farm
import com.valretro.app.viewmodel.farmselection.FarmSelectionViewModel
import com.valretro.app.viewmodel.farmselection.FarmUser
import com.valretro.app.visibility
import com.trello.rxlifecycle2.android.lifecycle.kotlin.bindToLifecycle
import com.trello.rxlifecycle2.kotlin.bindToLifecycle

class FarmSelectionFragment : BaseValretroFragment(), FarmSelectionListener {
    companion object {
        val TAG : String = this.toString()

        /**
         * The flag is set straight on the new instance before it is attached, so onAttach reads
         * the chosen value when it builds the coordinator.
         */
        fun newInstance(onlyFarmSelection : Boolean) : FarmSelectionFragment {
            val fragment = FarmSelectionFragment()
            fragment.onlyFarmSelection = onlyFarmSelection
            return fragment
        }
    }

    // Dependencies
    lateinit var coordinator : FarmSelectionNavigationCoordinator
    /**
     * Created in initBehaviour, and its items list is the data the adapter shows.
     */
    lateinit var viewModel : FarmSelectionViewModel

    // Parameters
    var onlyFarmSelection = false

    /**
     * Looked up from the fragment's view on first access and kept after that, so the first access
     * must come after onCreateView has returned the layout.
     */
    private val loader by lazy { view?.findViewById<ValretroProgressView>(R.id.fragment_farm_selection_loader) }
    private val recyclerView by lazy { view?.findViewById<RecyclerView>(R.id.fragment_farm_selection_list) }
    private lateinit var adapter : GeneralListItemAdapter
    private lateinit var linearLayoutManager : LinearLayoutManager

    /**
     * The coordinator is built here, before any click callback can run, and the host activity must
     * be a BaseActivity or the cast throws.
     */
    override fun onAttach(context : Context) {
        super.onAttach(context)

        // Manual dependency injection
        coordinator =
                FarmSelectionCoordinator(activity as BaseActivity, onlyFarmSelection)
    }

    override fun onCreateView(inflater : LayoutInflater, container : ViewGroup?, savedInstanceState : Bundle?) : View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_farm_selection, container, false)
    }

    override fun initViews() {
        super.initViews()

        // The loader stays hidden until a farm or user is tapped.
        loader!!.visibility(false)

        linearLayoutManager = LinearLayoutManager(activity)
        recyclerView!!.layoutManager = linearLayoutManager
        recyclerView!!.addItemDecoration(GeneralItemDecorator(recyclerView!!.context, dividerResId = R.drawable.list_item_divider_transparent))
    }

    override fun initBehaviour() {
        super.initBehaviour()

        // Initialize view model
        viewModel = FarmSelectionViewModel(this, onlyFarmSelection)

        // Initialize adapter and assign it
        adapter = GeneralListItemAdapter(viewModel.items)
        // The adapter is attached only after the view model exists, because its items come from
        // viewModel.items.
        view?.findViewById<RecyclerView>(R.id.fragment_farm_selection_list)!!
                .adapter = adapter
    }

    override fun onClickFarmSelection(farm : Farm) {
        view?.findViewById<View>(R.id.fragment_farm_selection_loader)!!.visibility(true)

        // Both URLs are written in one blocking batch before any of the API calls below start.
        ValretroPreferenceModel.blockingBulk {
            appConfigApiUrl = farm.url
            apiUrl = farm.defaultApiUrl.url
        }

        ValretroApi.farmSelection.reset()

        // Each step starts only after the previous one succeeds. The first two are bound to the
        // loader view's lifecycle and the last to the fragment's.
        ValretroApi.instance.loadAppConfig()
                .bindToLifecycle(view?.findViewById<View>(R.id.fragment_farm_selection_loader)!!)
                .subscribe({
                    ValretroApi.instance.initialize(context)
                            .bindToLifecycle(view?.findViewById<View>(R.id.fragment_farm_selection_loader)!!)
                            .subscribe({
                                ValretroApi.instance.getInstalledDevices(ValretroPreferenceModel.activeServiceLocation)
                                        .bindToLifecycle(this)
                                        .subscribe({
                                            // The dashboard flag is true only for a non-empty
                                            // device list. For example, two devices gives true and
                                            // zero devices gives false.
                                            loader!!.visibility(false)

                                            // Navigate to dashboard
                                            coordinator.onGotoDashboard(it.isNotEmpty())
                                        }, {
                                            // A failed device lookup still opens the dashboard,
                                            // treated as having no devices.
                                            loader!!.visibility(false)
                                            coordinator.onGotoDashboard(false)
                                        })
                            }, {
                                // An invalid user type shows a dialog and an invalid app version
                                // sends a broadcast. Every other failure, login related or not,
                                // returns to the welcome screen.
                                loader?.visibility(false)

                                // There's an error
                                if (it is LoginErrorException) {
                                    when (it.loginErrorType) {
                                        LoginErrorTypeEnumModel.INVALID_USER_TYPE -> showErrorDialog(R.string.error_message_login_user_role)
                                        LoginErrorTypeEnumModel.INVALID_APP_VERSION -> sendAppVersionBroadcast()
                                        else -> coordinator.onGotoWelcome()
                                    }
                                } else
                                    coordinator.onGotoWelcome()
                            })
                }, { error ->
                    loader!!.visibility(false)

                    // A config failure keeps the user on this screen with a snackbar, so another
                    // farm can be picked.
                    view?.let { showSnackBar(error, it, R.string.error_farm_selection, duration = -1) }
                })
    }

    /**
     * Stores the user's credentials, then reuses the farm flow with that user's farm, which shows
     * the loader again.
     */
    override fun onClickUserSelection(user : FarmUser) {
        loader!!.visibility(true)

        ValretroPreferenceModel.blockingBulk {
            userName = user.userName
            password = user.password
        }

        onClickFarmSelection(user.farm)
    }
}
