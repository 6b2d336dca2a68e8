/*
 * Bottom sheet dialog that lists service locations from a SelectMyHomeViewModel, whose listener is
 * the navigation coordinator handed to newInstance. setupDialog inflates the layout, attaches a
 * LinearLayoutManager to the list, starts a lifecycle-bound location request, then builds the view
 * model and shows its items through a GeneralListItemAdapter. The sheet dismisses itself on pause.
 */
package com.valretro.app.fragment.logged.dashboard

import android.app.Dialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import android.view.View

import com.valretro.app.R
import com.valretro.app.adapter.base.GeneralListItemAdapter
import com.valretro.app.service.api.ValretroApi
import com.valretro.app.service.api.method.getAllServiceLocations
import com.valretro.app.viewmodel.dashboard.itemview.SelectMyHomeViewModel
import com.trello.rxlifecycle2.android.lifecycle.kotlin.bindToLifecycle

class SelectMyHomesBottomSheetFragment : BottomSheetDialogFragment() {

    companion object {
        /**
         * Returns the companion object's toString() result, recomputed on every read.
         */
        val TAG: String
            get() = toString()

        /**
         * Use this factory rather than the constructor, because it sets the lateinit coordinator
         * that setupDialog reads.
         */
        fun newInstance(coordinator: SelectMyHomesBottomSheetFragmentNavigationCoordinator): SelectMyHomesBottomSheetFragment {
            val fragment = SelectMyHomesBottomSheetFragment()
            fragment.coordinator = coordinator
            return fragment
        }
    }

        private lateinit var coordinator: SelectMyHomesBottomSheetFragmentNavigationCoordinator

    private lateinit var viewModel: SelectMyHomeViewModel
    private lateinit var linearLayoutManager: LinearLayoutManager

    private var adapter: GeneralListItemAdapter = GeneralListItemAdapter()

    override fun onPause() {
        super.onPause()
        // Closes the sheet whenever the fragment pauses, for example when the app goes to the
        // background, so it never reappears on resume.
        this.dismiss()
    }

    override fun setupDialog(dialog: Dialog, style: Int) {
        super.setupDialog(dialog, style)
        val contentView = View.inflate(context, R.layout.fragment_bottom_sheet_select_my_homes, null)

        dialog?.setContentView(contentView)

        linearLayoutManager = LinearLayoutManager(activity)
        contentView.findViewById<RecyclerView>(R.id.fragment_bottom_sheet_select_my_home_list).layoutManager = linearLayoutManager

        // The fetched locations and errors are not handled here
        ValretroApi.instance.getAllServiceLocations().bindToLifecycle(this).subscribe({ locations ->

        }, { error ->

        })

        // Reading coordinator here throws UninitializedPropertyAccessException if the fragment was
        // not created through newInstance.
        viewModel = SelectMyHomeViewModel(listener = coordinator)
        // Replaces the empty adapter created with the field, so the list is bound to the view
        // model's items.
        adapter = GeneralListItemAdapter(viewModel.items)
        contentView.findViewById<RecyclerView>(R.id.fragment_bottom_sheet_select_my_home_list).adapter = adapter
    }
}
