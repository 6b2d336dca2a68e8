/*
 * Lists the user's plugs so each can be linked to or unlinked from one scene. initBehaviour
 * fetches the plugs from the API, bound to the fragment's lifecycle. It rebuilds the view model
 * from the plugs, the scene and this fragment as its DeviceSelectApiListener, then feeds the view
 * model's items to the card adapter. selectDevice sends a link or unlink request; on success it
 * updates the view model, on failure it shows a snackbar, and both paths refresh the adapter. The
 * scene has to be set through newInstance or state restore before initBehaviour reads it.
 */
package com.valretro.app.fragment.logged.homecontrol.devices

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.android.material.snackbar.Snackbar
import com.valretro.app.R
import com.valretro.app.adapter.base.GeneralCardAdapter
import com.valretro.app.fragment.base.BaseValretroFragment
import com.valretro.app.model.homecontrol.PlugModel
import com.valretro.app.model.homecontrol.SceneModel
import com.valretro.app.service.api.ValretroApi
import com.valretro.app.service.api.method.plugs
import com.valretro.app.service.api.method.linkPlugToScene
import com.valretro.app.service.api.method.unlinkPlugToScene
import com.valretro.app.view.recyclerview.decoration.GeneralOnlyCardDividerItemDecorator
import com.valretro.app.viewmodel.homecontrol.devices.HomeControlDevicesSelectViewModel
import com.trello.rxlifecycle2.android.lifecycle.kotlin.bindToLifecycle
import kotlinx.android.synthetic.main.fragment_home_control_devices_select.*

class HomeControlDevicesSelectFragment : BaseValretroFragment(), DeviceSelectApiListener {

    companion object {
        /**
         * Sets scene right after construction; the state saver puts it back when the fragment is
         * recreated.
         */
        fun newInstance(scene: SceneModel): HomeControlDevicesSelectFragment {
            return HomeControlDevicesSelectFragment()
                .also { it.scene = scene }
        }

        val TAG: String = toString()
    }

    override var titleResId: Int? = R.string.home_control_device_select

    private lateinit var linearLayoutManager: LinearLayoutManager

    lateinit var scene: SceneModel

    private var adapter = GeneralCardAdapter()

    lateinit var viewModel: HomeControlDevicesSelectViewModel

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_home_control_devices_select, container, false)
    }

    override fun initViews() {
        super.initViews()

        fragment_home_control_devices_select_list.initViewState(adapter.items.size > 0)
        fragment_home_control_devices_select_list.setAdapter(adapter)

        linearLayoutManager = LinearLayoutManager(activity)
        fragment_home_control_devices_select_list.layoutManager = linearLayoutManager
        // Retry shows the loader and reruns initBehaviour, which fetches the plugs again and
        // builds a fresh view model.
        fragment_home_control_devices_select_error.setErrorButtonOnClickListener {
            fragment_home_control_devices_select_list.isLoading(true)
            initBehaviour()
        }
        fragment_home_control_devices_select_list.addItemDecoration(GeneralOnlyCardDividerItemDecorator(fragment_home_control_devices_select_list.context))

        fragment_home_control_devices_select_list.setLoaderView(fragment_home_control_devices_select_loader)
        fragment_home_control_devices_select_list.setEmptyView(fragment_home_control_devices_select_empty)
        fragment_home_control_devices_select_list.setErrorView(fragment_home_control_devices_select_error)
    }

    override fun initBehaviour() {
        super.initBehaviour()

        // bindToLifecycle ties the subscription to the fragment's lifecycle, so the callbacks stop
        // once that lifecycle ends.
        ValretroApi
            .instance
            .plugs
            .bindToLifecycle(this)
            .subscribe({ plugs ->
                viewModel = HomeControlDevicesSelectViewModel(plugs, scene, this)

                adapter.items = viewModel.items
                adapter.notifyDataSetChanged()
                fragment_home_control_devices_select_list.hasContent(viewModel.items.size > 0)
            }, { error -> fragment_home_control_devices_select_list?.error(error) })
    }

    override fun selectDevice(plug: PlugModel, selected: Boolean) {
        // true sends a link request for the plug to the scene, false an unlink request; local
        // state changes only after the server call succeeds.
        if (selected) {
            ValretroApi.instance.linkPlugToScene(scene.id, plug)
                .bindToLifecycle(this)
                .subscribe(
                    {
                        // Records the new linked state for this plug id only once the API call has
                        // succeeded.
                        viewModel.changeDeviceState(plug.id, selected)
                        adapter.notifyDataSetChanged()
                    },
                    { error ->
                        view?.let {
                            // Shown only while the fragment still has a view, with the
                            // link-specific error message.
                            showSnackBar(
                                error,
                                it,
                                R.string.home_control_devices_select_link_error, duration = Snackbar.LENGTH_SHORT
                            )
                        }
                        // Refreshes the rows even though the view model was not changed, so they
                        // redraw from its current state.
                        adapter.notifyDataSetChanged()
                    })
        } else if (!selected) {
            ValretroApi.instance.unlinkPlugToScene(scene.id, plug)
                .bindToLifecycle(this)
                .subscribe(
                    {
                        viewModel.changeDeviceState(plug.id, selected)
                        adapter.notifyDataSetChanged()
                    },
                    { error ->
                        view?.let {
                            // Same handling as for linking, but with the unlink error message.
                            showSnackBar(
                                error,
                                it,
                                R.string.home_control_devices_select_unlink_error, duration = Snackbar.LENGTH_SHORT
                            )
                        }
                        adapter.notifyDataSetChanged()
                    })
        }
    }
}
