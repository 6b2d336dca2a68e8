/*
 * A flow step that lists SelectWorksWithViewModel items in a recycler below a progress header.
 * onCreateView creates the WorksWithCoordinator and gives it this step's progress. initViews
 * configures the recycler, error view, layout manager, divider and progress header. initBehaviour
 * builds the view model from the coordinator and the progress view, then fills the adapter. That
 * order matters, since initBehaviour needs both the coordinator and the inflated view.
 */
package com.valretro.app.fragment.logged.etc

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import com.valretro.app.R
import com.valretro.app.activity.BaseActivity
import com.valretro.app.adapter.base.GeneralListItemAdapter
import com.valretro.app.coordinator.logged.etc.WorksWithCoordinator
import com.valretro.app.fragment.installation.BaseFlowFragment
import com.valretro.app.view.progress.GenericProgressModel
import com.valretro.app.view.progress.GenericProgressView
import com.valretro.app.view.recyclerview.GenericRecyclerView
import com.valretro.app.view.recyclerview.decoration.GeneralItemDecorator
import com.valretro.app.view.recyclerview.state.RecyclerErrorView
import com.valretro.app.viewmodel.etc.SelectWorksWithViewModel

class SelectWorksWithFragment : BaseFlowFragment<SelectWorksWithViewModel>() {

	companion object {
		val TAG: String = toString()

		/**
		 * Progress is set before the fragment is shown; onCreateView and initViews both read it.
		 */
		fun newInstance(progress: GenericProgressModel): SelectWorksWithFragment {
			return SelectWorksWithFragment()
				.apply {
					this.progress = progress
				}
		}
	}

	// override
	override val showCancelButton: Boolean = false

	// Coordinator
	lateinit var coordinator: SelectWorksWithFragmentNavigationCoordinator

	/**
	 * Created with the fragment so initViews can attach it before any items are assigned.
	 */
	private val adapter: GeneralListItemAdapter = GeneralListItemAdapter()
	private lateinit var linearLayoutManager: LinearLayoutManager

	override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
		// Rebuilt on every onCreateView and given this step's progress as worksWithProgress; the
		// cast throws if the host activity is not a BaseActivity.
		this.coordinator = WorksWithCoordinator(this.activity as BaseActivity)
			.apply {
				worksWithProgress = this@SelectWorksWithFragment.progress
			}
		return inflater.inflate(R.layout.general_fragment_progress_with_recyclerview, container, false)
	}

	override fun initViews() {
		super.initViews()

		// Set adapter
		view!!.findViewById<GenericRecyclerView>(R.id.general_fragment_progress_with_recyclerview_recyclerview)
			.adapter = adapter

		// Add empty view
		view!!.findViewById<GenericRecyclerView>(R.id.general_fragment_progress_with_recyclerview_recyclerview)
			.setErrorView(view!!.findViewById<RecyclerErrorView>(R.id.general_fragment_progress_with_recyclerview_error))

		// Hide right button
		view!!.findViewById<GenericProgressView>(R.id.general_fragment_progress_with_recyclerview_progress)
			.setRightButtonVisibility(View.INVISIBLE)

		// Layout manager
		linearLayoutManager = LinearLayoutManager(this.activity)
		// Uses vertical LinearLayoutManager defaults for a single-column list.
		view!!.findViewById<GenericRecyclerView>(R.id.general_fragment_progress_with_recyclerview_recyclerview)
			.layoutManager = linearLayoutManager

		// Divider decoration
		view!!.findViewById<GenericRecyclerView>(R.id.general_fragment_progress_with_recyclerview_recyclerview)
			.addItemDecoration(
				GeneralItemDecorator(
					context = view!!.findViewById<GenericRecyclerView>(R.id.general_fragment_progress_with_recyclerview_recyclerview).context,
					dividerResId = R.drawable.list_item_divider_transparent
				)
			)

		// General progress view
		view!!.findViewById<GenericProgressView>(R.id.general_fragment_progress_with_recyclerview_progress)
			.updateWithGenericProgressViewContent(progress)
	}

	override fun initBehaviour() {
		super.initBehaviour()

		// The view model gets the coordinator for navigation and the progress view's
		// observeBackChanges, which is why the view must already exist.
		this.viewModel = SelectWorksWithViewModel(
			coordinator = coordinator,
			observeBackChanges = view!!.findViewById<GenericProgressView>(R.id.general_fragment_progress_with_recyclerview_progress)
				.observeBackChanges
		)

		// Items are assigned before hasContent so the content check sees the final list.
		adapter.items = viewModel.items

		// Sets the adapter again after its items change, rebinding the list.
		view!!.findViewById<GenericRecyclerView>(R.id.general_fragment_progress_with_recyclerview_recyclerview)
			.adapter = adapter
		// Passes false for an empty item list, the state for which initViews attached the error
		// view.
		view!!.findViewById<GenericRecyclerView>(R.id.general_fragment_progress_with_recyclerview_recyclerview)
			.hasContent(viewModel.items.isNotEmpty())
	}
}
