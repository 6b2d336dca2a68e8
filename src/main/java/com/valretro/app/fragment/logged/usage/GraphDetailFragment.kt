/*
 * Shows a full-screen pager of usage graphs for one appliance, measurement or input channel.
 * newInstance stores the ids, usage types and a configuration holding the timestamp, interval
 * length and detail type on the fragment before it is attached. usageTypes must be set before
 * onCreate, because onCreate reads it to build the view model. initViews prepares the pager,
 * installs a fresh adapter, jumps to currentPosition after a delay, and then queues the tutorial
 * overlay. Pages report failures through GraphDetailListener, and the fragment then swaps the
 * pager for an error view whose retry button rebuilds the adapter.
 */
package com.valretro.app.fragment.logged.usage

import android.content.pm.ActivityInfo
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.valretro.app.R
import com.valretro.app.visibility
import com.valretro.app.adapter.usage.GraphDetailItemPagerAdapter
import com.valretro.app.fragment.base.BaseValretroFragment
import com.valretro.app.model.install.inputmodule.InputModuleInputChannelModel
import com.valretro.app.model.usage.IntervalLengthEnumModel
import com.valretro.app.model.usage.UsageTypeEnumModel
import com.valretro.app.model.usage.UsagesConfigurationModel
import com.valretro.app.storage.ValretroPreferenceModel
import com.valretro.app.viewmodel.usage.GraphDetailItemViewModel
import kotlinx.android.synthetic.main.fragment_graph_detail.*

class GraphDetailFragment : BaseValretroFragment(), GraphDetailListener {

	lateinit var viewModel: GraphDetailItemViewModel
	var applianceId: String? = null
	var measurementId: String? = null
	lateinit var usageTypes: ArrayList<UsageTypeEnumModel>
	var inputChannel: InputModuleInputChannelModel? = null
	// The page selected 200 ms after each refresh; newInstance sets it and a retry overwrites it
	// with the failing page.
	var currentPosition: Int = 0
	// Every adapter built by refresh shares this same object.
	var usagesConfiguration: UsagesConfigurationModel = UsagesConfigurationModel()
	private lateinit var pagerAdapter: GraphDetailItemPagerAdapter

	override var requestedOrientation: Int = ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR
	override var tabletFullWidth: Boolean = true

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		// The interval length is read only once here, so later changes to the selection do not
		// reach this view model.
		viewModel = GraphDetailItemViewModel(usageTypes = usageTypes, intervalLength = usagesConfiguration.selection.intervalLength, context = context)
	}

	override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? = inflater.inflate(R.layout.fragment_graph_detail, container, false)

	override fun initViews() {
		super.initViews()

		initViewPager()
		refresh()
		initOverlayTutorial()
	}

	private fun initOverlayTutorial() {
		if (!ValretroPreferenceModel.alreadyShownGraphDetailsTutorial) {
			// showTutorialOverlayFragment checks isAdded itself, since the fragment may be
			// detached when the delay ends.
			Handler().postDelayed({
				showTutorialOverlayFragment()
			}, 200)
		}
	}

	override fun showTutorialOverlayFragment() {
		if (this.isAdded) {
			// The overlay goes into the activity's full-screen container rather than this
			// fragment's view, and the commit is allowed to run after state has been saved.
			activity?.supportFragmentManager?.beginTransaction()?.add(R.id.activity_full_screen_content,
					TutorialOverlayFragment.newInstance(TutorialOverlayTypeEnumModel.TYPE_GRAPH_DETAIL),
					TutorialOverlayFragment.TAG_GRAPH_DETAIL)
					?.commitAllowingStateLoss()
		}
	}

	private fun initViewPager() {
		// Keeps one neighbouring page on each side alive.
		fragment_graph_detail_viewpager.offscreenPageLimit = 1
		fragment_graph_detail_viewpager.layoutDirection =
			View.LAYOUT_DIRECTION_RTL
	}

	// The live pager page, unlike currentPosition, which only holds the page requested on refresh.
	val viewPagerPosition: Int
		get() = fragment_graph_detail_viewpager.currentItem

	private fun refresh() {
		// Each call builds a new adapter, so pages are recreated. The fragment is passed as both
		// parent and listener, so pages can report errors and ask for the tutorial.
		pagerAdapter = GraphDetailItemPagerAdapter(
				usagesConfiguration = usagesConfiguration,
				possibleUsageTypes = usageTypes,
				applianceId = applianceId,
				measurementId = measurementId,
				inputChannel = inputChannel,
				parentFragment = this,
				listener = this
			)

		fragment_graph_detail_viewpager.adapter = pagerAdapter

		// Selection is deferred after the adapter swap, and the isAdded guard skips it if the
		// fragment left in the meantime.
		Handler().postDelayed({
			if (isAdded) {
				fragment_graph_detail_viewpager.setCurrentItem(currentPosition, false)
			}
		}, 200)
	}

	override fun showErrorFromPagerItem(error: Throwable, position: Int) {
		fragment_graph_detail_viewpager.visibility(false)
		fragment_graph_detail_error.visibility(true)

		fragment_graph_detail_error.error(error)
		fragment_graph_detail_error.setErrorButtonOnClickListener {
			fragment_graph_detail_viewpager.visibility(true)
			fragment_graph_detail_error.visibility(false)

			// Storing the position first makes the delayed jump inside refresh land on the page
			// that failed, not the original start page.
			currentPosition = position
			refresh()

			fragment_graph_detail_viewpager.setCurrentItem(position, false)
		}
	}

	companion object {
		/**
		 * Unqualified toString here resolves to the companion object's own toString.
		 */
		val TAG: String = toString()

		fun newInstance(applianceId: String? = null,
		                measurementId: String? = null,
		                usageTypes: List<UsageTypeEnumModel> = listOf(UsageTypeEnumModel.ELECTRICITY),
		                currentPosition: Int = 0,
		                timestamp: Long,
		                intervalLength: IntervalLengthEnumModel,
		                dashboardDetailType: DashboardDetailType = DashboardDetailType.DEFAULT,
		                inputChannel: InputModuleInputChannelModel? = null): GraphDetailFragment {
			return GraphDetailFragment().apply {
				// Copied into an ArrayList because the state saver stores it as Serializable and
				// restores it with an ArrayList cast.
				this.usageTypes = ArrayList(usageTypes)
				this.usagesConfiguration.selection.timestamp = timestamp
				this.usagesConfiguration.selection.intervalLength = intervalLength
				this.usagesConfiguration.dashboardDetailType = dashboardDetailType
				this.applianceId = applianceId
				this.measurementId = measurementId
				this.inputChannel = inputChannel

				this.currentPosition = currentPosition
			}
		}
	}
}
