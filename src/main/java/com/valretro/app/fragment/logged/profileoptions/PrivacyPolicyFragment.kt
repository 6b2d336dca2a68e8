/*
 * Shows privacy-policy entries as a vertical list with transparent dividers. initViews sets up the
 * RecyclerView's layout and decoration. initBehaviour reads the active service location's
 * organization and builds a PrivacyPolicyViewModel from it, the context and the coordinator. It
 * then hands the view model's items to a GeneralListItemAdapter. Navigation goes through a
 * SettingsCoordinator created when the fragment attaches.
 */
package com.valretro.app.fragment.logged.profileoptions

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import com.valretro.app.R
import com.valretro.app.activity.BaseActivity
import com.valretro.app.adapter.base.GeneralListItemAdapter
import com.valretro.app.coordinator.logged.SettingsCoordinator
import com.valretro.app.fragment.base.BaseValretroFragment
import com.valretro.app.storage.ValretroPreferenceModel
import com.valretro.app.storage.getActiveServiceLocation
import com.valretro.app.view.recyclerview.decoration.GeneralItemDecorator
import com.valretro.app.viewmodel.profileoptions.PrivacyPolicyViewModel
import kotlinx.android.synthetic.main.fragment_privacy_policy.*

class PrivacyPolicyFragment : BaseValretroFragment() {

    lateinit var viewModel: PrivacyPolicyViewModel
    lateinit var coordinator: PrivacyPolicyNavigationCoordinator

    private lateinit var linearLayoutManager: LinearLayoutManager

    private lateinit var adapter: GeneralListItemAdapter

    companion object {
        /**
         * toString() here belongs to the companion object, so TAG is that object's default string.
         */
        val TAG: String = toString()

        fun newInstance(): PrivacyPolicyFragment {
            return PrivacyPolicyFragment()
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)

        // Assigned to a PrivacyPolicyNavigationCoordinator field, so SettingsCoordinator must
        // implement it; the cast throws if the host is not a BaseActivity.
        coordinator = SettingsCoordinator(activity as BaseActivity)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_privacy_policy, container, false)
    }

    override fun initViews() {
        super.initViews()

        linearLayoutManager = LinearLayoutManager(activity)
        fragment_privacy_policy_list.layoutManager = linearLayoutManager
        // The decorator uses a transparent divider drawable, so items are separated by spacing and
        // no line is drawn.
        fragment_privacy_policy_list.addItemDecoration(
            GeneralItemDecorator(
                fragment_privacy_policy_list.context,
                dividerResId = R.drawable.list_item_divider_transparent
            )
        )
    }

    override fun initBehaviour() {
        super.initBehaviour()

        // The organization comes from whichever service location is currently active, so the
        // listed items follow that selection.
        val organization = ValretroPreferenceModel.getActiveServiceLocation().organization
        viewModel = PrivacyPolicyViewModel(context, coordinator, organization)
        // Created after the view model because the adapter is built from its items list.
        adapter = GeneralListItemAdapter(viewModel.items)
        fragment_privacy_policy_list.adapter = adapter
    }
}
