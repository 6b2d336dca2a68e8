/*
 * Shows the about screen as a vertical list whose items come from AboutViewModel. onAttach builds
 * a SettingsCoordinator from the host activity. initViews sets up the RecyclerView's layout
 * manager and divider. initBehaviour then hands that coordinator to the view model and binds the
 * model's items to the adapter. It reads the lateinit coordinator, so onAttach must have run
 * before it.
 */
package com.valretro.app.fragment.logged.profileoptions

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import com.valretro.app.R
import com.valretro.app.activity.BaseActivity
import com.valretro.app.adapter.base.GeneralListItemAdapter
import com.valretro.app.coordinator.logged.SettingsCoordinator
import com.valretro.app.fragment.base.BaseValretroFragment
import com.valretro.app.view.recyclerview.decoration.GeneralItemDecorator
import com.valretro.app.viewmodel.about.AboutViewModel
import kotlinx.android.synthetic.main.fragment_about.*

class AboutFragment : BaseValretroFragment() {
    private lateinit var adapter: GeneralListItemAdapter
    private lateinit var linearLayoutManager: LinearLayoutManager

    lateinit var coordinator: AboutNavigationCoordinator
    lateinit var viewModel: AboutViewModel

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The `as` cast throws ClassCastException if the host activity is not a BaseActivity.
        coordinator = SettingsCoordinator(activity as BaseActivity)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) =
            inflater.inflate(R.layout.fragment_about, container, false)

    override fun initViews() {
        super.initViews()
        linearLayoutManager = LinearLayoutManager(activity)
        fragment_about_list.layoutManager = linearLayoutManager
        // The transparent divider drawable spaces rows without drawing a visible line.
        fragment_about_list.addItemDecoration(
                GeneralItemDecorator(fragment_about_list.context, dividerResId = R.drawable.list_item_divider_transparent))
    }

    override fun initBehaviour() {
        super.initBehaviour()
        // Reads the coordinator set in onAttach; if onAttach has not run, the lateinit access
        // throws UninitializedPropertyAccessException.
        viewModel = AboutViewModel(coordinator, context)
        // The adapter is built once from whatever viewModel.items holds at this point.
        adapter = GeneralListItemAdapter(viewModel.items)
        fragment_about_list.adapter = adapter
    }

    companion object {
        // Resolves to the companion object's own toString()
        val TAG: String = AboutFragment.toString()

        fun newInstance(): AboutFragment {
            return AboutFragment()
        }
    }
}
