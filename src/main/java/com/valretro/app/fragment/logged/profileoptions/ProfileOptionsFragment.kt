/*
 * Shows the logged-in user's profile options as a list and offers logout from the options menu.
 * onAttach builds the coordinator from the hosting activity, and initBehaviour hands that
 * coordinator to the view model whose items fill the list, so attaching must happen before
 * initBehaviour runs. Logout calls the API and then moves the user to the non-logged flow, whether
 * the call succeeds or fails.
 */
package com.valretro.app.fragment.logged.profileoptions

import android.content.Context
import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.valretro.app.R
import com.valretro.app.activity.BaseActivity
import com.valretro.app.adapter.base.GeneralListItemAdapter
import com.valretro.app.coordinator.logged.ProfileOptionsCoordinator
import com.valretro.app.fragment.base.BaseValretroFragment
import com.valretro.app.service.api.ValretroApi
import com.valretro.app.service.api.method.logout
import com.valretro.app.view.recyclerview.decoration.GeneralItemDecorator
import com.valretro.app.viewmodel.profileoptions.ProfileOptionViewModel
import com.trello.rxlifecycle2.android.lifecycle.kotlin.bindToLifecycle
import kotlinx.android.synthetic.main.fragment_profile_options.*

class ProfileOptionsFragment : BaseValretroFragment() {

    lateinit var coordinator: ProfileOptionsNavigationCoordinator

    private lateinit var adapter: GeneralListItemAdapter
    override var isParent = true

    private lateinit var linearLayoutManager: LinearLayoutManager
    lateinit var viewModel: ProfileOptionViewModel
    override var titleResId: Int? = R.string.profile_options_title

    override fun onAttach(context: Context) {
        super.onAttach(context)

        // The cast throws if the fragment is attached to an activity that is not a BaseActivity.
        coordinator = ProfileOptionsCoordinator(activity as BaseActivity)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
            inflater.inflate(R.layout.fragment_profile_options, container, false)

    override fun initViews() {
        super.initViews()

        // Init RecyclerView
        linearLayoutManager = LinearLayoutManager(activity)
        fragment_profile_options_list.layoutManager = linearLayoutManager
        fragment_profile_options_list.addItemDecoration(
                GeneralItemDecorator(
                        context = fragment_profile_options_list.context,
                        dividerResId = R.drawable.list_item_divider_transparent
                )
        )
    }

    override fun initBehaviour() {
        super.initBehaviour()

        // Init ViewModel
        viewModel = ProfileOptionViewModel(coordinator)
        // The adapter is built from the view model's items, so it has to come after the view
        // model.
        adapter = GeneralListItemAdapter(viewModel.items)
        fragment_profile_options_list.adapter = adapter
    }

    override fun optionsMenu(): Int {
        // The logout handler is registered each time the menu is requested, just before the menu
        // resource id is returned.
        addOptionsMenu(
                itemId = R.id.menu_profile_logout,
                function = {
                    logout()
                }
        )

        return R.menu.menu_profile
    }

    private fun logout() {
        ValretroApi.instance
                .logout()
                .bindToLifecycle(this)
                .subscribe(
                        {
                            coordinator.onGotoNonLogged()
                        },
                        {
                            // The error path navigates the same way as success, so a failed logout
                            // request still leaves the user signed out in the app.
                            coordinator.onGotoNonLogged()
                        }
                )
    }

    companion object {
        fun newInstance(): ProfileOptionsFragment {
            return ProfileOptionsFragment()
        }

        val TAG: String = ProfileOptionsFragment.toString()
    }

}
