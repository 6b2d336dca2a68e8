/*
 * Shows the installation flow's device types as a list. newInstance hands in the installed types,
 * the service location and a coordinator, and the two @State fields survive recreation.
 * onCreateView builds an InstallCoordinator from the service location and inflates the layout.
 * initViews sets the list's layout manager and spacing. initBehaviour builds the view model from
 * the installed types, with the coordinator as its listener, and feeds the view model's items to
 * the adapter.
 */
package com.valretro.app.fragment.installation

import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.evernote.android.state.State
import com.valretro.app.R
import com.valretro.app.activity.BaseActivity
import com.valretro.app.adapter.base.GeneralListItemAdapter
import com.valretro.app.coordinator.installation.InstallCoordinator
import com.valretro.app.fragment.base.BaseValretroFragment
import com.valretro.app.model.DeviceTypeEnumModel
import com.valretro.app.model.ServiceLocationModel
import com.valretro.app.view.recyclerview.decoration.GeneralItemDecorator
import com.valretro.app.viewmodel.installation.InstallDeviceTypeViewModel
import kotlinx.android.synthetic.main.fragment_install_device_type.view.*
import java.util.ArrayList

class InstallDeviceTypeFragment : BaseValretroFragment() {

    /**
     * Must be set by newInstance or by state restore before initBehaviour reads it, or the
     * lateinit access throws.
     */
    @State lateinit var installedTypes: ArrayList<DeviceTypeEnumModel>
    @State var serviceLocation: ServiceLocationModel? = null
    /**
     * Created along with the fragment and left empty until initBehaviour replaces its items with
     * the view model's.
     */
    var adapter: GeneralListItemAdapter = GeneralListItemAdapter()
    private lateinit var linearLayoutManager: LinearLayoutManager

    lateinit var coordinator: InstallDeviceTypeFragmentNavigationCoordinator
    lateinit var viewModel: InstallDeviceTypeViewModel

    companion object {
        val TAG: String
            get() = InstallDeviceTypeFragment.toString()

        /**
         * The coordinator passed here lasts only until onCreateView, which replaces it with a new
         * InstallCoordinator.
         */
        fun newInstance(coordinator: InstallDeviceTypeFragmentNavigationCoordinator, installedTypes: ArrayList<DeviceTypeEnumModel>, serviceLocation: ServiceLocationModel?): InstallDeviceTypeFragment {
            val f = InstallDeviceTypeFragment()
            f.coordinator = coordinator
            f.installedTypes = installedTypes
            f.serviceLocation = serviceLocation
            return f
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Rebuilt on every view creation from the current serviceLocation. A fragment restored
        // from saved state, where newInstance never ran, still gets a coordinator this way.
        coordinator = InstallCoordinator(activity as BaseActivity, serviceLocation) as InstallDeviceTypeFragmentNavigationCoordinator
        return inflater.inflate(R.layout.fragment_install_device_type, container, false)
    }

    override fun initViews() {
        super.initViews()

        linearLayoutManager = LinearLayoutManager(activity)

        // The view!! needs onCreateView to have returned a view. The decorator draws transparent
        // dividers between rows.
        view!!.fragment_install_device_type_list.apply {
            layoutManager = linearLayoutManager
            addItemDecoration(
                GeneralItemDecorator(
                    context,
                    dividerResId = R.drawable.list_item_divider_transparent
                )
            )
        }
    }

    override fun initBehaviour() {
        super.initBehaviour()

        // Needs coordinator from onCreateView and installedTypes from newInstance or restore,
        // because both go straight into the view model.
        viewModel = InstallDeviceTypeViewModel(installedTypes = installedTypes, listener = coordinator)

        adapter.items = viewModel.items
        adapter.notifyDataSetChanged()

        // Passes true only when the view model produced at least one item, so zero items gives
        // false. The adapter is attached to the list after this.
        view!!.fragment_install_device_type_list.initViewState(adapter.items.size > 0)
        view!!.fragment_install_device_type_list.adapter = adapter
    }
}
