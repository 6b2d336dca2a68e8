/*
 * Shows one service location: the title is its name, and a list shows the view model's items. The
 * location comes from newInstance or from restored state, and it must be set before initViews or
 * initBehaviour reads it. onAttach creates the navigation coordinator. initBehaviour then hands
 * the coordinator, the location and the delete action to the view model, and builds the list
 * adapter from the view model's items. The delete action asks the user to confirm before calling
 * the API, then navigates according to the result.
 */
package com.valretro.app.fragment.logged.profileoptions.homes

import android.content.Context
import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.evernote.android.state.State
import com.valretro.app.R
import com.valretro.app.activity.BaseActivity
import com.valretro.app.adapter.base.GeneralListItemAdapter
import com.valretro.app.coordinator.logged.MyHomesCoordinator
import com.valretro.app.fragment.base.BaseValretroFragment
import com.valretro.app.model.ServiceLocationModel
import com.valretro.app.service.api.ValretroApi
import com.valretro.app.service.api.method.deleteServiceLocation
import com.valretro.app.view.recyclerview.decoration.GeneralItemDecorator
import com.valretro.app.viewmodel.profileoptions.myhomes.homedetail.HomeDetailViewModel
import com.trello.rxlifecycle2.android.lifecycle.kotlin.bindToLifecycle
import kotlinx.android.synthetic.main.fragment_home_detail.view.*

class HomeDetailFragment : BaseValretroFragment() {

    // Marked for the state saver, so it is written to and read back from the saved Bundle. Being
    // lateinit, reading it before it is set throws.
    @State lateinit var serviceLocation: ServiceLocationModel

    lateinit var viewModel: HomeDetailViewModel
    private lateinit var linearLayoutManager: LinearLayoutManager
    private lateinit var adapter: GeneralListItemAdapter

    lateinit var coordinator: HomeDetailNavigationCoordinator

    //region Lifecycle methods

    override fun onAttach(context: Context) {
        super.onAttach(context)

        // The cast throws if the host activity is not a BaseActivity. This must run before
        // initBehaviour passes the coordinator to the view model.
        coordinator = MyHomesCoordinator(activity as BaseActivity)
    }

    // attachToRoot is false because the fragment framework attaches the returned view itself.
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
            inflater.inflate(R.layout.fragment_home_detail, container, false)

    override fun initViews() {
        super.initViews()

        linearLayoutManager = LinearLayoutManager(this.activity)

        // view!! throws unless onCreateView has already returned a view.
        view!!.fragment_home_detail_list.layoutManager = linearLayoutManager
        view!!.fragment_home_detail_title.text = serviceLocation.name

        view!!.fragment_home_detail_list.addItemDecoration(GeneralItemDecorator(context = view!!.fragment_home_detail_list.context,
                dividerResId = R.drawable.list_item_divider_transparent))
    }

    override fun initBehaviour() {
        super.initBehaviour()

        // The delete action ignores its argument and deletes this fragment's serviceLocation. If
        // the API reports that no locations remain, the coordinator goes to install; otherwise it
        // goes back. An error shows a dialog instead. The subscription is bound to this fragment's
        // lifecycle.
        viewModel = HomeDetailViewModel(
                serviceLocation = serviceLocation,
                listener = coordinator,
                deleteMethod = delete
        )

        // The adapter reads viewModel.items, so the view model must be built first.
        adapter = GeneralListItemAdapter(viewModel.items)
        view!!.fragment_home_detail_list.adapter = adapter
    }

    //endregion

    // Asks for confirmation, then deletes the current service location and navigates on
    val delete: ((ServiceLocationModel) -> Unit)? = {
        showAlertDialog(
                messageId = R.string.home_detail_delete_message,
                positiveMethod = {
                    ValretroApi.instance.deleteServiceLocation(serviceLocation)
                            .bindToLifecycle(this)
                            .subscribe(
                                    { noMoreServiceLocations -> if (noMoreServiceLocations) coordinator.onGotoInstall() else coordinator.onGotoBack() },
                                    { _ -> showErrorDialog(messageId = R.string.home_detail_delete_error_message) }
                            )
                }
        )
    }

    companion object {

        val TAG: String
            get() = HomeDetailFragment.toString()

        fun newInstance(serviceLocation: ServiceLocationModel): HomeDetailFragment {
            val instance = HomeDetailFragment()
            instance.serviceLocation = serviceLocation
            return instance
        }
    }

}
