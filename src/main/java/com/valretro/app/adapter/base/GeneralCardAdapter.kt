/*
 * Drives a RecyclerView from one mixed list of GeneralItemViewModel rows, turning each row's
 * runtime class into a view holder with its own layout. The three adapter callbacks form a chain.
 * getItemViewType maps the model class at a position to a negative integer code.
 * onCreateViewHolder maps that code to a holder wrapped around an inflated layout.
 * onBindViewHolder maps the holder class back to the model class it expects and passes the row to
 * that holder's bind method. The mutable items list is the only state, so all three mappings must
 * agree: a new row kind needs a code plus one branch in each of the three when expressions, or the
 * adapter throws at runtime.
 */
package com.valretro.app.adapter.base

import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.valretro.app.R
import com.valretro.app.inflate
import com.valretro.app.adapter.base.viewholder.cards.CardBatteryViewHolder
import com.valretro.app.adapter.base.viewholder.cards.CardButtonTextViewHolder
import com.valretro.app.adapter.base.viewholder.cards.CardButtonViewHolder
import com.valretro.app.adapter.base.viewholder.cards.CardDestructiveViewHolder
import com.valretro.app.adapter.base.viewholder.cards.CardHeaderViewHolder
import com.valretro.app.adapter.base.viewholder.cards.CardIconItemViewHolder
import com.valretro.app.adapter.base.viewholder.cards.CardMessageViewHolder
import com.valretro.app.adapter.base.viewholder.cards.CardRestoreViewHolder
import com.valretro.app.adapter.base.viewholder.cards.CardSelectionItemViewHolder
import com.valretro.app.adapter.base.viewholder.cards.CardSurveyViewHolder
import com.valretro.app.adapter.base.viewholder.cards.CardTextItemViewHolder
import com.valretro.app.adapter.base.viewholder.cards.CardValueItemViewHolder
import com.valretro.app.adapter.base.viewholder.cards.CardWarningItemViewHolder
import com.valretro.app.adapter.base.viewholder.cards.PlannerItemViewHolder
import com.valretro.app.adapter.base.viewholder.general.CardDeleteItemViewHolder
import com.valretro.app.adapter.base.viewholder.general.GeneralButtonOptionViewHolder
import com.valretro.app.adapter.base.viewholder.general.GeneralDecoupleItemViewHolder
import com.valretro.app.adapter.base.viewholder.general.GeneralDisclaimerItemViewHolder
import com.valretro.app.adapter.base.viewholder.general.GeneralDualButtonItemViewHolder
import com.valretro.app.adapter.base.viewholder.general.GeneralDualItemViewHolder
import com.valretro.app.adapter.base.viewholder.general.GeneralDualRightIconItemViewHolder
import com.valretro.app.adapter.base.viewholder.general.GeneralDualValueItemViewHolder
import com.valretro.app.adapter.base.viewholder.general.GeneralFormPrimaryButtonItemViewHolder
import com.valretro.app.adapter.base.viewholder.general.GeneralImageHeaderItemViewHolder
import com.valretro.app.adapter.base.viewholder.general.GeneralMapItemViewHolder
import com.valretro.app.adapter.base.viewholder.general.GeneralMultilineWithListItemViewHolder
import com.valretro.app.adapter.base.viewholder.general.GeneralOverallInfoViewHolder
import com.valretro.app.adapter.base.viewholder.general.GeneralSwipeableHeaderViewHolder
import com.valretro.app.adapter.base.viewholder.general.GeneralSwitchItemViewHolder
import com.valretro.app.adapter.base.viewholder.listitem.GeneralAddItemViewHolder
import com.valretro.app.adapter.base.viewholder.listitem.GeneralBigHeaderViewHolder
import com.valretro.app.adapter.base.viewholder.listitem.GeneralFormClickableItemViewHolder
import com.valretro.app.adapter.base.viewholder.listitem.GeneralFormEditItemViewHolder
import com.valretro.app.adapter.base.viewholder.listitem.GeneralFormEditPrePostFixItemViewHolder
import com.valretro.app.adapter.base.viewholder.listitem.GeneralFormNonClickableItemViewHolder
import com.valretro.app.adapter.base.viewholder.listitem.GeneralFormSliderItemViewHolder
import com.valretro.app.adapter.base.viewholder.listitem.GeneralGraphItemViewHolder
import com.valretro.app.adapter.base.viewholder.listitem.GeneralItemWithImageViewHolder
import com.valretro.app.adapter.base.viewholder.listitem.GeneralMqttItemViewHolder
import com.valretro.app.adapter.base.viewholder.listitem.GeneralParagraphItemViewHolder
import com.valretro.app.adapter.base.viewholder.listitem.GeneralProgressItemViewHolder
import com.valretro.app.adapter.base.viewholder.listitem.GeneralStickyBigHeaderViewHolder
import com.valretro.app.adapter.base.viewholder.listitem.GeneralSubHeaderViewHolder
import com.valretro.app.adapter.base.viewholder.listitem.GeneralSwitcherItemViewHolder
import com.valretro.app.adapter.base.viewholder.listitem.GeneralTermsCheckBoxItemViewHolder
import com.valretro.app.adapter.base.viewholder.listitem.GeneralWeekDaysItemViewHolder
import com.valretro.app.adapter.base.viewholder.listitem.ScoreboardItemViewHolder
import com.valretro.app.adapter.dashboard.viewholder.GeneralDisclosureItemViewHolder
import com.valretro.app.adapter.usage.viewholder.UsageDataItemViewHolder
import com.valretro.app.viewmodel.base.CardDeleteItemViewModel
import com.valretro.app.viewmodel.base.GeneralAddItemViewModel
import com.valretro.app.viewmodel.base.GeneralBigHeaderItemViewModel
import com.valretro.app.viewmodel.base.GeneralButtonItemViewModel
import com.valretro.app.viewmodel.base.GeneralButtonTextItemViewModel
import com.valretro.app.viewmodel.base.GeneralCardIconItemViewModel
import com.valretro.app.viewmodel.base.GeneralDecoupleItemViewModel
import com.valretro.app.viewmodel.base.GeneralDestructiveItemViewModel
import com.valretro.app.viewmodel.base.GeneralDisclaimerItemViewModel
import com.valretro.app.viewmodel.base.GeneralDualButtonItemViewModel
import com.valretro.app.viewmodel.base.GeneralDualItemViewModel
import com.valretro.app.viewmodel.base.GeneralDualRightIconItemViewModel
import com.valretro.app.viewmodel.base.GeneralDualSelectionItemViewModel
import com.valretro.app.viewmodel.base.GeneralDualValueItemViewModel
import com.valretro.app.viewmodel.base.GeneralFormClickableItemViewModel
import com.valretro.app.viewmodel.base.GeneralFormEditItemViewModel
import com.valretro.app.viewmodel.base.GeneralFormEditPrePostfixItemViewModel
import com.valretro.app.viewmodel.base.GeneralFormNonClickableItemViewModel
import com.valretro.app.viewmodel.base.GeneralFormPrimaryButtonItemViewModel
import com.valretro.app.viewmodel.base.GeneralFormSliderItemViewModel
import com.valretro.app.viewmodel.base.GeneralGraphItemViewModel
import com.valretro.app.viewmodel.base.GeneralHeaderItemViewModel
import com.valretro.app.viewmodel.base.GeneralImageHeaderItemViewModel
import com.valretro.app.viewmodel.base.GeneralItemImageViewModel
import com.valretro.app.viewmodel.base.GeneralItemViewModel
import com.valretro.app.viewmodel.base.GeneralMapItemViewModel
import com.valretro.app.viewmodel.base.GeneralMessageItemViewModel
import com.valretro.app.viewmodel.base.GeneralMqttItemViewModel
import com.valretro.app.viewmodel.base.GeneralMultilineWithListItemViewModel
import com.valretro.app.viewmodel.base.GeneralOptionButtonItemViewModel
import com.valretro.app.viewmodel.base.GeneralParagraphItemViewModel
import com.valretro.app.viewmodel.base.GeneralProgressItemViewModel
import com.valretro.app.viewmodel.base.GeneralRestoreItemViewModel
import com.valretro.app.viewmodel.base.GeneralStickyBigHeaderItemViewModel
import com.valretro.app.viewmodel.base.GeneralSubHeaderItemViewModel
import com.valretro.app.viewmodel.base.GeneralSwipeableHeaderItemViewModel
import com.valretro.app.viewmodel.base.GeneralSwitchItemViewModel
import com.valretro.app.viewmodel.base.GeneralSwitcherItemViewModel
import com.valretro.app.viewmodel.base.GeneralTermsCheckBoxItemViewModel
import com.valretro.app.viewmodel.base.GeneralTextItemViewModel
import com.valretro.app.viewmodel.base.GeneralValueItemViewModel
import com.valretro.app.viewmodel.base.GeneralWarningItemViewModel
import com.valretro.app.viewmodel.base.GeneralWeekDaysItemViewModel
import com.valretro.app.viewmodel.dashboard.itemview.CardBatteryViewModel
import com.valretro.app.viewmodel.dashboard.itemview.DashboardSurveyItemViewModel
import com.valretro.app.viewmodel.dashboard.itemview.GeneralDisclosureItemViewModel
import com.valretro.app.viewmodel.dashboard.itemview.PlannerItemViewModel
import com.valretro.app.viewmodel.dashboard.itemview.ScoreboardItemViewModel
import com.valretro.app.viewmodel.usage.itemview.GeneralOverallInfoItemViewModel
import com.valretro.app.viewmodel.usage.itemview.UsageDataItemViewModel

