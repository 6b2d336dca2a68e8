/*
 * Shows the active location's scenes in a recycler list that switches between loader, empty, error
 * and content views. onAttach builds the navigation coordinator, initViews wires the adapter,
 * layout manager, divider and state views, and initBehaviour either shows a disabled message or
 * fetches the scenes and fills the adapter from a view model built over them. Adding a scene, from
 * the empty view's button or the floating button, goes to the coordinator only when the
 * preferences allow actions; otherwise a read-only error is shown. The error view's retry button
 * reruns initBehaviour.
 */
package com.valretro.app.fragment.logged.homecontrol.scenes

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.jakewharton.rxbinding3.view.clicks
import com.valretro.app.R
import com.valretro.app.activity.BaseActivity
import com.valretro.app.adapter.homecontrol.scenes.HomeControlScenesAdapter
import com.valretro.app.coordinator.logged.etc.ScenesControlCoordinator
import com.valretro.app.fragment.base.BaseValretroFragment
import com.valretro.app.service.api.ValretroApi
import com.valretro.app.service.api.method.getAllScenes
import com.valretro.app.storage.ValretroPreferenceModel
import com.valretro.app.storage.canPerformAction
import com.valretro.app.storage.getActiveServiceLocation
import com.valretro.app.util.FABScrollBehavior
import com.valretro.app.view.progress.ValretroProgressView
import com.valretro.app.view.recyclerview.GenericRecyclerView
import com.valretro.app.view.recyclerview.decoration.GeneralOnlyCardDividerItemDecorator
import com.valretro.app.view.recyclerview.state.RecyclerEmptyView
import com.valretro.app.view.recyclerview.state.RecyclerErrorView
import com.valretro.app.viewmodel.homecontrol.scenes.HomeControlScenesViewModel
import com.valretro.app.visibility
import com.trello.rxlifecycle2.kotlin.bindToLifecycle

class HomeControlScenesFragment : BaseValretroFragment() {

    companion object {
        val TAG: String = HomeControlScenesFragment.toString()

        fun newInstance(): HomeControlScenesFragment {
            return HomeControlScenesFragment()
        }
    }

    /**
     * Set in onAttach, so it exists before initBehaviour builds the view model and before any
     * add-scene click can reach it.
     */
    lateinit var coordinator: HomeControlScenesNavigationCoordinator
    private lateinit var linearLayoutManager: LinearLayoutManager
    /**
     * Replaced on every successful load; reading it before the first load succeeds throws, as it
     * is lateinit.
     */
    lateinit var viewModel: HomeControlScenesViewModel
    /**
     * Created with the fragment rather than the view, so after the view is recreated it still
     * holds the last loaded items.
     */
    private var adapter : HomeControlScenesAdapter = HomeControlScenesAdapter()

    override var isParent: Boolean = false

    override var titleResId: Int? = R.string.etc_control_all_option_scenes

