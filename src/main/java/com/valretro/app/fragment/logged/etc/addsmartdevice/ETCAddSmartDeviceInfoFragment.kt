/*
 * Shows information about a single chosen smart device type in a generic progress-plus-list
 * layout. newInstance sets the progress model and the type, and onCreateView creates a coordinator
 * that shares that progress model. initViews links the list to its error view and builds the view
 * model from the type, the coordinator, and the progress view's continue and back streams. It then
 * fills the adapter and draws the progress. initBehaviour sends continue taps to the coordinator
 * with the same type. No handler for the back stream is set up in this class.
 */
package com.valretro.app.fragment.logged.etc.addsmartdevice

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager

import com.valretro.app.R
import com.valretro.app.activity.BaseActivity
import com.valretro.app.adapter.base.GeneralListItemAdapter
import com.valretro.app.coordinator.logged.etc.add.ETCAddSmartDeviceCoordinator
import com.valretro.app.fragment.installation.BaseFlowFragment
import com.valretro.app.model.etc.SmartDeviceTypeModel
import com.valretro.app.view.progress.GenericProgressModel
import com.valretro.app.view.progress.GenericProgressView
import com.valretro.app.view.recyclerview.GenericRecyclerView
import com.valretro.app.view.recyclerview.state.RecyclerErrorView
import com.valretro.app.viewmodel.etc.add.ETCAddSmartDeviceInfoViewModel

class ETCAddSmartDeviceInfoFragment : BaseFlowFragment<ETCAddSmartDeviceInfoViewModel>() {

    /**
     * This field is read twice: once when the view model is built and again when continue is
     * tapped.
     */
    lateinit var smartDeviceType: SmartDeviceTypeModel

    lateinit var coordinator: ETCAddSmartDeviceInfoNavigationCoordinator

    override val cancelMethod: () -> Unit = { coordinator.onCancel() }

    override val cancelTextResId: Int = R.string.etc_add_smart_device_cancel_message

    private lateinit var linearLayoutManager: LinearLayoutManager

    private val adapter: GeneralListItemAdapter = GeneralListItemAdapter()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        coordinator = ETCAddSmartDeviceCoordinator(activity as BaseActivity).also {
            it.progressModel = progress
        }
        return inflater.inflate(R.layout.general_fragment_progress_with_recyclerview, container, false)
    }

    override fun initViews() {
        super.initViews()

        // RecyclerView
        linearLayoutManager = LinearLayoutManager(activity)
        view!!.findViewById<GenericRecyclerView>(R.id.general_fragment_progress_with_recyclerview_recyclerview).layoutManager = linearLayoutManager

        // Linking the error view lets the list show it instead of rows.
        view!!.findViewById<GenericRecyclerView>(R.id.general_fragment_progress_with_recyclerview_recyclerview).setErrorView(view!!.findViewById<RecyclerErrorView>(R.id.general_fragment_progress_with_recyclerview_error))

        viewModel = ETCAddSmartDeviceInfoViewModel(smartDeviceType, coordinator,
                view!!.findViewById<GenericProgressView>(R.id.general_fragment_progress_with_recyclerview_progress)
                        .observeContinueChanges,
                view!!.findViewById<GenericProgressView>(R.id.general_fragment_progress_with_recyclerview_progress)
                        .observeBackChanges)

        adapter.items = viewModel.items
        view!!.findViewById<GenericRecyclerView>(R.id.general_fragment_progress_with_recyclerview_recyclerview).adapter = adapter
        // Unlike the category screen, this is always true, even if viewModel.items is empty.
        view!!.findViewById<GenericRecyclerView>(R.id.general_fragment_progress_with_recyclerview_recyclerview).hasContent(true)

        view!!.findViewById<GenericProgressView>(R.id.general_fragment_progress_with_recyclerview_progress).updateWithGenericProgressViewContent(progress)
    }

    override fun initBehaviour() {
        super.initBehaviour()

        // A null continue stream means no subscription, so continue would not advance the flow.
        viewModel.observeContinueChanges?.subscribe { coordinator.didShowedInfoForSmartDevice(smartDeviceType) }
    }

    companion object {

        val TAG = this.toString()

        /**
         * The parameter order is progress first, the reverse of the category fragment's
         * newInstance.
         */
        fun newInstance(progress: GenericProgressModel,
                        smartDeviceType: SmartDeviceTypeModel) = ETCAddSmartDeviceInfoFragment().apply {
            this.progress = progress
            this.smartDeviceType = smartDeviceType
        }
    }
}