import java.util.ArrayList

/**
 * Open, so screens can extend it. items is a public var that every callback reads directly.
 * Whoever replaces or edits it must then call one of RecyclerView's notify methods. Otherwise the
 * view types and holders already laid out go stale, and binding can fail with the cast exception
 * in onBindViewHolder. The default is a fresh empty list, which gives an item count of zero.
 */
open class GeneralCardAdapter(var items: ArrayList<GeneralItemViewModel> = ArrayList()) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * View-type codes returned by getItemViewType and matched in onCreateViewHolder. The fifty
     * values are all distinct and cover -1 to -50 with no gaps, though not in declaration order.
     * RecyclerView keeps a separate holder pool per code, so two row kinds sharing a code would
     * have their holders recycled across each other. A subclass that adds its own types needs
     * codes outside this range and its own branches in all three methods.
     */
    companion object {
        const val TYPE_HEADER = -1
        const val TYPE_MESSAGE = -2
        const val TYPE_DISCLAIMER = -33
        const val TYPE_BUTTON = -3
        const val TYPE_DESTRUCTIVE = -4
        const val TYPE_ITEM = -5
        const val TYPE_SWITCH = -6
        const val TYPE_VALUE = -7
        const val TYPE_DUAL = -8
        const val TYPE_ICON = -9
        const val TYPE_WARNING = -10
        const val TYPE_ITEM_SELECTION = -11
        const val TYPE_DUAL_BUTTON = -49
        const val TYPE_BIG_HEADER = -12
        const val TYPE_ITEM_WITH_IMAGE = -13
        const val TYPE_OPTION_BUTTON = -14
        const val TYPE_SWIPEABLE_HEADER = -15
        const val TYPE_IMAGE_HEADER = -50
        const val TYPE_SUB_HEADER = -16
        const val TYPE_PROGRESS = -18
        const val TYPE_TEXT = -20
        const val TYPE_GRAPH = -21
        const val TYPE_BUTTON_TEXT = -22
        const val TYPE_FORM_EDIT = -23
        const val TYPE_FORM_SLIDER = -47
        const val TYPE_FORM_CLICKABLE = -24
        const val TYPE_FORM_NON_CLICKABLE = -25
        const val TYPE_STICKY_BIG_HEADER = -17
        /**
         * TYPE_MQTT (-44) and TYPE_DUAL_VALUE (-26) inflate the same layout. Because their codes
         * differ, each still gets its own holder class and its own recycle pool.
         */
        const val TYPE_MQTT = -44
        const val TYPE_DUAL_VALUE = -26

        const val TYPE_MULTILINE_WITH_LIST = -27
        const val TYPE_BATTERY = -28
        const val TYPE_SURVEY = -34
        const val TYPE_SCOREBOARD = -30
        const val TYPE_USAGE_OVERALL_INFO = -19
        const val TYPE_ITEM_ADD = -29
        const val TYPE_FORM_PRIMARY_BUTTON = -39
        const val TYPE_ITEM_DELETE = -40
        const val TYPE_FORM_EDIT_UNIT = -31
        const val TYPE_PARAGRAPH = -32
        const val TYPE_DISCLOSURE = -37
        const val TYPE_WEEK_DAYS = -45
        const val TYPE_MAP = -46
        const val TYPE_SWITCHER = -43
        const val TYPE_ITEM_TERMS_CHECKBOX = -48
        const val TYPE_ETC_CONTROL = -35
        const val TYPE_RESTORE = -38
        const val TYPE_ITEM_DUAL_RIGHT_ICON = -41
        const val TYPE_ITEM_USAGE_DATA = -42
        const val TYPE_PLANNER = -36
    }

    /**
     * Binds by holder class rather than by view type. The holder's class was fixed when
     * onCreateViewHolder built it for a code, so the item at position is expected to be the model
     * that getItemViewType paired with that code. Each branch uses a safe cast, which yields null
     * when the row is some other model. The elvis then throws RecyclerViewBindViewHolderException
     * instead of calling bind with the wrong type.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Kotlin takes the first matching is-branch. If any holder class here extended another
        // listed later, the earlier branch would win. The order also differs from getItemViewType,
        // which is harmless only while the listed classes stay unrelated.
        when(holder) {
            is GeneralDualRightIconItemViewHolder -> {
                // Worked example: if items[4] is a GeneralDualRightIconItemViewModel,
                // getItemViewType returned -41, and onCreateViewHolder built this holder over
                // general_list_item_dual_right_icon. Here items[4] is cast back and bound. If the
                // list was edited without a notify call, items[4] may now be a different model,
                // the cast yields null, and the exception is thrown.
                holder.bind(getItem(position) as? GeneralDualRightIconItemViewModel ?: throw RecyclerViewBindViewHolderException())
            }
            is GeneralOverallInfoViewHolder -> {
                holder.bind(getItem(position) as? GeneralOverallInfoItemViewModel ?: throw RecyclerViewBindViewHolderException())
            }
            is GeneralSwitcherItemViewHolder -> {
                holder.bind(getItem(position) as? GeneralSwitcherItemViewModel ?: throw RecyclerViewBindViewHolderException())
            }
            is CardHeaderViewHolder -> {
                // CardHeaderViewHolder expects GeneralHeaderItemViewModel, the model that
                // getItemViewType maps to TYPE_HEADER (-1). Holder, model and code names do not
                // line up one to one across this file, so check a pairing in all three methods
                // rather than trusting the names.
                holder.bind(getItem(position) as? GeneralHeaderItemViewModel ?: throw RecyclerViewBindViewHolderException())
            }
            is GeneralStickyBigHeaderViewHolder -> {
                holder.bind(getItem(position) as? GeneralStickyBigHeaderItemViewModel ?: throw RecyclerViewBindViewHolderException())
            }
            is CardIconItemViewHolder -> {
                holder.bind(getItem(position) as? GeneralCardIconItemViewModel ?: throw RecyclerViewBindViewHolderException())
            }
            is CardWarningItemViewHolder -> {
                holder.bind(getItem(position) as? GeneralWarningItemViewModel ?: throw RecyclerViewBindViewHolderException())
            }
            is CardMessageViewHolder -> {
                // A GeneralMessageItemViewModel row gets code -2, is built from card_message as a
                // CardMessageViewHolder, and is cast back here before bind.
                holder.bind(getItem(position) as? GeneralMessageItemViewModel ?: throw RecyclerViewBindViewHolderException())
            }
            is CardButtonViewHolder -> {
                holder.bind(getItem(position) as? GeneralButtonItemViewModel ?: throw RecyclerViewBindViewHolderException())
            }
            is CardDestructiveViewHolder -> {
                holder.bind(getItem(position) as? GeneralDestructiveItemViewModel ?: throw RecyclerViewBindViewHolderException())
            }
            is CardRestoreViewHolder -> {
                // CardRestoreViewHolder pairs with GeneralRestoreItemViewModel through
                // TYPE_RESTORE (-38). That code appears near the top of onCreateViewHolder even
                // though its value is among the last.
                holder.bind(getItem(position) as? GeneralRestoreItemViewModel ?: throw RecyclerViewBindViewHolderException())
            }
            is GeneralSwitchItemViewHolder -> {
                holder.bind(getItem(position) as? GeneralSwitchItemViewModel ?: throw RecyclerViewBindViewHolderException())
            }
            is GeneralDecoupleItemViewHolder -> {
                // GeneralDecoupleItemViewHolder is the holder created for TYPE_ITEM (-5), and
                // GeneralDecoupleItemViewModel is the model mapped to that code. A rename of
                // either side has to be matched here and in both other methods.
                holder.bind(getItem(position) as? GeneralDecoupleItemViewModel ?: throw RecyclerViewBindViewHolderException())
            }
            is CardValueItemViewHolder -> {
                holder.bind(getItem(position) as? GeneralValueItemViewModel ?: throw RecyclerViewBindViewHolderException())
            }
            is CardSelectionItemViewHolder -> {
                // CardSelectionItemViewHolder expects GeneralDualSelectionItemViewModel, the model
                // that getItemViewType maps to TYPE_ITEM_SELECTION (-11), built over
                // card_list_item_dual_selection.
                holder.bind(getItem(position) as? GeneralDualSelectionItemViewModel ?: throw RecyclerViewBindViewHolderException())
            }
            is GeneralDualButtonItemViewHolder -> {
                // GeneralDualButtonItemViewHolder is tested before GeneralDualItemViewHolder. If
                // the first ever subclassed the second, this order would keep it out of the
                // plainer branch, which casts to a different model.
                holder.bind(getItem(position) as? GeneralDualButtonItemViewModel ?: throw RecyclerViewBindViewHolderException())
            }
            is GeneralDualItemViewHolder -> {
                holder.bind(getItem(position) as? GeneralDualItemViewModel ?: throw RecyclerViewBindViewHolderException())
            }
            is GeneralBigHeaderViewHolder -> {
                holder.bind(getItem(position) as? GeneralBigHeaderItemViewModel ?: throw RecyclerViewBindViewHolderException())
            }
            is GeneralItemWithImageViewHolder -> {
                holder.bind(getItem(position) as? GeneralItemImageViewModel ?: throw RecyclerViewBindViewHolderException())
            }
            is GeneralButtonOptionViewHolder -> {
                holder.bind(getItem(position) as? GeneralOptionButtonItemViewModel ?: throw RecyclerViewBindViewHolderException())
            }
            is GeneralSwipeableHeaderViewHolder -> {
                holder.bind(getItem(position) as? GeneralSwipeableHeaderItemViewModel ?: throw RecyclerViewBindViewHolderException())
            }
            is GeneralSubHeaderViewHolder -> {
                holder.bind(getItem(position) as? GeneralSubHeaderItemViewModel ?: throw RecyclerViewBindViewHolderException())
            }
            is GeneralProgressItemViewHolder -> {
                holder.bind(getItem(position) as? GeneralProgressItemViewModel ?: throw RecyclerViewBindViewHolderException())
            }
            is CardTextItemViewHolder -> {
                holder.bind(getItem(position) as? GeneralTextItemViewModel ?: throw RecyclerViewBindViewHolderException())
            }
            is GeneralGraphItemViewHolder -> {
                holder.bind(getItem(position) as? GeneralGraphItemViewModel ?: throw RecyclerViewBindViewHolderException())
            }
            is GeneralFormEditItemViewHolder -> {
                // The form-edit holder was constructed with the parent view group as well as its
                // view. Binding still only passes the cast model.
                holder.bind(getItem(position) as? GeneralFormEditItemViewModel ?: throw RecyclerViewBindViewHolderException())
            }
            is GeneralFormClickableItemViewHolder -> {
                holder.bind(getItem(position) as? GeneralFormClickableItemViewModel ?: throw RecyclerViewBindViewHolderException())
            }
            is GeneralFormNonClickableItemViewHolder -> {
                holder.bind(getItem(position) as? GeneralFormNonClickableItemViewModel ?: throw RecyclerViewBindViewHolderException())
            }
            is GeneralFormSliderItemViewHolder -> {
                holder.bind(getItem(position) as? GeneralFormSliderItemViewModel ?: throw RecyclerViewBindViewHolderException())
            }
            is CardButtonTextViewHolder -> {
                holder.bind(getItem(position) as? GeneralButtonTextItemViewModel ?: throw RecyclerViewBindViewHolderException())
            }
            is GeneralMqttItemViewHolder -> {
                // GeneralMqttItemViewHolder and GeneralDualValueItemViewHolder share
                // card_general_dual_value_item but expect different models. A holder from one pool
                // therefore never receives the other's rows as long as the two codes stay
                // distinct.
                holder.bind(getItem(position) as? GeneralMqttItemViewModel ?: throw RecyclerViewBindViewHolderException())
            }
            is GeneralDualValueItemViewHolder -> {
                holder.bind(getItem(position) as? GeneralDualValueItemViewModel ?: throw RecyclerViewBindViewHolderException())
            }
            is GeneralMultilineWithListItemViewHolder -> {
                holder.bind(getItem(position) as? GeneralMultilineWithListItemViewModel ?: throw RecyclerViewBindViewHolderException())
            }
            is CardBatteryViewHolder -> {
                // The battery, survey, scoreboard, disclosure and planner models are imported from
                // the dashboard view-model package, and the overall-info and usage-data models
                // from the usage package. Each still follows the same cast-or-throw pattern as the
                // base rows.
                holder.bind(getItem(position) as? CardBatteryViewModel ?: throw RecyclerViewBindViewHolderException())
            }
            is CardSurveyViewHolder -> {
                holder.bind(getItem(position) as? DashboardSurveyItemViewModel ?: throw RecyclerViewBindViewHolderException())
            }
            is ScoreboardItemViewHolder -> {
                holder.bind(getItem(position) as? ScoreboardItemViewModel ?: throw RecyclerViewBindViewHolderException())
            }
            is GeneralAddItemViewHolder -> {
                holder.bind(getItem(position) as? GeneralAddItemViewModel ?: throw RecyclerViewBindViewHolderException())
            }
            is GeneralFormEditPrePostFixItemViewHolder -> {
                // The holder is spelled PrePostFix and the model PrePostfix, so a search for one
                // spelling will miss the other when renaming. The pair is linked through
                // TYPE_FORM_EDIT_UNIT (-31).
                holder.bind(getItem(position) as? GeneralFormEditPrePostfixItemViewModel ?: throw RecyclerViewBindViewHolderException())
            }
            is GeneralParagraphItemViewHolder -> {
                holder.bind(getItem(position) as? GeneralParagraphItemViewModel ?: throw RecyclerViewBindViewHolderException())
            }
            is GeneralDisclosureItemViewHolder -> {
                holder.bind(getItem(position) as? GeneralDisclosureItemViewModel ?: throw RecyclerViewBindViewHolderException())
            }
            is GeneralDisclaimerItemViewHolder -> {
                holder.bind(getItem(position) as? GeneralDisclaimerItemViewModel ?: throw RecyclerViewBindViewHolderException())
            }
            is GeneralFormPrimaryButtonItemViewHolder -> {
                holder.bind(getItem(position) as? GeneralFormPrimaryButtonItemViewModel ?: throw RecyclerViewBindViewHolderException())
            }
            is CardDeleteItemViewHolder -> {
                // CardDeleteItemViewHolder comes from the general holder package, yet is created
                // for TYPE_ITEM_DELETE (-40) over card_item_delete and expects
                // CardDeleteItemViewModel.
                holder.bind(getItem(position) as? CardDeleteItemViewModel ?: throw RecyclerViewBindViewHolderException())
            }
            is GeneralWeekDaysItemViewHolder -> {
                holder.bind(getItem(position) as? GeneralWeekDaysItemViewModel ?: throw RecyclerViewBindViewHolderException())
            }
            is GeneralMapItemViewHolder -> {
                holder.bind(getItem(position) as? GeneralMapItemViewModel ?: throw RecyclerViewBindViewHolderException())
            }
            is GeneralTermsCheckBoxItemViewHolder -> {
                holder.bind(getItem(position) as? GeneralTermsCheckBoxItemViewModel ?: throw RecyclerViewBindViewHolderException())
            }
            is UsageDataItemViewHolder -> {
                holder.bind(getItem(position) as? UsageDataItemViewModel ?: throw RecyclerViewBindViewHolderException())
            }
            is PlannerItemViewHolder -> {
                holder.bind(getItem(position) as? PlannerItemViewModel ?: throw RecyclerViewBindViewHolderException())
            }
            is GeneralImageHeaderItemViewHolder -> {
                // Any holder class not listed above reaches the final else and throws a
                // RuntimeException naming the holder. An example is a holder that a subclass
                // creates in its own onCreateViewHolder, unless that subclass also overrides this
                // method and handles it first.
                holder.bind(getItem(position) as? GeneralImageHeaderItemViewModel ?: throw RecyclerViewBindViewHolderException())
            }
            else -> throw RuntimeException("There is no type that matches $holder")
        }
    }

    /**
     * Builds a holder for a code that getItemViewType returned. Each branch inflates exactly one
     * layout into parent and wraps it in one holder class. RecyclerView calls this only when no
     * recycled holder for that code is free, so a given code always yields the same holder class,
     * and onBindViewHolder depends on that. An unknown code, including one a subclass returns
     * without overriding this method, ends in the RuntimeException at the bottom.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // The branches are constant comparisons against viewType with distinct values, so their
        // order has no effect on the result. It also does not need to match the order of the
        // constants or of the other two methods.
        return when(viewType) {
            TYPE_HEADER -> CardHeaderViewHolder(parent.inflate(R.layout.card_header, false))
            TYPE_MESSAGE -> CardMessageViewHolder(parent.inflate(R.layout.card_message, false))
            TYPE_DISCLAIMER -> GeneralDisclaimerItemViewHolder(parent.inflate(R.layout.general_list_item_disclaimer, false))
            TYPE_BUTTON -> CardButtonViewHolder(parent.inflate(R.layout.card_button, false))
            TYPE_DESTRUCTIVE -> CardDestructiveViewHolder(parent.inflate(R.layout.card_destructive, false))
            TYPE_RESTORE -> CardRestoreViewHolder(parent.inflate(R.layout.card_restore, false))
            TYPE_ITEM -> GeneralDecoupleItemViewHolder(parent.inflate(R.layout.card_decouple_item, false))
            TYPE_SWITCH -> GeneralSwitchItemViewHolder(parent.inflate(R.layout.card_switch_item, false))
            TYPE_VALUE -> CardValueItemViewHolder(parent.inflate(R.layout.card_value_item, false))
            TYPE_WARNING -> CardWarningItemViewHolder(parent.inflate(R.layout.card_item_warning, false))
            TYPE_ICON -> CardIconItemViewHolder(parent.inflate(R.layout.card_item_icon, false))
            TYPE_ITEM_SELECTION -> CardSelectionItemViewHolder(parent.inflate(R.layout.card_list_item_dual_selection, false))
            TYPE_DUAL -> GeneralDualItemViewHolder(parent.inflate(R.layout.card_dual_item, false))
            TYPE_DUAL_BUTTON -> GeneralDualButtonItemViewHolder(parent.inflate(R.layout.card_dual_button, false))
            TYPE_BIG_HEADER -> GeneralBigHeaderViewHolder(parent.inflate(R.layout.card_big_header, false))
            TYPE_ITEM_WITH_IMAGE -> GeneralItemWithImageViewHolder(parent.inflate(R.layout.card_item_with_image, false))
            TYPE_OPTION_BUTTON -> GeneralButtonOptionViewHolder(parent.inflate(R.layout.card_option_button, false))
            TYPE_SWIPEABLE_HEADER -> GeneralSwipeableHeaderViewHolder(parent.inflate(R.layout.card_swipeable_header, false))
            // TYPE_IMAGE_HEADER (-50) is built here over card_image_header. Its bind branch is the
            // last one in onBindViewHolder, but position in that list does not matter while holder
            // classes are unrelated.
            TYPE_IMAGE_HEADER -> GeneralImageHeaderItemViewHolder(parent.inflate(R.layout.card_image_header, false))
            TYPE_SUB_HEADER -> GeneralSubHeaderViewHolder(parent.inflate(R.layout.card_sub_header, false))
            TYPE_PROGRESS -> GeneralProgressItemViewHolder(parent.inflate(R.layout.general_list_item_progress, false))
            TYPE_TEXT -> CardTextItemViewHolder(parent.inflate(R.layout.card_text, false))
            TYPE_GRAPH -> GeneralGraphItemViewHolder(parent.inflate(R.layout.card_usage_graph, false))
            TYPE_BUTTON_TEXT -> CardButtonTextViewHolder(parent.inflate(R.layout.card_button_text, false))
            // This branch and TYPE_FORM_EDIT_UNIT are the only two that pass parent to the holder
            // constructor in addition to the inflated view.
            TYPE_FORM_EDIT -> GeneralFormEditItemViewHolder(parent, parent.inflate(R.layout.card_item_form_edit, false))
            TYPE_FORM_CLICKABLE -> GeneralFormClickableItemViewHolder(parent.inflate(R.layout.card_item_form_clickable, false))
            TYPE_FORM_NON_CLICKABLE -> GeneralFormNonClickableItemViewHolder(parent.inflate(R.layout.card_item_form_non_clickable, false))
            TYPE_FORM_SLIDER -> GeneralFormSliderItemViewHolder(parent.inflate(R.layout.card_item_form_slider, false))
            // This branch and TYPE_DUAL_VALUE inflate the same layout resource into different
            // holder classes. Editing that layout therefore affects both row kinds.
            TYPE_MQTT -> GeneralMqttItemViewHolder(parent.inflate(R.layout.card_general_dual_value_item, false))
            TYPE_DUAL_VALUE -> GeneralDualValueItemViewHolder(parent.inflate(R.layout.card_general_dual_value_item, false))
            TYPE_MULTILINE_WITH_LIST -> GeneralMultilineWithListItemViewHolder(parent.inflate(R.layout.card_item_multiline_with_list, false))
            TYPE_BATTERY -> CardBatteryViewHolder(parent.inflate(R.layout.card_item_battery, false))
            TYPE_SURVEY -> CardSurveyViewHolder(parent.inflate(R.layout.card_item_survey, false))
            TYPE_SCOREBOARD -> ScoreboardItemViewHolder(parent.inflate(R.layout.card_item_scoreboard, false))
            // TYPE_STICKY_BIG_HEADER (-17) uses its own layout and holder, separate from
            // TYPE_BIG_HEADER (-12). The two header kinds are never recycled into each other.
            TYPE_STICKY_BIG_HEADER -> GeneralStickyBigHeaderViewHolder(parent.inflate(R.layout.card_big_sticky_header, false))
            TYPE_USAGE_OVERALL_INFO -> GeneralOverallInfoViewHolder(parent.inflate(R.layout.general_card_overall_info, false))
            TYPE_ITEM_ADD -> GeneralAddItemViewHolder(parent.inflate(R.layout.general_list_item_add, false))
            TYPE_FORM_PRIMARY_BUTTON -> GeneralFormPrimaryButtonItemViewHolder(parent.inflate(R.layout.card_item_form_primary_button, false))
            TYPE_ITEM_DELETE -> CardDeleteItemViewHolder(parent.inflate(R.layout.card_item_delete, false))
            TYPE_FORM_EDIT_UNIT -> GeneralFormEditPrePostFixItemViewHolder(parent, parent.inflate(R.layout.card_item_form_edit_unit, false))
            TYPE_PARAGRAPH -> GeneralParagraphItemViewHolder(parent.inflate(R.layout.card_general_list_item_paragraph, false))
            TYPE_DISCLOSURE -> GeneralDisclosureItemViewHolder(parent.inflate(R.layout.card_item_disclosure, false))
            TYPE_MAP -> GeneralMapItemViewHolder(parent.inflate(R.layout.card_home_detail_map, false))
            TYPE_WEEK_DAYS -> GeneralWeekDaysItemViewHolder(parent.inflate(R.layout.card_week_days_item, false))
            TYPE_SWITCHER -> GeneralSwitcherItemViewHolder(parent.inflate(R.layout.card_usage_switcher, false))
            TYPE_ITEM_USAGE_DATA -> UsageDataItemViewHolder(parent.inflate(R.layout.card_item_usage_data, false))
            TYPE_ITEM_TERMS_CHECKBOX -> GeneralTermsCheckBoxItemViewHolder(parent.inflate(R.layout.card_item_terms_checkbox, false))
            TYPE_ITEM_DUAL_RIGHT_ICON -> GeneralDualRightIconItemViewHolder(parent.inflate(R.layout.general_list_item_dual_right_icon, false))
            // PlannerItemViewHolder is created over card_item_planner for PlannerItemViewModel
            // rows. Like every other pairing, it must also appear in getItemViewType and
            // onBindViewHolder to work end to end.
            TYPE_PLANNER -> PlannerItemViewHolder(parent.inflate(R.layout.card_item_planner, false))
            else -> throw RuntimeException("There is no type that matches the type $viewType")
        }
    }

    /**
     * Returns the code for the model at position by testing its runtime class. RecyclerView asks
     * for this before it creates or reuses a holder. The value chosen here therefore decides which
     * onCreateViewHolder branch runs and which onBindViewHolder branch must accept the model. The
     * first matching is-branch wins, so when a row is an instance of two listed classes, branch
     * order decides its code. A branch for a subtype must sit above its supertype.
     */
    override fun getItemViewType(position: Int): Int {
        // getItem indexes items directly, so a position outside 0 until items.size throws
        // IndexOutOfBoundsException. One way that happens is when the list shrinks without a
        // notify call.
        return when(getItem(position)) {
            is UsageDataItemViewModel -> {
                // UsageDataItemViewModel is checked first and maps to TYPE_ITEM_USAGE_DATA (-42),
                // which onCreateViewHolder turns into a UsageDataItemViewHolder over
                // card_item_usage_data.
                TYPE_ITEM_USAGE_DATA
            }
            is GeneralDualRightIconItemViewModel -> {
                TYPE_ITEM_DUAL_RIGHT_ICON
            }
            is GeneralOverallInfoItemViewModel -> {
                TYPE_USAGE_OVERALL_INFO
            }
            is GeneralSwitcherItemViewModel -> {
                TYPE_SWITCHER
            }
            is GeneralHeaderItemViewModel -> {
                TYPE_HEADER
            }
            is GeneralStickyBigHeaderItemViewModel -> {
                TYPE_STICKY_BIG_HEADER
            }
            is GeneralMessageItemViewModel -> {
                TYPE_MESSAGE
            }
            is GeneralDisclaimerItemViewModel -> {
                TYPE_DISCLAIMER
            }
            is GeneralButtonItemViewModel -> {
                TYPE_BUTTON
            }
            is GeneralDestructiveItemViewModel -> {
                TYPE_DESTRUCTIVE
            }
            is GeneralRestoreItemViewModel -> {
                TYPE_RESTORE
            }
            is GeneralDecoupleItemViewModel -> {
                TYPE_ITEM
            }
            is GeneralSwitchItemViewModel -> {
                // Worked example: a GeneralSwitchItemViewModel at any position gives -6.
                // onCreateViewHolder turns that into a GeneralSwitchItemViewHolder over
                // card_switch_item, and onBindViewHolder casts the row back to
                // GeneralSwitchItemViewModel before binding.
                TYPE_SWITCH
            }
            is GeneralValueItemViewModel -> {
                TYPE_VALUE
            }
            is GeneralWarningItemViewModel -> {
                TYPE_WARNING
            }
            is GeneralCardIconItemViewModel -> {
                TYPE_ICON
            }
            is GeneralDualSelectionItemViewModel -> {
                TYPE_ITEM_SELECTION
            }
            is GeneralDualButtonItemViewModel -> {
                // GeneralDualButtonItemViewModel is tested before GeneralDualItemViewModel. If the
                // former were a subtype of the latter, this order would keep it at -49 rather than
                // -8.
                TYPE_DUAL_BUTTON
            }
            is GeneralDualItemViewModel -> {
                TYPE_DUAL
            }
            is GeneralBigHeaderItemViewModel -> {
                TYPE_BIG_HEADER
            }
            is GeneralItemImageViewModel -> {
                TYPE_ITEM_WITH_IMAGE
            }
            is GeneralOptionButtonItemViewModel -> {
                TYPE_OPTION_BUTTON
            }
            is GeneralSwipeableHeaderItemViewModel -> {
                TYPE_SWIPEABLE_HEADER
            }
            is GeneralImageHeaderItemViewModel -> {
                TYPE_IMAGE_HEADER
            }
            is GeneralSubHeaderItemViewModel -> {
                TYPE_SUB_HEADER
            }
            is GeneralProgressItemViewModel -> {
                TYPE_PROGRESS
            }
            is GeneralTextItemViewModel -> {
                TYPE_TEXT
            }
            is GeneralGraphItemViewModel -> {
                TYPE_GRAPH
            }
            is GeneralButtonTextItemViewModel -> {
                TYPE_BUTTON_TEXT
            }
            is GeneralFormEditItemViewModel -> {
                TYPE_FORM_EDIT
            }
            is GeneralFormSliderItemViewModel -> {
                TYPE_FORM_SLIDER
            }
            is GeneralFormClickableItemViewModel -> {
                TYPE_FORM_CLICKABLE
            }
            is GeneralFormNonClickableItemViewModel -> {
                TYPE_FORM_NON_CLICKABLE
            }
            is GeneralMqttItemViewModel -> {
                // GeneralMqttItemViewModel and GeneralDualValueItemViewModel get different codes
                // (-44 and -26) even though both end up on the same layout. The code, not the
                // layout, keeps their holders apart.
                TYPE_MQTT
            }
            is GeneralDualValueItemViewModel -> {
                TYPE_DUAL_VALUE
            }
            is GeneralMultilineWithListItemViewModel -> {
                TYPE_MULTILINE_WITH_LIST
            }
            is CardBatteryViewModel -> {
                TYPE_BATTERY
            }
            is DashboardSurveyItemViewModel -> {
                TYPE_SURVEY
            }
            is ScoreboardItemViewModel -> {
                TYPE_SCOREBOARD
            }
            is GeneralAddItemViewModel -> {
                TYPE_ITEM_ADD
            }
            is GeneralFormPrimaryButtonItemViewModel -> {
                TYPE_FORM_PRIMARY_BUTTON
            }
            is CardDeleteItemViewModel -> {
                TYPE_ITEM_DELETE
            }
            is GeneralFormEditPrePostfixItemViewModel -> {
                // GeneralFormEditPrePostfixItemViewModel maps to TYPE_FORM_EDIT_UNIT (-31), whose
                // holder is built from card_item_form_edit_unit with parent passed in as well.
                TYPE_FORM_EDIT_UNIT
            }
            is GeneralParagraphItemViewModel -> {
                TYPE_PARAGRAPH
            }
            is GeneralDisclosureItemViewModel -> {
                TYPE_DISCLOSURE
            }
            is GeneralWeekDaysItemViewModel -> {
                TYPE_WEEK_DAYS
            }
            is GeneralMapItemViewModel -> {
                TYPE_MAP
            }
            is GeneralTermsCheckBoxItemViewModel -> {
                TYPE_ITEM_TERMS_CHECKBOX
            }
            is PlannerItemViewModel -> {
                TYPE_PLANNER
            }
            else -> {
                    // Reached when the row's class matches none of the branches above. The message
                    // appends the row's runtime class, read through a second getItem call on the
                    // same position.
                    throw RuntimeException("There is no viewType that matches ${getItem(position)::class.java} " +
                        "type.")
              }
        }
    }

    /**
     * The count follows items directly. RecyclerView sees a new size only after the caller
     * reassigns or mutates items and notifies the adapter.
     */
    override fun getItemCount(): Int {
        return items.size
    }

    /**
     * A plain index into items with no bounds handling. getItemViewType and onBindViewHolder both
     * go through it, so both see the same element for a position as long as the list is not
     * changed between the two calls.
     */
    fun getItem(position: Int): GeneralItemViewModel {
        return items[position]
    }
}
