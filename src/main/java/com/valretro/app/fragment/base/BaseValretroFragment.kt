/*
 * Provides a base fragment that ties common screen setup to the fragment lifecycle. onViewCreated
 * turns on the options menu when one is declared, then calls initViews and initBehaviour. Every
 * onResume reapplies orientation, tablet width, action bar, title, error handling and the
 * appliance badge from the @State fields. Those fields survive recreation because
 * onSaveInstanceState passes them to StateSaver, which writes them through the companion saver
 * class. Subclasses override the open hooks and flags, register menu actions by item id, and reuse
 * the dialog, snackbar and broadcast helpers.
 */
package com.valretro.app.fragment.base

import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import androidx.annotation.StringRes
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.evernote.android.state.State
import com.evernote.android.state.StateSaver
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.valretro.app.R
import com.valretro.app.activity.BaseActivity
import com.valretro.app.activity.LoggedActivity
import com.valretro.app.hideKeyboard
import com.valretro.app.isTablet
import com.valretro.app.storage.ValretroPreferenceModel
import com.valretro.app.storage.getActiveServiceLocation
import timber.log.Timber

@Suppress("UNUSED_PARAMETER")
open class BaseValretroFragment : Fragment(), BaseFragmentInterface {

    companion object {
        val TAG = toString()
    }

    /**
     * Maps a menu item id to the action run when that item is selected; registering the same id
     * again replaces the earlier action.
     */
    private val optionsMenuMap = HashMap<Int, () -> Unit>()

    /**
     * Selects the LoggedActivity action bar mode, and is the only case in which initApplianceBadge
     * touches the badge.
     */
    @State
    open var isParent = false

    @State
    open var extendedToolbar = false

    /**
     * Combined with the back stack size on each resume; once cleared it stays false, and that
     * false value is saved with the state too.
     */
    @State
    open var isBackArrowEnabled = true

    /**
     * When false, updateToolbarTitle neither stores nor shows a new title.
     */
    @State
    var allowTitleChanges = true

    @State
    open var title: String? = null

    @StringRes
    @State
    open var titleResId: Int? = null

    @StringRes
    @State
    open var subTitleResId: Int? = null

    @State
    open var shouldAllowHardwareBack = true

    @State
    open var requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT

    /**
     * Asks the activity for full tablet width only while this fragment is resumed; onPause turns
     * it off again.
     */
    @State
    open var tabletFullWidth = false

    @State
    open var showActionBar = true

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // A menu resource of 0 means no options menu, so onCreateOptionsMenu is only reached when
        // a subclass overrides optionsMenu().
        setHasOptionsMenu(optionsMenu() != 0)
        (activity as? BaseActivity)?.shouldAllowHardwareBack = shouldAllowHardwareBack

