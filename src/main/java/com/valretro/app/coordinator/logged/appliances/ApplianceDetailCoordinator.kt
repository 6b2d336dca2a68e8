/*
 * Runs the screens for one appliance, starting with its detail fragment for the id and optional
 * interval given at construction. The detail fragment's navigation callbacks then lead to events,
 * a category picker, graph and usage detail, and a graph tutorial overlay. A chosen category is
 * not kept here: it is handed straight to the detail fragment that is found by its tag. Both graph
 * routes reuse GraphDetailFragment.TAG. onGotoUsageDetail builds the fragment from its arguments,
 * while onGotoGraphDetail starts a fragment the caller has already built.
 */
package com.valretro.app.coordinator.logged.appliances

import com.valretro.app.R
import com.valretro.app.activity.BaseActivity
import com.valretro.app.coordinator.base.BaseCoordinator
import com.valretro.app.coordinator.logged.EventCoordinator
import com.valretro.app.fragment.base.bottomsheet.SelectBottomSheetFragment
import com.valretro.app.fragment.base.bottomsheet.SelectBottomSheetFragmentNavigationCoordinator
import com.valretro.app.fragment.logged.appliance.ApplianceDetailFragment
import com.valretro.app.fragment.logged.appliance.ApplianceDetailItemFragment
import com.valretro.app.fragment.logged.appliance.ApplianceDetailNavigationCoordinator
import com.valretro.app.fragment.logged.usage.GraphDetailFragment
import com.valretro.app.fragment.logged.usage.TutorialOverlayFragment
import com.valretro.app.fragment.logged.usage.TutorialOverlayTypeEnumModel
import com.valretro.app.model.SourceTypeEnumModel
import com.valretro.app.model.appliance.ApplianceCategoryEnumModel
import com.valretro.app.model.usage.IntervalLengthEnumModel
import com.valretro.app.model.usage.UsageTypeEnumModel

/**
 * applianceId and intervalLength are used only by start. Later switches through
 * onGotoOtherAppliance take their own id and do not change these fields.
 */
class ApplianceDetailCoordinator(activity: BaseActivity, val applianceId: String, val intervalLength: IntervalLengthEnumModel? = null) : BaseCoordinator(activity), ApplianceDetailNavigationCoordinator
{
    override fun start() {
        super.start()
        showApplianceDetailFragment(applianceId, intervalLength)
    }

    /// Appliance Detail

    private fun showApplianceDetailFragment(applianceId: String, intervalLength: IntervalLengthEnumModel? = null) {
        start(ApplianceDetailFragment.newInstance(applianceId, intervalLength), ApplianceDetailFragment.TAG, true)
    }

    override fun onGotoBackToAppliances() {
        // Goes back using the detail fragment's tag.
        back(ApplianceDetailFragment.TAG)
    }

    override fun onGotoEvents(applianceId: String, applianceSource: SourceTypeEnumModel?) {
        // The source may be null and is passed on unchanged together with the id.
        EventCoordinator(activity).start(applianceId, applianceSource)
    }

    override fun onGotoOtherAppliance(applianceId: String) {
        // clearBackStack runs before the new detail fragment is started under the same tag.
        clearBackStack()
        // No interval is passed, so the other appliance opens with newInstance's default interval
        // rather than this coordinator's intervalLength.
        start(ApplianceDetailFragment.newInstance(applianceId), ApplianceDetailFragment.TAG, true)
    }


    override fun onGotoSelectCategory() {
        val categorySelectBottomSheetFragment = SelectBottomSheetFragment.newInstance(R.string.appliance_detail_category_select_title, ApplianceCategoryEnumModel.allValues(), false, object : SelectBottomSheetFragmentNavigationCoordinator<ApplianceCategoryEnumModel> {
            override fun onUpdate(selected: ApplianceCategoryEnumModel) {
                val fragment = activity.supportFragmentManager.findFragmentByTag(ApplianceDetailFragment.TAG)
                // If no ApplianceDetailFragment is found under its tag, the selection is dropped,
                // yet the sheet below is still dismissed.
                if (fragment is ApplianceDetailFragment) { fragment.updateApplianceCategory(selected) }

                // Dismiss the selection view
                dismiss(activity.supportFragmentManager.findFragmentByTag(SelectBottomSheetFragment.TAG))
            }
        })

        categorySelectBottomSheetFragment.show(activity.supportFragmentManager, SelectBottomSheetFragment.TAG)
    }

    override fun onGotoUsageDetail(
        applianceId: String,
        usageTypes: List<UsageTypeEnumModel>,
        timestamp: Long,
        intervalLength: IntervalLengthEnumModel
    ) {
        // Named arguments tie each value to its parameter, because applianceId, usageTypes,
        // timestamp and intervalLength all come straight from the detail fragment.
        start(GraphDetailFragment.newInstance(applianceId = applianceId, usageTypes = usageTypes, timestamp = timestamp, intervalLength = intervalLength), GraphDetailFragment.TAG, true)
    }

    override fun showTutorialOverlay() {
        // The overlay uses add rather than start and is registered under TAG_GRAPH, the tag that
        // matches TYPE_GRAPH.
        add(TutorialOverlayFragment.newInstance(TutorialOverlayTypeEnumModel.TYPE_GRAPH), TutorialOverlayFragment.TAG_GRAPH)
    }

    override fun onGotoGraphDetail(graphDetailFragment: GraphDetailFragment) {
        // Starts the prepared fragment under the same tag used by onGotoUsageDetail.
        start(graphDetailFragment, GraphDetailFragment.TAG, true)
    }
}
