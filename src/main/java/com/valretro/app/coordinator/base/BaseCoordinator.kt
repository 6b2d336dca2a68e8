/*
 * Drives screen navigation for one activity through its supportFragmentManager. It replaces the
 * main content, overlays full-screen fragments, shows dialogs, pops the back stack by tag, and can
 * restart the app in LoggedActivity. Tags default to BaseValretroFragment.TAG, so screens that
 * need to be found or popped individually must be given their own tag.
 */
package com.valretro.app.coordinator.base

import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.valretro.app.R
import com.valretro.app.activity.BaseActivity
import com.valretro.app.activity.LoggedActivity
import com.valretro.app.fragment.base.BaseValretroDialogFragment
import com.valretro.app.fragment.base.BaseValretroFragment
import timber.log.Timber

/**
 * data carries optional navigation values that subclasses can act on when started.
 */
open class BaseCoordinator(val activity: BaseActivity, var data: CoordinatorData? = null) {

    //region public api
    open fun start() {

    }

    /**
     * Failures are caught and logged rather than thrown. A commit after the activity has saved its
     * state throws IllegalStateException, and in that case the screen change is simply dropped.
     */
    fun start(fragment: BaseValretroFragment, tag: String = BaseValretroFragment.TAG, addToBackStack: Boolean = false) {
        try {
            val transaction = activity.supportFragmentManager.beginTransaction()
                    .replace(R.id.activity_content, fragment, tag)

            // The back stack entry is named with the tag, which is what back(tag) and backTo(tag)
            // later search for. Without it, pressing back will not return to the replaced screen.
            if (addToBackStack)
                transaction.addToBackStack(tag)

            transaction.commit()
        } catch (ex: Exception) {
            ex.printStackTrace()
            Timber.e("IllegalStateException: cannot commit() transaction after onSaveInstanceState")
        }
    }

    /**
     * Adds on top of the full-screen container instead of replacing the main content, with no back
     * stack entry. Unlike start, a failing commit here is not caught.
     */
    fun add(fragment: BaseValretroFragment, tag: String = BaseValretroFragment.TAG) {
        activity.supportFragmentManager.beginTransaction()
                .add(R.id.activity_full_screen_content, fragment, tag)
                .commit()
    }

    fun addDialog(fragment: BaseValretroDialogFragment, tag: String) {
        val transaction: FragmentTransaction = activity.supportFragmentManager.beginTransaction()
        fragment.show(transaction, tag)
    }

    fun back(tag: String = BaseValretroFragment.TAG) {
        // INCLUSIVE also removes the entry named tag itself, while backTo passes 0 and leaves that
        // entry on top. Both pops run asynchronously.
        activity.supportFragmentManager.popBackStack(tag, FragmentManager.POP_BACK_STACK_INCLUSIVE)
    }

    fun backTo(tag: String = BaseValretroFragment.TAG) {
        activity.supportFragmentManager.popBackStack(tag, 0)
    }

    fun clearBackStack() {
        // popBackStackImmediate lowers the count on each pass. An asynchronous pop would leave the
        // count unchanged and keep this loop spinning.
        while (activity.supportFragmentManager.backStackEntryCount != 0) {
            activity.supportFragmentManager.popBackStackImmediate()
        }
    }

    fun find(tag: String): Fragment? {
        return activity.supportFragmentManager.findFragmentByTag(tag)
    }

    fun exists(tag: String): Boolean {
        return activity.supportFragmentManager.findFragmentByTag(tag) != null
    }

    /**
     * CLEAR_TASK together with NEW_TASK finishes every activity in the current task, so
     * LoggedActivity becomes the only one. Any coordinator data travels serialized under
     * COORDINATOR_DATA_KEY, beside the has-devices flag.
     */
    protected fun showLogged(hasDevices: Boolean, coordinatorData: CoordinatorData? = null) {
        val intent = Intent(activity, LoggedActivity::class.java)
        if (coordinatorData != null) {
            val bundle = Bundle()
            bundle.putSerializable(CoordinatorData.COORDINATOR_DATA_KEY, coordinatorData)
            intent.putExtras(bundle)
        }

        intent.putExtra("key_has_devices", hasDevices)
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK

        activity.startActivity(intent)
    }

    fun dismiss(fragment: Fragment?) {
        // Only bottom sheets and BaseValretroDialogFragment instances are dismissed. Null or any
        // other fragment is ignored.
        when (fragment) {
            is BottomSheetDialogFragment -> {
                fragment.dismiss()
            }
            is BaseValretroDialogFragment -> {
                fragment.dismiss()
            }
        }

    }
    //endregion
}