        // initViews runs before initBehaviour, so behaviour setup can rely on views the subclass
        // has prepared.
        initViews()
        initBehaviour()
    }

    /**
     * The fragment library keeps a fragment's saved state only when onSaveInstanceState wrote to
     * it, and calls the StateSaver's callback after that check. Writing the @State fields here
     * keeps them for the recreated fragment.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        StateSaver.saveInstanceState(this, outState)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)

        inflater.inflate(optionsMenu(), menu)
    }

    override fun onResume() {
        super.onResume()
        // On a tablet the activity becomes landscape even when requestedOrientation is portrait;
        // on a phone the stored value is used.
        activity?.requestedOrientation = if (context?.isTablet() == true) {
            ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
        } else {
            requestedOrientation
        }

        (activity as BaseActivity).firebaseAnalytics.setCurrentScreen(activity as BaseActivity, javaClass.simpleName, null)
        Timber.i("${javaClass.simpleName} ".plus("is onResume()"))
        FirebaseCrashlytics.getInstance().log("${javaClass.simpleName} ".plus("is onResume()"))
        if (tabletFullWidth && context?.isTablet() == true) {
            (activity as BaseActivity).setTabletFullWidth(true)
        }

        // Runs on every resume so the action bar, title and badge reflect this fragment again
        // after another fragment changed them.
        initActionBar()
        initErrorBehaviour()
        initApplianceBadge()
    }

    override fun onPause() {
        super.onPause()
        Timber.i("${javaClass.simpleName} ".plus("is onPause()"))
        FirebaseCrashlytics.getInstance().log("${javaClass.simpleName} ".plus("is onPause()"))
        activity?.hideKeyboard()
        if (tabletFullWidth && context?.isTablet() == true) {
            (activity as BaseActivity).setTabletFullWidth(false)
        }
    }

    open fun initViews() {
        // Implement if necessary
    }

    open fun initBehaviour() {
        // Implement if necessary
    }

    open fun initErrorBehaviour() {
        // Implement if necessary
    }

    private fun initActionBar() {
        (activity as? AppCompatActivity)?.supportActionBar?.setShowHideAnimationEnabled(false)
        // With an empty back stack the arrow is turned off; with two entries it keeps its current
        // value.
        activity?.supportFragmentManager?.backStackEntryCount?.let { backStackEntryCount ->
            isBackArrowEnabled = isBackArrowEnabled && backStackEntryCount > 0
        }
        (activity as? AppCompatActivity)?.supportActionBar?.setDisplayHomeAsUpEnabled(isBackArrowEnabled)

        if (showActionBar) {
            (activity as? AppCompatActivity)?.supportActionBar?.show()
        } else {
            (activity as? AppCompatActivity)?.supportActionBar?.hide()
        }

        (activity as? LoggedActivity)?.initActionBarMode(isParent, extendedToolbar)
        // Reapplies the last stored title, so a title set earlier through updateToolbarTitle comes
        // back on resume.
        updateToolbarTitle(titleResId, title)
    }

    /**
     * Keeps a reference of the requested title, either as a resource or as a string, so it can be
     * shown again when the fragment is resumed.
     *
     * Set allowTitleChanges to false to keep the title unchanged.
     */
    fun updateToolbarTitle(titleResId: Int? = null, title: String? = null) {
        if (allowTitleChanges) {
            // Both values are stored even when null, so passing only a resource id clears an
            // earlier string title.
            this.title = title
            this.titleResId = titleResId
            (activity as? BaseActivity)?.updateToolbarTitle(titleResId, title)
        }
    }

    open fun optionsMenu(): Int {
        return 0
    }

    open fun onBackPressed(): Boolean {
        return false
    }

    open fun onSupportNavigateUp(): Boolean {
        return false
    }

    fun addOptionsMenu(itemId: Int, function: () -> Unit) {
        optionsMenuMap[itemId] = function
    }

    /**
     * The registered action runs first, and super still decides the return value.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (optionsMenuMap.containsKey(item.itemId)) {
            val function = optionsMenuMap[item.itemId]
            function?.invoke()
        }
        return super.onOptionsItemSelected(item)
    }

    open fun showAlertDialog(
            @StringRes messageId: Int? = null,
            message: String? = null,
            positiveMethod: (() -> Unit)? = null,
            negativeMethod: (() -> Unit)? = null,
            @StringRes positiveButtonText: Int? = null,
            @StringRes negativeButtonText: Int? = null
    ) {

        // Without a context no builder is made, and every later step, including show(), is
        // skipped.
        val builder = if (context == null) null else AlertDialog.Builder(context!!)

        if (messageId != null) builder?.setMessage(messageId)
        // Set after messageId, so when both are given the string message replaces the resource
        // message.
        if (message != null) builder?.setMessage(message)

        // Falls back to the general yes and no labels when no button text is given; each button
        // runs its callback only if one was passed.
        builder?.setPositiveButton(positiveButtonText
                ?: R.string.general_yes) { _, i ->
            positiveMethod?.invoke()
        }
        builder?.setNegativeButton(negativeButtonText
                ?: R.string.general_no) { _, i ->
            negativeMethod?.invoke()
        }

        builder?.show()
    }

    open fun showErrorDialog(@StringRes messageId: Int? = null,
                             message: String? = null,
                             method: (() -> Unit)? = null) {

        // Follows the same null-context rule and message order as showAlertDialog; the single OK
        // button runs method if one is given.
        val builder = if (context == null) null else AlertDialog.Builder(context!!)

        if (messageId != null) builder?.setMessage(messageId)
        if (message != null) builder?.setMessage(message)

        builder?.setPositiveButton(R.string.general_ok) { _, i ->
            method?.invoke()
        }

        builder?.show()
    }

    fun showReadOnlyError() {
        showErrorDialog(R.string.error_message_read_only)
    }

    override fun showSnackBar(e: Throwable?,
                              view: View,
                              messageResId: Int?,
                              message: String?,
                              duration: Int,
                              actionResId: Int?,
                              action: (() -> Unit)?) {
        // Only forwards to the default implementation in BaseFragmentInterface.
        super.showSnackBar(e, view, messageResId, message, duration, actionResId, action)
    }

    fun initApplianceBadge() {
        // Uses the newAppliances value of the active service location.
        if (activity is LoggedActivity && isParent) {
            (activity as LoggedActivity).toggleBadge(ValretroPreferenceModel.getActiveServiceLocation().newAppliances)
        }
    }

    /**
     * Sends a local broadcast with the action "APP_UPDATE".
     */
    protected fun sendAppVersionBroadcast() {
        // Nothing is sent while the fragment has no context.
        if (context != null) {
            LocalBroadcastManager.getInstance(context!!).sendBroadcast(Intent("APP_UPDATE"))
        }
    }
}
