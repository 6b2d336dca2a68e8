/*
 * Shows the details of one device as a list. The device arrives through newInstance or restored
 * state, initViews sets up the list views, and initBehaviour fetches the device's data from the
 * API by its id. Each successful response builds a new FroggeeDetailViewModel, and its items
 * replace the adapter's items. A failure switches the list to its error view, whose button loads
 * again. The coordinator is created on attach and handed to each view model.
 */
package com.valretro.app.fragment.logged.profileoptions.devices.froggee

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import com.valretro.app.R
import com.valretro.app.activity.BaseActivity
import com.valretro.app.adapter.base.GeneralListItemAdapter
import com.valretro.app.coordinator.logged.devices.MyValretroDevicesCoordinator
import com.valretro.app.fragment.base.BaseValretroFragment
import com.valretro.app.fragment.logged.profileoptions.devices.DeviceDetailNavigationCoordinator
import com.valretro.app.model.DeviceModel
import com.valretro.app.service.api.ValretroApi
import com.valretro.app.service.api.method.getFroggee
import com.valretro.app.view.recyclerview.decoration.GeneralItemDecorator
import com.valretro.app.viewmodel.profileoptions.myfroggees.FroggeeDetailViewModel
import com.trello.rxlifecycle2.android.lifecycle.kotlin.bindToLifecycle
import kotlinx.android.synthetic.main.fragment_froggee_detail.*

class MyFroggeeDetailFragment : BaseValretroFragment() {

    // Must be set before initBehaviour runs, because getFroggee reads its id.
    lateinit var device: DeviceModel

    private lateinit var linearLayoutManager: LinearLayoutManager
    private var adapter: GeneralListItemAdapter = GeneralListItemAdapter()

    lateinit var viewModel: FroggeeDetailViewModel
    lateinit var coordinator: DeviceDetailNavigationCoordinator

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Requires the host activity to be a BaseActivity; any other host makes this cast throw.
        coordinator = MyValretroDevicesCoordinator(activity as BaseActivity)
    }

    companion object {
        val TAG = toString()

        fun newInstance(device: DeviceModel): MyFroggeeDetailFragment {
            val fragment = MyFroggeeDetailFragment()
            fragment.device = device
            return fragment
        }
    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_froggee_detail, container, false)
    }

    override fun initViews() {
        super.initViews()

        // Passes whether the adapter already holds items, which is true only after an earlier
        // successful load in this fragment instance.
        fragment_froggee_detail_list.initViewState(adapter.items.isNotEmpty())

        fragment_froggee_detail_error.setErrorButtonOnClickListener {
            // Retry shows the loader, then repeats the whole behaviour setup, which sends a new
            // request.
            fragment_froggee_detail_list.isLoading(true)
            initBehaviour()
        }

        linearLayoutManager = LinearLayoutManager(activity)
        fragment_froggee_detail_list.layoutManager = linearLayoutManager


        fragment_froggee_detail_list.addItemDecoration(GeneralItemDecorator(
                context = fragment_froggee_detail_list.context,
                dividerResId = R.drawable.list_item_divider_transparent,
        ))

        fragment_froggee_detail_list.setLoaderView(fragment_froggee_detail_loader)
        fragment_froggee_detail_list.setErrorView(fragment_froggee_detail_error)
    }


    override fun initBehaviour() {
        super.initBehaviour()

        getFroggee()
    }

    private fun getFroggee() {
        // bindToLifecycle ties the subscription to the fragment's lifecycle, so a response that
        // arrives after the matching lifecycle end is not delivered.
        ValretroApi.instance.getFroggee(device.id)
                .bindToLifecycle(this)
                .subscribe({ froggee ->
                    viewModel = FroggeeDetailViewModel(context, device, froggee, coordinator = coordinator)

                    adapter.run {
                        items = viewModel.items
                        notifyDataSetChanged()
                    }

                    fragment_froggee_detail_list.run {
                        // The adapter is attached only here, after data arrives; hasContent then
                        // reports whether the list has any rows.
                        this.adapter = this@MyFroggeeDetailFragment.adapter
                        hasContent(viewModel.items.isNotEmpty())
                    }
                }, {
                    it.printStackTrace()
                    fragment_froggee_detail_list.error(it)
                })
    }


}
