/*
 * Drives the screen flow for creating or editing an automation or an automation scene. start()
 * picks an entry screen from flowType, each fragment reports back through one of the
 * navigation-coordinator callbacks, and the coordinator then starts the next fragment, ending at a
 * recap success screen. The trigger ("when") screen is chosen by automation type, and after it
 * didSetupWhenCondition chooses the actions overview, the name screen or the recap. Adding
 * connected actions is handed to a separate AddAutomationAddActionCoordinator, and editing one
 * opens the action detail fragment. Selection bottom sheets open on request, and each pick is
 * pushed into the fragment found by its tag before the sheet is dismissed. Most screens receive
 * the single addAutomationProgress model, which is first assigned in start(), so start() must run
 * before any navigation method that reads it.
 */
package com.valretro.app.coordinator.logged.automations

import android.Manifest
import android.content.pm.PackageManager
import android.os.Build
import androidx.core.content.ContextCompat
import com.google.android.gms.maps.model.LatLng
import com.valretro.app.R
import com.valretro.app.activity.BaseActivity
import com.valretro.app.coordinator.base.BaseCoordinator
import com.valretro.app.fragment.base.bottomsheet.SelectBottomSheetFragment
import com.valretro.app.fragment.base.bottomsheet.SelectBottomSheetFragmentNavigationCoordinator
import com.valretro.app.fragment.installation.BaseInstallationFlowNavigationCoordinator
import com.valretro.app.fragment.installation.energy.success.InstallSuccessFragment
import com.valretro.app.fragment.installation.energy.success.InstallSuccessFragmentListener
import com.valretro.app.fragment.logged.automation.AutomationDetailConnectedActionsFragment
import com.valretro.app.fragment.logged.automation.AutomationDetailFragment
import com.valretro.app.fragment.logged.automation.add.AddAutomationActionDetailFragment
import com.valretro.app.fragment.logged.automation.add.AddAutomationActionDetailFragmentNavigationCoordinator
import com.valretro.app.fragment.logged.automation.add.AddAutomationActionsOverviewFragment
import com.valretro.app.fragment.logged.automation.add.AddAutomationActionsOverviewFragmentNavigationCoordinator
import com.valretro.app.fragment.logged.automation.add.AddAutomationNameFragment
import com.valretro.app.fragment.logged.automation.add.AddAutomationNameFragmentNavigationCoordinator
import com.valretro.app.fragment.logged.automation.add.AddAutomationSelectTypeFragment
import com.valretro.app.fragment.logged.automation.add.AddAutomationSelectTypeFragmentNavigationCoordinator
import com.valretro.app.fragment.logged.automation.add.AddAutomationTypeInfoFragmentNavigationCoordinator
import com.valretro.app.fragment.logged.automation.add.AddAutomationStartFragment
import com.valretro.app.fragment.logged.automation.add.AddAutomationStartFragmentNavigationCoordinator
import com.valretro.app.fragment.logged.automation.add.SelectAutomationPossibleActionsBottomSheetFragment
import com.valretro.app.fragment.logged.automation.add.SelectAutomationPossibleActionsBottomSheetFragmentListener
import com.valretro.app.fragment.logged.automation.add.addAction.StateActionTypeEnumModel
import com.valretro.app.fragment.logged.automation.add.permission.AddAutomationLocationPermissionInfoFragment
import com.valretro.app.fragment.logged.automation.add.permission.AddAutomationLocationPermissionInfoFragmentNavigationCoordinator
import com.valretro.app.fragment.logged.automation.add.`when`.AddAutomationCategoryActivityWhenFragment
import com.valretro.app.fragment.logged.automation.add.`when`.AddAutomationCategoryActivityWhenFragmentNavigationCoordinator
import com.valretro.app.fragment.logged.automation.add.`when`.AddAutomationCategoryApplianceEventTypeFragment
import com.valretro.app.fragment.logged.automation.add.`when`.AddAutomationCategoryApplianceEventTypeFragmentNavigationCoordinator
import com.valretro.app.fragment.logged.automation.add.`when`.AddAutomationCategoryApplianceWhenFragment
import com.valretro.app.fragment.logged.automation.add.`when`.AddAutomationCategoryApplianceWhenFragmentNavigationCoordinator
import com.valretro.app.fragment.logged.automation.add.`when`.AddAutomationCategoryExcessAvailableWhenFragment
import com.valretro.app.fragment.logged.automation.add.`when`.AddAutomationCategoryExcessAvailableWhenFragmentNavigationCoordinator
import com.valretro.app.fragment.logged.automation.add.`when`.AddAutomationCategoryImportExportWhenFragment
import com.valretro.app.fragment.logged.automation.add.`when`.AddAutomationCategoryImportExportWhenFragmentNavigationCoordinator
import com.valretro.app.fragment.logged.automation.add.`when`.AddAutomationCategoryInputModuleWhenFragment
import com.valretro.app.fragment.logged.automation.add.`when`.AddAutomationCategoryInputModuleWhenFragmentNavigationCoordinator
import com.valretro.app.fragment.logged.automation.add.`when`.AddAutomationCategoryLocationWhenFragment
import com.valretro.app.fragment.logged.automation.add.`when`.AddAutomationCategoryLocationWhenFragmentNavigationCoordinator
import com.valretro.app.fragment.logged.automation.add.`when`.AddAutomationCategoryPowerWhenFragment
import com.valretro.app.fragment.logged.automation.add.`when`.AddAutomationCategoryPowerWhenFragmentNavigationCoordinator
import com.valretro.app.fragment.logged.automation.add.`when`.AddAutomationCategoryScheduleWhenFragment
import com.valretro.app.fragment.logged.automation.add.`when`.AddAutomationCategoryScheduleWhenFragmentNavigationCoordinator
import com.valretro.app.fragment.logged.automation.add.`when`.AddAutomationCategorySunWhenFragment
import com.valretro.app.fragment.logged.automation.add.`when`.AddAutomationCategorySunWhenFragmentNavigationCoordinator
import com.valretro.app.fragment.logged.automation.add.`when`.SelectInputModuleChannelBottomSheetFragment
import com.valretro.app.fragment.logged.automation.add.`when`.SelectInputModuleChannelBottomSheetFragmentListener
import com.valretro.app.fragment.logged.automation.add.`when`.SelectInputModuleStateBottomSheetFragment
import com.valretro.app.fragment.logged.automation.add.`when`.SelectInputModuleStateBottomSheetFragmentListener
import com.valretro.app.fragment.logged.automation.add.`when`.SelectLoadBottomSheetFragment
import com.valretro.app.fragment.logged.automation.add.`when`.SelectLoadBottomSheetFragmentListener
import com.valretro.app.fragment.logged.automation.automationscenes.add.AddAutomationSceneIconFragment
import com.valretro.app.fragment.logged.automation.automationscenes.add.AddAutomationSceneIconFragmentNavigationCoordinator
import com.valretro.app.fragment.logged.automation.automationscenes.add.AddAutomationSceneNameFragment
import com.valretro.app.fragment.logged.automation.automationscenes.add.AddAutomationSceneNameFragmentNavigationCoordinator
import com.valretro.app.fragment.logged.automation.automationscenes.add.AddAutomationSceneStartFragment
import com.valretro.app.fragment.logged.homecontrol.scenes.installation.bottomsheet.SelectLocationFragment
import com.valretro.app.fragment.logged.homecontrol.scenes.installation.bottomsheet.SelectLocationFragmentListener
import com.valretro.app.fragment.logged.homecontrol.scenes.installation.bottomsheet.SelectTimeBottomSheetFragment
import com.valretro.app.fragment.logged.homecontrol.scenes.installation.bottomsheet.SelectTimeBottomSheetFragmentListener
import com.valretro.app.fragment.logged.homecontrol.scenes.installation.bottomsheet.TimeTypeEnumModel
import com.valretro.app.model.automation.AutomationActionDurationEnumModel
import com.valretro.app.model.automation.AutomationActionDurationQuestionEnumModel
import com.valretro.app.model.automation.AutomationActionModel
import com.valretro.app.model.automation.AutomationBeforeAfterEnumModel
import com.valretro.app.model.automation.AutomationBelowAboveEnumModel
import com.valretro.app.model.automation.AutomationImportExportEnumModel
import com.valretro.app.model.automation.AutomationModel
import com.valretro.app.model.automation.AutomationPossibleActionModel
import com.valretro.app.model.automation.AutomationPossibleActionSmartModel
import com.valretro.app.model.automation.AutomationPossibleActionStatefulModel
import com.valretro.app.model.automation.AutomationPossibleActionSwitchableModel
import com.valretro.app.model.automation.AutomationProductionConsumptionEnumModel
import com.valretro.app.model.automation.AutomationReachLeaveEnumModel
import com.valretro.app.model.automation.AutomationSceneIconEnumModel
import com.valretro.app.model.automation.AutomationSceneModel
import com.valretro.app.model.automation.AutomationSunriseSunsetEnumModel
import com.valretro.app.model.automation.AutomationTypeEnumModel
import com.valretro.app.model.install.InfinityHighLevelMeasurementModel
import com.valretro.app.model.install.inputmodule.InputModuleInputChannelModel
import com.valretro.app.model.install.inputmodule.InputModuleInputChannelStateModel
import com.valretro.app.storage.ValretroPreferenceModel
import com.valretro.app.storage.activeServiceLocation
import com.valretro.app.safeLet
import com.valretro.app.util.TimeUnitEnumModel
import com.valretro.app.view.progress.GenericProgressModel
import com.valretro.app.viewmodel.installation.wifi.AddAutomationRecapViewModel
import com.valretro.app.viewmodel.installation.wifi.AddAutomationSceneRecapViewModel
import com.valretro.app.viewmodel.installation.wifi.BaseInstallSuccessViewModel

