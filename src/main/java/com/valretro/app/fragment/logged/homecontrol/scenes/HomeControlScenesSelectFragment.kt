/*
 * Lists the scenes a given plug can belong to and links or unlinks the plug on the server when a
 * scene's selection changes. initViews wires the list to its loader, empty and error views.
 * initBehaviour then fetches all scenes and builds a view model from them, the plug's id and this
 * fragment. Its items feed the adapter. selectScene is this fragment's SceneSelectApiListener
 * callback: it calls the link or unlink API and only then updates the view model and redraws. It
 * reads viewModel, so it depends on a successful scene load first.
 */
package com.valretro.app.fragment.logged.homecontrol.scenes

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import com.evernote.android.state.State
import com.valretro.app.R
import com.valretro.app.adapter.base.GeneralCardAdapter
import com.valretro.app.fragment.base.BaseValretroFragment
import com.valretro.app.model.homecontrol.PlugModel
import com.valretro.app.service.api.ValretroApi
import com.valretro.app.service.api.method.getAllScenes
import com.valretro.app.service.api.method.linkPlugToScene
import com.valretro.app.service.api.method.unlinkPlugToScene
import com.valretro.app.view.recyclerview.decoration.GeneralOnlyCardDividerItemDecorator
import com.valretro.app.viewmodel.homecontrol.scenes.HomeControlScenesSelectViewModel
import com.trello.rxlifecycle2.android.lifecycle.kotlin.bindToLifecycle
import kotlinx.android.synthetic.main.fragment_home_control_scenes_select.*

class HomeControlScenesSelectFragment : BaseValretroFragment(), SceneSelectApiListener {

    companion object {
        /**
         * Built from the companion object's string form rather than a literal.
         */
        val TAG: String = Companion.toString()

        fun newInstance(plug: PlugModel): HomeControlScenesSelectFragment {
            return HomeControlScenesSelectFragment().apply { this.plug = plug }
        }
    }

    override var titleResId: Int? = R.string.home_control_scene_select_title
    // Assigned only when getAllScenes succeeds; reading it earlier throws
    // UninitializedPropertyAccessException.
    lateinit var viewModel: HomeControlScenesSelectViewModel
    // Created with the fragment, so it keeps its items when only the view is rebuilt.
    private var adapter: GeneralCardAdapter = GeneralCardAdapter()
    private lateinit var linearLayoutManager: LinearLayoutManager

    // Saved and restored under the key "plug" by the generated StateSaver.
    @State
    lateinit var plug: PlugModel

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_home_control_scenes_select, container, false)
    }

    override fun initViews() {
        super.initViews()

        // Passes whether the adapter already holds items from an earlier load, so a rebuilt view
        // can start from that state instead of assuming an empty list.
        fragment_home_control_scenes_select_list.initViewState(adapter.items.isNotEmpty())
        fragment_home_control_scenes_select_list.adapter = this.adapter
        linearLayoutManager = LinearLayoutManager(activity)
        fragment_home_control_scenes_select_list.layoutManager = linearLayoutManager
        // Retry puts the list back into loading and repeats the whole fetch, including
        // super.initBehaviour.
        fragment_home_control_scenes_select_error.setErrorButtonOnClickListener {
            fragment_home_control_scenes_select_list.isLoading(true)
            initBehaviour()
        }
        fragment_home_control_scenes_select_list.addItemDecoration(GeneralOnlyCardDividerItemDecorator(fragment_home_control_scenes_select_list.context))
        // These three views are what the list switches between for loading, no items and failure.
        fragment_home_control_scenes_select_list.setLoaderView(fragment_home_control_scenes_select_loader)
        fragment_home_control_scenes_select_list.setEmptyView(fragment_home_control_scenes_select_empty)
        fragment_home_control_scenes_select_list.setErrorView(fragment_home_control_scenes_select_error)
    }

    override fun initBehaviour() {
        super.initBehaviour()
        // bindToLifecycle ends the subscription with the fragment's lifecycle, so callbacks stop
        // once it is torn down.
        ValretroApi.instance.getAllScenes()
                .bindToLifecycle(this)
                .subscribe({
                    // A fresh view model replaces any earlier one on each load or retry.
                    viewModel = HomeControlScenesSelectViewModel(it, plug.id, this, context)
                    adapter.items = viewModel.items
                    adapter.notifyDataSetChanged()
                    fragment_home_control_scenes_select_list.hasContent(viewModel.items.isNotEmpty())
                }, {
                    // Safe call because the synthetic view lookup yields null when the fragment's
                    // view is already gone.
                    fragment_home_control_scenes_select_list?.error(it)
                })
    }

    /* ------------------------------------
     * API calls
     * ------------------------------------ */

    override fun selectScene(sceneId: String, selected: Boolean) {
        if (selected) {
            ValretroApi.instance.linkPlugToScene(sceneId, plug)
                    .bindToLifecycle(this)
                    .subscribe({
                        // Local state changes only after the server confirms, so the list mirrors
                        // the server.
                        viewModel.changeSceneState(sceneId, selected)
                        adapter.notifyDataSetChanged()
                    }, { error ->
                        view?.let { showSnackBar(error, it, R.string.home_control_scene_select_link_error, duration = -1) }
                        // Rebinding from the view model's unchanged state makes the row show the
                        // scene's previous selection again.
                        adapter.notifyDataSetChanged()
                    })
        } else if (!selected) {
            ValretroApi.instance.unlinkPlugToScene(sceneId, plug)
                    .bindToLifecycle(this)
                    .subscribe({
                        viewModel.changeSceneState(sceneId, selected)
                        adapter.notifyDataSetChanged()
                    }, { error ->
                        view?.let { showSnackBar(error, it, R.string.home_control_scene_select_unlink_error, duration = -1) }
                        adapter.notifyDataSetChanged()
                    })
        }
    }


}