    override fun onAttach(context: Context) {
        super.onAttach(context)

        // The cast throws if the host activity is not a BaseActivity.
        var activity = activity as BaseActivity
        coordinator = ScenesControlCoordinator(activity)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_home_control_scenes, container, false)
    }

    override fun initViews() {
        super.initViews()

        // The starting state depends on items already held by the adapter: on a first open the
        // count is 0, so false is passed.
        view!!.findViewById<GenericRecyclerView>(R.id.fragment_home_control_scenes_list).initViewState(adapter.items.count() > 0)
        view!!.findViewById<GenericRecyclerView>(R.id.fragment_home_control_scenes_list).apply{
            this.adapter = this@HomeControlScenesFragment.adapter
        }

        linearLayoutManager = LinearLayoutManager(activity)
        view!!.findViewById<GenericRecyclerView>(R.id.fragment_home_control_scenes_list).apply {
            this.layoutManager = linearLayoutManager
        }
        
        val emptyMessage = context?.getString(R.string.home_control_scenes_empty_message)
        ValretroPreferenceModel.getActiveServiceLocation().deviceType?.supportsControl()
        // Without a context the empty view keeps whatever message the layout gives it.
        if (emptyMessage != null) {
            view!!.findViewById<RecyclerEmptyView>(R.id.fragment_home_control_scenes_empty).setMessage(emptyMessage)
        }

        view!!.findViewById<RecyclerEmptyView>(R.id.fragment_home_control_scenes_empty).apply {
            this.setButtonOnClickListener {
                if (ValretroPreferenceModel.canPerformAction()) {
                    coordinator.onGotoAddScene()
                } else {
                    showReadOnlyError()
                }
            }
        }

        view!!.findViewById<RecyclerErrorView>(R.id.fragment_home_control_scenes_error).apply {
            this.setErrorButtonOnClickListener {
                // Puts the list back into its loading state before the reload.
                this@HomeControlScenesFragment.view!!.findViewById<GenericRecyclerView>(R.id.fragment_home_control_scenes_list).isLoading(true)
                initBehaviour()
            }
        }

        // The divider and the loader, empty and error views are attached only when the list has a
        // context.
        view!!.findViewById<GenericRecyclerView>(R.id.fragment_home_control_scenes_list).context?.let {
            val dividerItemDecoration = GeneralOnlyCardDividerItemDecorator(it)
            view!!.findViewById<GenericRecyclerView>(R.id.fragment_home_control_scenes_list).apply {
                this.addItemDecoration(dividerItemDecoration)
                this.setLoaderView(this@HomeControlScenesFragment.view!!.findViewById<ValretroProgressView>(R.id.fragment_home_control_scenes_loader))
                this.setEmptyView(this@HomeControlScenesFragment.view!!.findViewById<RecyclerEmptyView>(R.id.fragment_home_control_scenes_empty))
                this.setErrorView(this@HomeControlScenesFragment.view!!.findViewById<RecyclerErrorView>(R.id.fragment_home_control_scenes_error))
            }
        }
    }

    override fun initBehaviour() {
        super.initBehaviour()

        // Only a device type that explicitly lacks control support disables the list
        if (ValretroPreferenceModel.getActiveServiceLocation().deviceType?.supportsControl() == false) {
            showDisabledView()
        } else {
            var loadScenesObservable = ValretroApi.instance.getAllScenes()

            // The subscription is bound to the list view, so results arriving after that view goes
            // away are dropped.
            loadScenesObservable.bindToLifecycle(view!!.findViewById<View>(R.id.fragment_home_control_scenes_list))
                .subscribe({ scenes ->

                    this@HomeControlScenesFragment.viewModel = HomeControlScenesViewModel(scenes, coordinator, context!!)

                    adapter.apply {
                        // The items are replaced as a whole, so every row is rebound, not just
                        // changed ones.
                        this.items = this@HomeControlScenesFragment.viewModel.items
                        this.notifyDataSetChanged()
                    }

                    // With zero scenes this shows the empty view, whose button is the way to add
                    // the first scene.
                    view!!.findViewById<GenericRecyclerView>(R.id.fragment_home_control_scenes_list).hasContent(this@HomeControlScenesFragment.viewModel.items.size > 0)

                    // We cannot add scenes to a location that does not support control.
                    if(this.viewModel.items.count() > 0 && ValretroPreferenceModel.getActiveServiceLocation().deviceType?.supportsControl() == true)
                    {
                        // The floating button appears only with at least one scene and support
                        // reported as true; a null device type leaves it hidden.
                        view!!.findViewById<View>(R.id.fragment_home_control_scenes_fab).visibility(true)

                        val fabScrollBehavior = FABScrollBehavior(view!!.findViewById<FloatingActionButton>(R.id.fragment_home_control_scenes_fab)!!)
                        view!!.findViewById<GenericRecyclerView>(R.id.fragment_home_control_scenes_list).addOnScrollListener(fabScrollBehavior)

                        view!!.findViewById<View>(R.id.fragment_home_control_scenes_fab).clicks()
                            .subscribe {
                                if (ValretroPreferenceModel.canPerformAction()) {
                                    coordinator.onGotoAddScene()
                                } else {
                                    showReadOnlyError()
                                }
                            }
                    }
                }, { throwable : Throwable ->
                    view?.findViewById<GenericRecyclerView>(R.id.fragment_home_control_scenes_list)?.error(throwable)
                })
        }
    }

    /**
     * Used instead of loading when the device type reports no control support.
     */
    private fun showDisabledView() {
        // The organization's support contact fills the message, with an empty string when there is
        // no organization or contact entry.
        context?.let { context ->
            view!!.findViewById<RecyclerEmptyView>(R.id.fragment_home_control_scenes_empty).setMessage(String.format(
                context.getString(R.string.home_control_automations_disabled_message),
                ValretroPreferenceModel.getActiveServiceLocation().organization?.supportContactEntry ?: "")
            )
        }

        // Hiding the button means the empty view offers no add-scene action here.
        view!!.findViewById<RecyclerEmptyView>(R.id.fragment_home_control_scenes_empty).isButtonVisible(false)
        view!!.findViewById<GenericRecyclerView>(R.id.fragment_home_control_scenes_list).hasContent(false)
    }
}