/**
 * Holds the flow state that the callbacks share. flowType selects the branch in start() and is
 * passed to most screens and to the recap view models. coordinatorAutomation is never reassigned
 * in this class, although didSelectAutomationType writes a new type into it.
 * coordinatorAutomationScene and action are fixed at construction and used only by the action
 * branches of start().
 */
class AddAutomationCoordinator(
    activity: BaseActivity,
    var flowType: AutomationFlowTypeEnumModel? = AutomationFlowTypeEnumModel.DEFAULT,
    var coordinatorAutomation: AutomationModel? = null,
    val coordinatorAutomationScene: AutomationSceneModel? = null,
    val action: AutomationActionModel? = null
) : BaseCoordinator(activity),
    BaseInstallationFlowNavigationCoordinator,
    AddAutomationStartFragmentNavigationCoordinator,
    AddAutomationSelectTypeFragmentNavigationCoordinator,
    AddAutomationTypeInfoFragmentNavigationCoordinator,
    AddAutomationCategoryActivityWhenFragmentNavigationCoordinator,
    AddAutomationCategoryApplianceWhenFragmentNavigationCoordinator,
    AddAutomationCategoryApplianceEventTypeFragmentNavigationCoordinator,
    AddAutomationCategorySunWhenFragmentNavigationCoordinator,
    AddAutomationCategoryImportExportWhenFragmentNavigationCoordinator,
    AddAutomationCategoryPowerWhenFragmentNavigationCoordinator,
    AddAutomationCategoryInputModuleWhenFragmentNavigationCoordinator,
    AddAutomationCategoryScheduleWhenFragmentNavigationCoordinator,
    AddAutomationLocationPermissionInfoFragmentNavigationCoordinator,
    AddAutomationCategoryLocationWhenFragmentNavigationCoordinator,
    AddAutomationCategoryExcessAvailableWhenFragmentNavigationCoordinator,
    AddAutomationActionsOverviewFragmentNavigationCoordinator,
    AddAutomationNameFragmentNavigationCoordinator,
    AddAutomationActionDetailFragmentNavigationCoordinator,
    AddAutomationSceneNameFragmentNavigationCoordinator,
    AddAutomationSceneIconFragmentNavigationCoordinator,
    InstallSuccessFragmentListener {

    // Progress model handed to the step fragments. It is lateinit and first assigned in start(),
    // so a start helper that reads it before start() throws UninitializedPropertyAccessException.
    // A branch of start() may replace it once, and each screen gets whichever instance is current
    // when that screen is created.
    lateinit var addAutomationProgress: GenericProgressModel

    override fun start() {
        // Base setup runs before any fragment is started below.
        super.start()

        // The 9-step default stays in place only on the DEFAULT path that still shows the start
        // screen. The other paths that change it do so before their first screen is created.
        // ADD_ACTION and EDIT_ACTION keep this instance, but the screens they open here take no
        // progress model.
        addAutomationProgress = GenericProgressModel(maxSteps = 9)

        // flowType selects the entry point. Values without a branch, including null, start
        // nothing.
        when (flowType) {
            AutomationFlowTypeEnumModel.EDIT_AUTOMATION -> {
                // Both the automation and its type must be non-null, otherwise the edit flow opens
                // nothing. The block receives them as non-null values, which
                // startAddAutomationWhenFragment requires.
                safeLet(coordinatorAutomation, coordinatorAutomation?.type) { automation, type ->
                    addAutomationProgress = GenericProgressModel(maxSteps = 1)
                    // Editing jumps straight to the trigger screen for the stored type with a
                    // one-step progress model, skipping the start and type-selection screens.
                    // Finishing that screen then leads directly to the recap through
                    // didSetupWhenCondition.
                    startAddAutomationWhenFragment(type, coordinatorAutomation = automation)
                }
            }
            AutomationFlowTypeEnumModel.ADD_ACTION -> {
                // The automation check and the scene check are independent. If both were supplied,
                // two add-action coordinators would be started, the automation one first.
                coordinatorAutomation?.let { automation ->
                    didTapAddConnectedAction(automation)
                }

                coordinatorAutomationScene?.let { automationScene ->
                    didTapAddConnectedAction(automationScene)
                }
            }
            AutomationFlowTypeEnumModel.EDIT_ACTION -> {
                // Opens the detail of an existing automation action. Both the automation and the
                // action are needed, otherwise this call is skipped.
                safeLet(coordinatorAutomation, action) { automation, automationAction ->
                    didTapConnectedAction(automation, automationAction)
                }

                // Same for a scene. A null action opens neither detail screen.
                safeLet(coordinatorAutomationScene, action) { automationScene, automationSceneAction ->
                    didTapConnectedAction(
                        automationScene = automationScene,
                        action = automationSceneAction
                    )
                }
            }
            AutomationFlowTypeEnumModel.DEFAULT -> {
                // This preference flag decides whether the intro screen is shown. This coordinator
                // only reads the flag here and never writes it.
                if (ValretroPreferenceModel.alreadyShownAutomationStartFragment) {
                    // Skipping the intro leaves 8 steps instead of 9, one fewer for the screen
                    // that is not shown.
                    addAutomationProgress = GenericProgressModel(maxSteps = 8)
                    startAddAutomationSelectTypeFragment()
                } else {
                    // The start screen is shown with the 9-step model, and
                    // didTapNextOnAddAutomationStart continues to type selection.
                    startAddAutomationStartFragment()
                }
            }
            else -> {}
        }
    }

    /**
     * AddAutomationStartFragmentNavigationCoordinator
     */
    override fun didTapNextOnAddAutomationStart() {
        // Continues from the intro to type selection with the same progress model instance.
        startAddAutomationSelectTypeFragment()
    }

    /**
     * AddAutomationSelectTypeFragmentNavigationCoordinator
     */
    override fun didSelectAutomationType(type: AutomationTypeEnumModel) {
        // If an automation was passed in at construction, it is reused and the chosen type is
        // written into it, so any data it already holds travels on. Otherwise a fresh model
        // holding only the type is created. The fresh model is passed on as an argument and is
        // never stored in coordinatorAutomation.
        val automation = coordinatorAutomation?.also {
            it.type = type
        } ?: kotlin
            .run { AutomationModel(type = type) }

        startAddAutomationWhenFragment(type, automation)
    }

    /**
     * AddAutomationTypeInfoFragmentNavigationCoordinator
     */
    override fun didTapNextOnAutomationTypeInfo(type: AutomationTypeEnumModel, automation: AutomationModel) {
        // The type-info screen hands back both the type and the automation, so routing is the same
        // as after type selection.
        startAddAutomationWhenFragment(type, automation)
    }

    // Maps an automation type to its trigger screen. The parameter shadows the
    // coordinatorAutomation property, so the argument, not the field, is given to each screen. A
    // type with no branch below opens nothing.
    private fun startAddAutomationWhenFragment(
        automationType: AutomationTypeEnumModel,
        coordinatorAutomation: AutomationModel
    ) {
        when (automationType) {
            AutomationTypeEnumModel.SUN -> startAddAutomationCategorySunWhenFragment(
                coordinatorAutomation
            )
            AutomationTypeEnumModel.SCHEDULE -> startAddAutomationCategoryScheduleWhenFragment(
                coordinatorAutomation
            )
            // Location triggers need a location permission. Without it, the permission-info screen
            // comes first, and didTapNextOnAutomationLocationPermissionInfo later opens the
            // location screen.
            AutomationTypeEnumModel.LOCATION -> {
                // From API 29 (Q) the background location permission is checked, since it exists
                // only from that level. Older versions check fine location. Any result other than
                // PERMISSION_DENIED counts as granted. Example: on API 28 with fine location
                // allowed, isGranted is true and the location trigger screen opens at once.
                val isGranted =
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) ContextCompat
                        .checkSelfPermission(
                            activity.applicationContext,
                            Manifest.permission.ACCESS_BACKGROUND_LOCATION
                        ) != PackageManager.PERMISSION_DENIED else ContextCompat.checkSelfPermission(
                        activity.applicationContext,
                        Manifest.permission.ACCESS_FINE_LOCATION
                    ) != PackageManager.PERMISSION_DENIED

                if (!isGranted) {
                    // The automation is passed through the info screen so that the location screen
                    // later receives the same object.
                    startAddAutomationCategoryLocationPermissionInfoFragment(coordinatorAutomation)
                } else {
                    startAddAutomationCategoryLocationWhenFragment(coordinatorAutomation)
                }
            }
            AutomationTypeEnumModel.ACTIVITY -> startAddAutomationCategoryActivityWhenFragment(
                coordinatorAutomation
            )
            AutomationTypeEnumModel.APPLIANCE_ACTIVITY -> startAddAutomationCategoryApplianceWhenFragment(
                coordinatorAutomation
            )
            // Both import variants share one trigger screen.
            AutomationTypeEnumModel.IMPORT,
            AutomationTypeEnumModel.IMPORT_EXPORT -> startAddAutomationCategoryImportExportWhenFragment(
                coordinatorAutomation
            )
            // All three power variants use the power trigger screen, opened through the helper
            // named for thresholds.
            AutomationTypeEnumModel.POWER,
            AutomationTypeEnumModel.POWER_INCLUSIVE_SOLAR,
            AutomationTypeEnumModel.POWER_LOAD -> startAddAutomationCategoryThresholdWhenFragment(
                coordinatorAutomation
            )
            AutomationTypeEnumModel.EXCESS_AVAILABLE -> startAddAutomationCategoryExcessAvailableWhenFragment(
                coordinatorAutomation
            )
            // Input-module triggers get a screen whose channel and state pickers are served by the
            // two input-module sheets further down.
            AutomationTypeEnumModel.INPUT_MODULE_INPUT -> startAddAutomationCategoryInputModuleWhenFragment(
                coordinatorAutomation
            )
            else -> {}
        }
    }

    /**
     * AddAutomationCategoryApplianceWhenFragmentNavigationCoordinator
     */
    override fun didTapNextOnCategoryApplianceWhen(automation: AutomationModel) {
        // The appliance path has two steps. After the appliance is chosen, the event-type screen
        // follows, and only its callback reaches didSetupWhenCondition.
        startAddAutomationCategoryApplianceEventTypeFragment(automation)
    }

    /**
     * AddAutomationCategoryApplianceEventTypeFragmentNavigationCoordinator
     * AddAutomationCategoryActivityWhenFragmentNavigationCoordinator
     */
    override fun didTapNextOnCategoryApplianceEventType(automation: AutomationModel) {
        // Finishing the event type ends the appliance trigger setup.
        didSetupWhenCondition(automation)
    }

    override fun didTapNextOnCategoryActivityWhen(automation: AutomationModel) {
        // Activity triggers finish in one screen and go straight to the shared post-trigger
        // routing.
        didSetupWhenCondition(automation)
    }

    /**
     * AddAutomationActionsOverviewFragmentNavigationCoordinator
     */
    override fun didTapConnectedAction(
        automation: AutomationModel,
        action: AutomationActionModel
    ) {
        // The automation overload and the scene overload call one helper with the other owner set
        // to null, so the detail fragment receives exactly one of them.
        startAddAutomationActionDetailFragment(
            coordinatorAutomation = automation,
            coordinatorAutomationScene = null,
            action = action
        )
    }

    // Scene overload, used from the scene actions overview and from the EDIT_ACTION branch of
    // start().
    override fun didTapConnectedAction(
        automationScene: AutomationSceneModel,
        action: AutomationActionModel
    ) {
        startAddAutomationActionDetailFragment(
            coordinatorAutomation = null,
            coordinatorAutomationScene = automationScene,
            action = action
        )
    }

    override fun didTapNextOnActionsOverview(automation: AutomationModel) {
        // Automations continue to naming. Scenes use their own name and icon screens instead.
        startAddAutomationNameFragment(automation)
    }

    override fun didTapNextOnActionsOverview(automationScene: AutomationSceneModel) {
        // Scenes go from the actions overview to the scene name screen, then to the icon screen,
        // then to the recap.
        startAddAutomationSceneNameFragment(automationScene)
    }

    /**
     * AddAutomationCategoryImportExportWhenFragmentNavigationCoordinator
     */
    override fun didTapNextOnCategoryImportExportWhen(automation: AutomationModel) {
        // Like the other trigger screens, finishing here leaves the next screen to
        // didSetupWhenCondition, so the edit rule and the scene rule are applied in one place.
        didSetupWhenCondition(automation)
    }

    /**
     * AddAutomationCategorySunWhenFragmentNavigationCoordinator
     */
    override fun didTapNextOnCategorySunWhen(automation: AutomationModel) {
        didSetupWhenCondition(automation)
    }

    /**
     * AddAutomationCategoryPowerWhenFragmentNavigationCoordinator
     */
    override fun didTapNextOnCategoryPowerWhen(automation: AutomationModel) {
        didSetupWhenCondition(automation)
    }

    /**
     * AddAutomationCategoryInputModuleWhenFragmentNavigationCoordinator
     */
    override fun didTapNextOnCategoryInputModuleWhen(automation: AutomationModel) {
        didSetupWhenCondition(automation)
    }

    /**
     * AddAutomationCategoryScheduleWhenFragmentNavigationCoordinator
     */
    override fun didTapNextOnCategoryScheduleWhen(automation: AutomationModel) {
        didSetupWhenCondition(automation)
    }

    /**
     * AddAutomationLocationPermissionInfoFragmentNavigationCoordinator
     */
    override fun didTapNextOnAutomationLocationPermissionInfo(automation: AutomationModel) {
        // Opens the location trigger screen directly, without repeating the permission check made
        // in startAddAutomationWhenFragment.
        startAddAutomationCategoryLocationWhenFragment(automation)
    }

    /**
     * AddAutomationCategoryLocationWhenFragmentNavigationCoordinator
     */
    override fun didTapNextOnCategoryLocationWhen(automation: AutomationModel) {
        didSetupWhenCondition(automation)
    }

    override fun didTapSetLocation(automation: AutomationModel) {
        // The map picker opens only when the automation already has both a latitude and a
        // longitude. If either is null, the tap does nothing. The stored point becomes the
        // picker's start position.
        safeLet(
            automation.location?.latitude,
            automation.location?.longitude
        ) { latitude, longitude ->
            val startLocation = LatLng(latitude, longitude)

            // The picker is added to the back stack above the location trigger screen, which is
            // what the backTo call in the listener returns to.
            start(
                SelectLocationFragment.newInstance(startLocation,
                    object : SelectLocationFragmentListener {
                        override fun onUpdate(selected: LatLng) {
                            // The location screen is looked up by tag when the user confirms, and
                            // the picked point is written into it.
                            val fragment =
                                find(AddAutomationCategoryLocationWhenFragment.TAG) as AddAutomationCategoryLocationWhenFragment
                            fragment.updateLatLng(selected)
                            // Returns to the location trigger screen by its tag once the point has
                            // been handed over.
                            backTo(AddAutomationCategoryLocationWhenFragment.TAG)
                        }
                    }, GenericProgressModel(1, 1), showProgress = true),
                SelectLocationFragment.TAG, addToBackStack = true
            )
        }
    }

    /**
     * AddAutomationCategoryExcessAvailableWhenFragmentNavigationCoordinator
     */
    override fun didTapNextOnCategoryExcessAvailableWhen(automation: AutomationModel) {
        didSetupWhenCondition(automation)
    }

    override fun didTapAddConnectedAction(automation: AutomationModel) {
        // Adding actions is handed to a separate coordinator built with the current flowType. This
        // coordinator keeps no reference to it.
        startAddAutomationAddActionCoordinator(automation)
    }

    override fun didTapAddConnectedAction(automationScene: AutomationSceneModel) {
        startAddAutomationAddActionCoordinator(automationScene)
    }

    /**
     * AddAutomationNameFragmentNavigationCoordinator
     */
    override fun didTapNextOnAutomationName(automation: AutomationModel) {
        // Naming is the last automation step, and the recap success screen follows.
        startInstallSuccessFragment(automation)
    }

    /**
     * InstallSuccessFragmentListener
     */
    override fun didTapSuccessPrimaryButton(viewModel: BaseInstallSuccessViewModel) {
        // Only the two recap view models are handled. Any other BaseInstallSuccessViewModel is
        // ignored.
        when (viewModel) {
            is AddAutomationRecapViewModel -> {
                // Reads the flow type stored in the recap view model, which
                // startInstallSuccessFragment filled from this coordinator's flowType.
                if (viewModel.flowType == AutomationFlowTypeEnumModel.EDIT_AUTOMATION) {
                    // An edited automation returns to its detail screen instead of leaving through
                    // onCancel.
                    backTo(AutomationDetailFragment.TAG)
                } else {
                    // New automations leave the flow by the same ordered rules as onCancel.
                    onCancel()
                }
            }
            is AddAutomationSceneRecapViewModel -> {
                // Scene recaps always leave through onCancel, whatever their flow type.
                onCancel()
            }
        }
    }

    override fun didTapSuccessSecondaryButton() {
        // The secondary button steps back from the success screen by its tag.
        back(InstallSuccessFragment.TAG)
    }

    /**
     * AddAutomationActionDetailFragmentNavigationCoordinator
     */
    override fun didDeleteConnectedDevice() {
        // After an action is deleted, EDIT_ACTION returns to the connected actions list of the
        // automation detail, and every other flow returns to the actions overview.
        if (flowType == AutomationFlowTypeEnumModel.EDIT_ACTION) {
            backTo(AutomationDetailConnectedActionsFragment.TAG)
        } else {
            backTo(AddAutomationActionsOverviewFragment.TAG)
        }
    }

    /**
     * Private functions
     */
    private fun startAddAutomationStartFragment() {
        // The third argument of start() is the addToBackStack flag named in the other calls.
        start(
            AddAutomationStartFragment.newInstance(addAutomationProgress, coordinatorAutomation),
            AddAutomationStartFragment.TAG, true
        )
    }

    // Type selection gets the current automation, which in a DEFAULT flow may be null.
    private fun startAddAutomationSelectTypeFragment() {
        start(
            AddAutomationSelectTypeFragment.newInstance(
                addAutomationProgress,
                coordinatorAutomation
            ),
            AddAutomationSelectTypeFragment.TAG,
            true
        )
    }

    // Each trigger-screen helper passes the shared progress model, the automation argument (which
    // shadows the property) and flowType, and asks start to add the screen to the back stack.
    private fun startAddAutomationCategorySunWhenFragment(
        coordinatorAutomation: AutomationModel
    ) {
        // flowType lets the sun screen know whether it is part of an edit.
        start(
            AddAutomationCategorySunWhenFragment.newInstance(
                addAutomationProgress,
                coordinatorAutomation,
                flowType
            ),
            AddAutomationCategorySunWhenFragment.TAG,
            addToBackStack = true
        )
    }

    private fun startAddAutomationCategoryScheduleWhenFragment(
        coordinatorAutomation: AutomationModel
    ) {
        // The schedule screen later receives its time from showSelectTimeBottomSheet through
        // updateTime.
        start(
            AddAutomationCategoryScheduleWhenFragment.newInstance(
                addAutomationProgress,
                coordinatorAutomation,
                flowType
            ),
            AddAutomationCategoryScheduleWhenFragment.TAG,
            addToBackStack = true
        )
    }

    // Shown in place of the location screen while the permission is missing, with the same three
    // arguments.
    private fun startAddAutomationCategoryLocationPermissionInfoFragment(
        coordinatorAutomation: AutomationModel
    ) {
        start(
            AddAutomationLocationPermissionInfoFragment.newInstance(
                addAutomationProgress,
                coordinatorAutomation,
                flowType
            ),
            AddAutomationLocationPermissionInfoFragment.TAG,
            addToBackStack = true
        )
    }

    private fun startAddAutomationCategoryLocationWhenFragment(
        coordinatorAutomation: AutomationModel
    ) {
        // This screen is the target of the map picker in didTapSetLocation and of the reach/leave
        // sheet, both of which find it by this tag.
        start(
            AddAutomationCategoryLocationWhenFragment.newInstance(
                addAutomationProgress,
                coordinatorAutomation,
                flowType
            ),
            AddAutomationCategoryLocationWhenFragment.TAG,
            addToBackStack = true
        )
    }

    private fun startAddAutomationCategoryActivityWhenFragment(
        coordinatorAutomation: AutomationModel
    ) {
        // The activity trigger screen reports back through didTapNextOnCategoryActivityWhen.
        start(
            AddAutomationCategoryActivityWhenFragment.newInstance(
                addAutomationProgress,
                coordinatorAutomation,
                flowType
            ),
            AddAutomationCategoryActivityWhenFragment.TAG, true
        )
    }

    private fun startAddAutomationCategoryApplianceWhenFragment(
        coordinatorAutomation: AutomationModel
    ) {
        // First of the two appliance screens; the event-type screen follows it.
        start(
            AddAutomationCategoryApplianceWhenFragment.newInstance(
                addAutomationProgress,
                coordinatorAutomation,
                flowType
            ),
            AddAutomationCategoryApplianceWhenFragment.TAG, addToBackStack = true
        )
    }

    private fun startAddAutomationCategoryApplianceEventTypeFragment(
        coordinatorAutomation: AutomationModel
    ) {
        // Second appliance screen; its callback reaches didSetupWhenCondition.
        start(
            AddAutomationCategoryApplianceEventTypeFragment.newInstance(
                addAutomationProgress,
                coordinatorAutomation,
                flowType
            ),
            AddAutomationCategoryApplianceEventTypeFragment.TAG, true
        )
    }

    private fun startAddAutomationCategoryImportExportWhenFragment(
        coordinatorAutomation: AutomationModel
    ) {
        // Target of the import/export sheet and of the below/above sheet.
        start(
            AddAutomationCategoryImportExportWhenFragment.newInstance(
                addAutomationProgress,
                coordinatorAutomation,
                flowType
            ),
            AddAutomationCategoryImportExportWhenFragment.TAG, addToBackStack = true
        )
    }

    private fun startAddAutomationCategoryThresholdWhenFragment(
        coordinatorAutomation: AutomationModel
    ) {
        // The type here is one of the power variants, all served by the power trigger screen,
        // which is also the target of the load, produced/used and below/above sheets.
        start(
            AddAutomationCategoryPowerWhenFragment.newInstance(
                addAutomationProgress,
                coordinatorAutomation,
                flowType
            ),
            AddAutomationCategoryPowerWhenFragment.TAG, addToBackStack = true
        )
    }

    private fun startAddAutomationCategoryInputModuleWhenFragment(
        coordinatorAutomation: AutomationModel
    ) {
        // Target of the input-module channel sheet and state sheet.
        start(
            AddAutomationCategoryInputModuleWhenFragment.newInstance(
                addAutomationProgress,
                coordinatorAutomation,
                flowType
            ),
            AddAutomationCategoryInputModuleWhenFragment.TAG, addToBackStack = true
        )
    }

    private fun startAddAutomationCategoryExcessAvailableWhenFragment(
        coordinatorAutomation: AutomationModel
    ) {
        // Also updated by the time sheet, which passes it the time type as well.
        start(
            AddAutomationCategoryExcessAvailableWhenFragment.newInstance(
                addAutomationProgress,
                coordinatorAutomation,
                flowType
            ),
            AddAutomationCategoryExcessAvailableWhenFragment.TAG, addToBackStack = true
        )
    }

    // The action detail screen takes no progress model. When reached from the
    // didTapConnectedAction overloads, exactly one of the automation and the scene is non-null.
    private fun startAddAutomationActionDetailFragment(
        coordinatorAutomation: AutomationModel?,
        coordinatorAutomationScene: AutomationSceneModel?,
        action: AutomationActionModel
    ) {
        // flowType is passed on so that the detail screen runs in edit or add mode, which
        // didDeleteConnectedDevice also depends on when it picks a return screen.
        start(
            AddAutomationActionDetailFragment.newInstance(
                automation = coordinatorAutomation,
                automationScene = coordinatorAutomationScene,
                action = action,
                flowType = flowType
            ),
            AddAutomationActionDetailFragment.TAG,
            true
        )
    }

    private fun startAddAutomationAddActionCoordinator(coordinatorAutomation: AutomationModel) {
        // A new coordinator is created and started on the same activity for each call. It gets the
        // automation and flowType but not this coordinator's progress model.
        AddAutomationAddActionCoordinator(
            activity = activity,
            coordinatorAutomation = coordinatorAutomation,
            flowType = flowType
        ).start()
    }

    private fun startAddAutomationAddActionCoordinator(
        coordinatorAutomationScene: AutomationSceneModel
    ) {
        // Scene variant: the new coordinator receives the scene instead of an automation.
        AddAutomationAddActionCoordinator(
            activity = activity,
            coordinatorAutomationScene = coordinatorAutomationScene,
            flowType = flowType
        ).start()
    }

    private fun startAddAutomationNameFragment(coordinatorAutomation: AutomationModel) {
        // The automation name screen is reached from the actions overview, or directly when the
        // automation's scene has an id.
        start(
            AddAutomationNameFragment.newInstance(addAutomationProgress, coordinatorAutomation),
            AddAutomationNameFragment.TAG, true
        )
    }

    private fun startAddAutomationSceneNameFragment(coordinatorAutomationScene: AutomationSceneModel) {
        // Scene naming continues to the icon screen through didTapNextOnAutomationSceneName.
        start(
            AddAutomationSceneNameFragment.newInstance(
                addAutomationProgress,
                coordinatorAutomationScene
            ), AddAutomationSceneNameFragment.TAG, true
        )
    }

    override fun didTapNextOnAutomationSceneName(automationScene: AutomationSceneModel) {
        // The icon step follows the scene name step, with the same scene object.
        startAddAutomationSceneIconFragment(automationScene)
    }

    private fun startAddAutomationSceneIconFragment(coordinatorAutomationScene: AutomationSceneModel) {
        start(
            AddAutomationSceneIconFragment.newInstance(
                addAutomationProgress,
                coordinatorAutomationScene
            ), AddAutomationSceneIconFragment.TAG, true
        )
    }

    override fun didTapNextOnAutomationSceneIcon(automationScene: AutomationSceneModel) {
        // The icon choice is the last scene step before the recap.
        startInstallSuccessFragment(automationScene)
    }

    override fun showAutomationSceneIconBottomSheet() {
        // Lists every AutomationSceneIconEnumModel value. Unlike the other enum sheets here, this
        // call does not pass sortAlphabetic, so the sheet's default ordering applies.
        SelectBottomSheetFragment.newInstance(
            R.string.automationscenes_add_icon_select_icon,
            AutomationSceneIconEnumModel.values(),
            coordinator = object : SelectBottomSheetFragmentNavigationCoordinator<AutomationSceneIconEnumModel> {
                override fun onUpdate(selected: AutomationSceneIconEnumModel) {
                    // The icon screen is looked up by tag when the user picks. The is-check skips
                    // the update if no icon screen with that tag exists.
                    val fragment =
                        activity.supportFragmentManager.findFragmentByTag(
                            AddAutomationSceneIconFragment.TAG
                        )

                    if (fragment is AddAutomationSceneIconFragment) {
                        fragment.updateIcon(selected)
                    }

                    // Dismisses the sheet by the same tag it is shown under at the end of this
                    // method.
                    dismiss(activity.supportFragmentManager.findFragmentByTag(SelectBottomSheetFragment.TAG))
                }
            }
        ).show(activity.supportFragmentManager, SelectBottomSheetFragment.TAG)
    }

    // Shared routing after any trigger screen, and the order of the checks matters. In edit mode
    // the recap comes first, so an edited automation skips the actions and naming screens.
    // Otherwise, an automation whose scene has an id goes straight to naming, and all other
    // automations pick actions first. Example: a new automation with scene id 5 goes to the name
    // screen, and the same automation with a null scene goes to the overview.
    private fun didSetupWhenCondition(coordinatorAutomation: AutomationModel) {
        if (flowType == AutomationFlowTypeEnumModel.EDIT_AUTOMATION) {
            startInstallSuccessFragment(coordinatorAutomation)
        } else if (coordinatorAutomation.scene?.id != null) {
            startAddAutomationNameFragment(coordinatorAutomation)
        } else {
            // The actions overview calls back through didTapConnectedAction,
            // didTapAddConnectedAction or didTapNextOnActionsOverview.
            startAddAutomationActionsOverviewFragment(coordinatorAutomation)
        }
    }

    private fun startAddAutomationActionsOverviewFragment(coordinatorAutomation: AutomationModel) {
        // The overview gets the shared progress model so that it continues the step count of the
        // trigger screens.
        start(
            AddAutomationActionsOverviewFragment.newInstance(
                addAutomationProgress,
                coordinatorAutomation
            ),
            AddAutomationActionsOverviewFragment.TAG,
            true
        )
    }

    private fun startInstallSuccessFragment(coordinatorAutomation: AutomationModel) {
        // The recap view model gets the application context, the automation and flowType. This
        // coordinator is the listener, so the success buttons come back to
        // didTapSuccessPrimaryButton and didTapSuccessSecondaryButton.
        start(InstallSuccessFragment.newInstance(
            AddAutomationRecapViewModel(
                context = activity.applicationContext,
                automation = coordinatorAutomation,
                flowType = flowType
            ),
            serviceLocation = ValretroPreferenceModel.activeServiceLocation,
            listener = this
        ), InstallSuccessFragment.TAG, true)
    }

    private fun startInstallSuccessFragment(coordinatorAutomationScene: AutomationSceneModel) {
        // Scene variant of the recap. Its view model type makes the primary button always call
        // onCancel.
        start(InstallSuccessFragment.newInstance(
            AddAutomationSceneRecapViewModel(
                context = activity.applicationContext,
                automationScene = coordinatorAutomationScene,
                flowType = flowType
            ),
            serviceLocation = ValretroPreferenceModel.activeServiceLocation,
            listener = this
        ), InstallSuccessFragment.TAG, true)
    }

    /**
     * BottomSheets
     */
    override fun onGotoSelectTimeUnit(duration: Int) {
        // Time-unit sheet for a custom action duration. The duration argument is captured by the
        // listener and sent back together with the unit. For example, with duration 30 and a
        // picked unit, updateTimeUnit(unit, 30) is called, so the detail screen gets back the
        // number it passed in.
        SelectBottomSheetFragment.newInstance(
            R.string.automation_action_duration_custom_time_unit_title,
            TimeUnitEnumModel.values(),
            coordinator = object : SelectBottomSheetFragmentNavigationCoordinator<TimeUnitEnumModel> {
                override fun onUpdate(selected: TimeUnitEnumModel) {
                    // The detail screen is found by tag at pick time, and the is-check makes a
                    // missing screen a no-op.
                    val fragment =
                        activity.supportFragmentManager.findFragmentByTag(
                            AddAutomationActionDetailFragment.TAG
                        )

                    if (fragment is AddAutomationActionDetailFragment) {
                        fragment.updateTimeUnit(selected, duration)
                    }

                    // Every SelectBottomSheetFragment in this class is shown under the same tag,
                    // so the dismiss lookup finds the sheet that is currently open.
                    dismiss(activity.supportFragmentManager.findFragmentByTag(SelectBottomSheetFragment.TAG))
                }
            }
        ).show(activity.supportFragmentManager, SelectBottomSheetFragment.TAG)
    }

    override fun showBeforeAfterBottomSheet() {
        // This is the pattern shared by the enum sheets below. sortAlphabetic false turns off
        // alphabetical sorting, and values() lists entries in declaration order. The listener
        // updates the screen found by tag, then dismisses the sheet.
        SelectBottomSheetFragment.newInstance(
            R.string.automation_bottom_sheet_title,
            AutomationBeforeAfterEnumModel.values(),
            sortAlphabetic = false,
            object :
                SelectBottomSheetFragmentNavigationCoordinator<AutomationBeforeAfterEnumModel> {
                override fun onUpdate(selected: AutomationBeforeAfterEnumModel) {
                    val fragment =
                        activity.supportFragmentManager.findFragmentByTag(
                            AddAutomationCategorySunWhenFragment.TAG
                        )
                    // Both the before/after pick and the sunrise/sunset pick go to the sun trigger
                    // screen.
                    if (fragment is AddAutomationCategorySunWhenFragment) {
                        fragment.updateBeforeAfter(selected)
                    }
                    dismiss(activity.supportFragmentManager.findFragmentByTag(SelectBottomSheetFragment.TAG))
                }
            }
        ).show(activity.supportFragmentManager, SelectBottomSheetFragment.TAG)
    }

    override fun showSunsetSunriseBottomSheet() {
        SelectBottomSheetFragment.newInstance(
            R.string.automation_bottom_sheet_title,
            AutomationSunriseSunsetEnumModel.values(),
            sortAlphabetic = false,
            object :
                SelectBottomSheetFragmentNavigationCoordinator<AutomationSunriseSunsetEnumModel> {
                override fun onUpdate(selected: AutomationSunriseSunsetEnumModel) {
                    val fragment =
                        activity.supportFragmentManager.findFragmentByTag(
                            AddAutomationCategorySunWhenFragment.TAG
                        )
                    // Writes the sunrise or sunset choice into the sun trigger screen, only if
                    // that screen is present under its tag.
                    if (fragment is AddAutomationCategorySunWhenFragment) {
                        fragment.updateSunsetSunrise(selected)
                    }
                    dismiss(activity.supportFragmentManager.findFragmentByTag(SelectBottomSheetFragment.TAG))
                }
            }
        ).show(activity.supportFragmentManager, SelectBottomSheetFragment.TAG)
    }

    override fun showImportExportBottomSheet() {
        SelectBottomSheetFragment.newInstance(
            R.string.automation_bottom_sheet_title,
            AutomationImportExportEnumModel.values(),
            sortAlphabetic = false,
            object :
                SelectBottomSheetFragmentNavigationCoordinator<AutomationImportExportEnumModel> {
                override fun onUpdate(selected: AutomationImportExportEnumModel) {
                    val fragment =
                        activity.supportFragmentManager.findFragmentByTag(
                            AddAutomationCategoryImportExportWhenFragment.TAG
                        )

                    // The import/export choice is written only when the import/export trigger
                    // screen exists under its tag.
                    if (fragment is AddAutomationCategoryImportExportWhenFragment) {
                        fragment.updateImportExport(selected)
                    }

                    dismiss(activity.supportFragmentManager.findFragmentByTag(SelectBottomSheetFragment.TAG))
                }

            }
        ).show(activity.supportFragmentManager, SelectBottomSheetFragment.TAG)
    }

    override fun showBelowAboveBottomSheet() {
        // Below/above is shared by two trigger screens. The pick is offered to both the
        // import/export screen and the power screen, and each one receives it only if it is
        // present under its tag.
        SelectBottomSheetFragment.newInstance(
            R.string.automation_bottom_sheet_title,
            AutomationBelowAboveEnumModel.values(),
            sortAlphabetic = false,
            object :
                SelectBottomSheetFragmentNavigationCoordinator<AutomationBelowAboveEnumModel> {
                override fun onUpdate(selected: AutomationBelowAboveEnumModel) {
                    val importExportFragment =
                        activity.supportFragmentManager.findFragmentByTag(
                            AddAutomationCategoryImportExportWhenFragment.TAG
                        )

                    if (importExportFragment is AddAutomationCategoryImportExportWhenFragment) {
                        importExportFragment.updateBelowAbove(selected)
                    }

                    val thresholdFragment =
                        activity.supportFragmentManager.findFragmentByTag(
                            AddAutomationCategoryPowerWhenFragment.TAG
                        )

                    if (thresholdFragment is AddAutomationCategoryPowerWhenFragment) {
                        thresholdFragment.updateBelowAbove(selected)
                    }

                    dismiss(activity.supportFragmentManager.findFragmentByTag(SelectBottomSheetFragment.TAG))
                }
            }
        ).show(activity.supportFragmentManager, SelectBottomSheetFragment.TAG)
    }

    override fun showProducedUsedBottomSheet() {
        // Options come from allValues() rather than values(), so the list is whatever that enum
        // function returns.
        SelectBottomSheetFragment.newInstance(
            R.string.automation_bottom_sheet_title,
            AutomationProductionConsumptionEnumModel.allValues(),
            sortAlphabetic = false,
            object :
                SelectBottomSheetFragmentNavigationCoordinator<AutomationProductionConsumptionEnumModel> {
                override fun onUpdate(selected: AutomationProductionConsumptionEnumModel) {
                    val fragment =
                        activity.supportFragmentManager.findFragmentByTag(
                            AddAutomationCategoryPowerWhenFragment.TAG
                        )

                    if (fragment is AddAutomationCategoryPowerWhenFragment) {
                        // The produced/used choice goes only to the power trigger screen.
                        fragment.updateProducedUsed(selected)
                    }

                    dismiss(activity.supportFragmentManager.findFragmentByTag(SelectBottomSheetFragment.TAG))
                }
            }
        ).show(activity.supportFragmentManager, SelectBottomSheetFragment.TAG)
    }

    override fun showReachLeaveBottomSheet() {
        // Reach/leave picks go to the location trigger screen.
        SelectBottomSheetFragment.newInstance(
            R.string.automation_bottom_sheet_title,
            AutomationReachLeaveEnumModel.values(),
            sortAlphabetic = false,
            object : SelectBottomSheetFragmentNavigationCoordinator<AutomationReachLeaveEnumModel> {
                override fun onUpdate(selected: AutomationReachLeaveEnumModel) {
                    val fragment =
                        activity.supportFragmentManager.findFragmentByTag(
                            AddAutomationCategoryLocationWhenFragment.TAG
                        )

                    if (fragment is AddAutomationCategoryLocationWhenFragment) {
                        fragment.updateReachLeave(selected)
                    }

                    dismiss(activity.supportFragmentManager.findFragmentByTag(SelectBottomSheetFragment.TAG))
                }
            }
        ).show(activity.supportFragmentManager, SelectBottomSheetFragment.TAG)
    }

    override fun showSelectLoadBottomSheet(
        measurements: List<InfinityHighLevelMeasurementModel>,
        selected: InfinityHighLevelMeasurementModel?
    ) {
        // The load sheet gets the measurement list and the current selection, which may be null
        // when nothing is chosen yet. The pick is written to the power screen.
        SelectLoadBottomSheetFragment.newInstance(
            R.string.automation_bottom_sheet_title,
            selected,
            measurements,
            object : SelectLoadBottomSheetFragmentListener {
                override fun onUpdate(selected: InfinityHighLevelMeasurementModel) {
                    val fragment =
                        activity.supportFragmentManager.findFragmentByTag(
                            AddAutomationCategoryPowerWhenFragment.TAG
                        )

                    if (fragment is AddAutomationCategoryPowerWhenFragment) {
                        fragment.updateLoad(selected)
                    }

                    // This sheet is shown and dismissed under its own tag, not the shared
                    // enum-sheet tag.
                    dismiss(activity.supportFragmentManager.findFragmentByTag(SelectLoadBottomSheetFragment.TAG))
                }
            }
        ).show(activity.supportFragmentManager, SelectLoadBottomSheetFragment.TAG)
    }

    override fun showInputModuleChannelBottomSheet(
        inputChannels: List<InputModuleInputChannelModel>,
        selected: InputModuleInputChannelModel?
    ) {
        // The channel sheet and the state sheet both feed the input-module trigger screen. Each is
        // shown and dismissed under its own tag.
        SelectInputModuleChannelBottomSheetFragment.newInstance(
            R.string.automation_bottom_sheet_title,
            selected,
            inputChannels,
            object : SelectInputModuleChannelBottomSheetFragmentListener {
                override fun onUpdate(selected: InputModuleInputChannelModel) {
                    val fragment =
                        activity.supportFragmentManager.findFragmentByTag(
                            AddAutomationCategoryInputModuleWhenFragment.TAG
                        )

                    if (fragment is AddAutomationCategoryInputModuleWhenFragment) {
                        fragment.updateInputModuleInput(selected)
                    }

                    dismiss(activity.supportFragmentManager.findFragmentByTag(SelectInputModuleChannelBottomSheetFragment.TAG))
                }
            }
        ).show(
            activity.supportFragmentManager,
            SelectInputModuleChannelBottomSheetFragment.TAG
        )
    }

    override fun showInputModuleStateBottomSheet(
        states: List<InputModuleInputChannelStateModel>,
        selected: InputModuleInputChannelStateModel?
    ) {
        // The state list is supplied by the caller, together with the current state, which may be
        // null.
        SelectInputModuleStateBottomSheetFragment.newInstance(
            R.string.automation_bottom_sheet_title,
            selected,
            states,
            object : SelectInputModuleStateBottomSheetFragmentListener {
                override fun onUpdate(selected: InputModuleInputChannelStateModel) {
                    val fragment = activity.supportFragmentManager
                        .findFragmentByTag(AddAutomationCategoryInputModuleWhenFragment.TAG)

                    if (fragment is AddAutomationCategoryInputModuleWhenFragment) {
                        fragment.updateInputModuleState(selected)
                    }

                    dismiss(
                        activity.supportFragmentManager.findFragmentByTag(
                            SelectInputModuleStateBottomSheetFragment.TAG
                        )
                    )
                }
            }
        ).show(
            activity.supportFragmentManager,
            SelectInputModuleStateBottomSheetFragment.TAG
        )
    }

    // Hours, minutes and type may be null when no time is set yet. The listener always receives
    // non-null hours and minutes.
    override fun showSelectTimeBottomSheet(
        hours: Int?,
        minutes: Int?,
        type: TimeTypeEnumModel?
    ) {
        SelectTimeBottomSheetFragment.newInstance(hours, minutes, object :
            SelectTimeBottomSheetFragmentListener {
            override fun onUpdate(hours: Int, minutes: Int, type: TimeTypeEnumModel?) {
                // The schedule screen and the excess-available screen share this time sheet. Each
                // one present under its tag is updated: the schedule screen with hours and minutes
                // only, and the excess-available screen with the time type as well.
                if (exists(AddAutomationCategoryScheduleWhenFragment.TAG)) {
                    val fragment = find(AddAutomationCategoryScheduleWhenFragment.TAG)
                    (fragment as AddAutomationCategoryScheduleWhenFragment).updateTime(
                        hours,
                        minutes
                    )
                }

                if (exists(AddAutomationCategoryExcessAvailableWhenFragment.TAG)) {
                    val fragment = find(AddAutomationCategoryExcessAvailableWhenFragment.TAG)
                    (fragment as AddAutomationCategoryExcessAvailableWhenFragment).updateTime(
                        hours,
                        minutes,
                        type
                    )
                }

                // This sheet's tag comes from getTAG() rather than a TAG field, and both show and
                // dismiss use that call.
                dismiss(activity.supportFragmentManager.findFragmentByTag(SelectTimeBottomSheetFragment.getTAG()))
            }
        },
            type
        ).show(activity.supportFragmentManager, SelectTimeBottomSheetFragment.getTAG())
    }

    override fun showDurationBottomSheet() {
        // Duration choices come from allValues(), and the pick goes to the action detail screen.
        SelectBottomSheetFragment.newInstance(
            R.string.automation_bottom_sheet_title,
            AutomationActionDurationEnumModel.allValues(),
            sortAlphabetic = false,
            object : SelectBottomSheetFragmentNavigationCoordinator<AutomationActionDurationEnumModel> {
                override fun onUpdate(selected: AutomationActionDurationEnumModel) {
                    val fragment =
                        activity.supportFragmentManager.findFragmentByTag(
                            AddAutomationActionDetailFragment.TAG
                        )

                    if (fragment is AddAutomationActionDetailFragment) {
                        fragment.updateActionDuration(selected)
                    }

                    dismiss(activity.supportFragmentManager.findFragmentByTag(SelectBottomSheetFragment.TAG))
                }
            }
        ).show(activity.supportFragmentManager, SelectBottomSheetFragment.TAG)
    }

    override fun showDurationQuestionBottomSheet() {
        // The answer to the duration question also goes to the action detail screen.
        SelectBottomSheetFragment.newInstance(
            R.string.automation_bottom_sheet_title,
            AutomationActionDurationQuestionEnumModel.values(),
            sortAlphabetic = false,
            object :
                SelectBottomSheetFragmentNavigationCoordinator<AutomationActionDurationQuestionEnumModel> {
                override fun onUpdate(selected: AutomationActionDurationQuestionEnumModel) {
                    val fragment =
                        activity.supportFragmentManager.findFragmentByTag(
                            AddAutomationActionDetailFragment.TAG
                        )

                    if (fragment is AddAutomationActionDetailFragment) {
                        fragment.updateDurationQuestion(selected)
                    }

                    dismiss(activity.supportFragmentManager.findFragmentByTag(SelectBottomSheetFragment.TAG))
                }
            }
        ).show(activity.supportFragmentManager, SelectBottomSheetFragment.TAG)
    }

    override fun showPossibleActionBottomSheet(
        actions: List<AutomationPossibleActionModel>,
        selected: AutomationActionModel,
        stateActionType: StateActionTypeEnumModel
    ) {
        // One callback per action kind routes the pick to updateSwitchable, updateStateful or
        // updateSmart on the action detail screen.
        SelectAutomationPossibleActionsBottomSheetFragment.newInstance(
            R.string.automation_bottom_sheet_title,
            selected,
            actions,
            stateActionType,
            object : SelectAutomationPossibleActionsBottomSheetFragmentListener {
                override fun onUpdateSwitchable(selected: AutomationPossibleActionSwitchableModel) {
                    val fragment =
                        activity.supportFragmentManager.findFragmentByTag(
                            AddAutomationActionDetailFragment.TAG
                        )

                    if (fragment is AddAutomationActionDetailFragment) {
                        fragment.updateSwitchable(selected)
                    }

                    // Dismissal looks up SelectInputModuleStateBottomSheetFragment.TAG, the tag
                    // this sheet is shown under at the end of the method, so the two must be
                    // changed together.
                    dismiss(
                        activity.supportFragmentManager.findFragmentByTag(
                            SelectInputModuleStateBottomSheetFragment.TAG
                        )
                    )
                }

                override fun onUpdateStateful(
                    selected: AutomationPossibleActionStatefulModel,
                    stateActionType: StateActionTypeEnumModel
                ) {
                    val fragment =
                        activity.supportFragmentManager.findFragmentByTag(
                            AddAutomationActionDetailFragment.TAG
                        )

                    if (fragment is AddAutomationActionDetailFragment) {
                        // The stateful callback passes on the stateActionType it receives from the
                        // sheet, not the one given when the sheet was opened.
                        fragment.updateStateful(selected, stateActionType)
                    }

                    dismiss(
                        activity.supportFragmentManager.findFragmentByTag(
                            SelectInputModuleStateBottomSheetFragment.TAG
                        )
                    )
                }

                override fun onUpdateSmart(selected: AutomationPossibleActionSmartModel) {
                    val fragment =
                        activity.supportFragmentManager.findFragmentByTag(
                            AddAutomationActionDetailFragment.TAG
                        )

                    if (fragment is AddAutomationActionDetailFragment) {
                        fragment.updateSmart(selected)
                    }

                    dismiss(
                        activity.supportFragmentManager.findFragmentByTag(
                            SelectInputModuleStateBottomSheetFragment.TAG
                        )
                    )
                }
            }
        ).show(activity.supportFragmentManager, SelectInputModuleStateBottomSheetFragment.TAG)
    }

    override fun goBack() {
        // Delegates to the activity's own back handling.
        activity.onBackPressed()
    }

    override fun onCancel() {
        // The checks run in order, and only the first screen found is passed to back: the intro,
        // then type selection, then the scene start, then the actions overview. When none of them
        // exists, for instance when this coordinator opened none of them, goBack is used instead.
        when {
            exists(AddAutomationStartFragment.TAG) -> {
                back(AddAutomationStartFragment.TAG)
            }
            exists(AddAutomationSelectTypeFragment.TAG) -> {
                back(AddAutomationSelectTypeFragment.TAG)
            }
            exists(AddAutomationSceneStartFragment.TAG) -> {
                back(AddAutomationSceneStartFragment.TAG)
            }
            exists(AddAutomationSceneStartFragment.TAG) -> {
                back(AddAutomationSceneStartFragment.TAG)
            }
            // The actions overview is checked last, so when an entry screen is also present, the
            // entry screen's tag is used instead.
            exists(AddAutomationActionsOverviewFragment.TAG) -> {
                back(AddAutomationActionsOverviewFragment.TAG)
            }
            else -> goBack()
        }
    }
}
