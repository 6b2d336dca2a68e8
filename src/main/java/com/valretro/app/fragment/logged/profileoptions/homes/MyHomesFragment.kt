/*
 * Shows the user's homes as a list fetched from the API's service locations. A coordinator built
 * from the host activity in onAttach handles navigation. initViews wires the list to its shared
 * adapter, loader and error views. initBehaviour requests the locations, wraps the response in a
 * view model that also holds the coordinator, and swaps its items into the adapter. The error
 * view's retry button and the options menu's add item both depend on this setup.
 */
package com.valretro.app.fragment.logged.profileoptions.homes

import android.content.Context
import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.valretro.app.R
import com.valretro.app.activity.BaseActivity
import com.valretro.app.adapter.base.GeneralListItemAdapter
import com.valretro.app.coordinator.logged.MyHomesCoordinator
import com.valretro.app.fragment.base.BaseValretroFragment
import com.valretro.app.service.api.ValretroApi
import com.valretro.app.service.api.method.getAllServiceLocations
import com.valretro.app.view.recyclerview.decoration.GeneralItemDecorator
import com.valretro.app.viewmodel.profileoptions.myhomes.MyHomesViewModel
import com.trello.rxlifecycle2.kotlin.bindToLifecycle
import kotlinx.android.synthetic.main.fragment_my_homes.*

class MyHomesFragment : BaseValretroFragment() {

    companion object {
        val TAG: String = MyHomesFragment.toString()

        fun newInstance(): MyHomesFragment {
            return MyHomesFragment()
        }
    }

    lateinit var coordinator: MyHomesNavigationCoordinator
    private lateinit var linearLayoutManager: LinearLayoutManager
    lateinit var viewModel: MyHomesViewModel
    // Created with the fragment rather than the view, so its items can outlive a recreated view.
    private var adapter: GeneralListItemAdapter = GeneralListItemAdapter()

    // The coordinator must be set here before initBehaviour or optionsMenu run, because both read
    // it.
    override fun onAttach(context: Context) {
        super.onAttach(context)
        coordinator = MyHomesCoordinator(activity as BaseActivity)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_my_homes, container, false)
    }

    override fun initViews() {
        super.initViews()

        // Starts in the content state when the adapter already holds items from an earlier load,
        // for example one item, rather than an empty list.
        fragment_my_homes_list.initViewState(adapter.items.size > 0)
        fragment_my_homes_list.setAdapter(adapter)
        linearLayoutManager = LinearLayoutManager(activity)
        fragment_my_homes_list.layoutManager = linearLayoutManager
        fragment_my_homes_error.setErrorButtonOnClickListener {
            // Retrying switches the list back to its loader before the request is repeated.
            fragment_my_homes_list.isLoading(true)
            initBehaviour()
        }
        fragment_my_homes_list.addItemDecoration(
                GeneralItemDecorator(
                        context = fragment_my_homes_list.context,
                        neutralDividerResId = R.drawable.list_item_divider_transparent
                )
        )

        fragment_my_homes_list.setLoaderView(fragment_my_homes_loader)
        fragment_my_homes_list.setErrorView(fragment_my_homes_error)
    }

    override fun initBehaviour() {
        super.initBehaviour()

        // bindToLifecycle ties the subscription to the list view, so the request is disposed when
        // that view detaches. viewModel is only assigned when a response arrives.
        ValretroApi.instance.getAllServiceLocations()
                .bindToLifecycle(fragment_my_homes_list)
                .subscribe({ response ->
                    viewModel = MyHomesViewModel(response, coordinator)
                    adapter.items = viewModel.items
                    adapter.notifyDataSetChanged()

                    // An empty response leaves the list in its no-content state.
                    fragment_my_homes_list.hasContent(viewModel.items.isNotEmpty())
                }, { t ->
                    fragment_my_homes_list.error(t)
                })
    }

    override fun optionsMenu(): Int {
        // Maps the add item's id to the coordinator's new-home navigation before the menu resource
        // is returned.
        addOptionsMenu(R.id.menu_my_homes_add, coordinator::onGotoNewHome)

        return R.menu.menu_my_homes
    }
}
