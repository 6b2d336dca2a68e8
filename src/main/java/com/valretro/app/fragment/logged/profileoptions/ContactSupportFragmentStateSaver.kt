/*
 * Saves the fragment's organization with the state and restores it, on top of the base flow
 * fragment's state. Both save and restore run the base step first, then write or read the
 * organization as a Serializable under the "organization" key. Restoring from a bundle without
 * that key makes the non-null cast throw.
 */
package com.valretro.app.fragment.logged.profileoptions

import android.os.Bundle
import com.evernote.android.state.Bundler
import com.evernote.android.state.InjectionHelper
import com.valretro.app.fragment.installation.`BaseFlowFragment$$StateSaver`
import com.valretro.app.model.OrganizationModel

open class `ContactSupportFragment$$StateSaver`<T : ContactSupportFragment> : `BaseFlowFragment$$StateSaver`<T>() {
    companion object {
        private val BUNDLERS = HashMap<String, Bundler<*>>()
        private val HELPER = InjectionHelper("com.valretro.app.fragment.logged.profileoptions.ContactSupportFragment\$\$StateSaver", BUNDLERS)
    }

    override fun save(`fragment`: T, outState: Bundle) {
        super.save(`fragment`, outState)
        HELPER.putSerializable(outState, "organization", `fragment`.organization)
    }

    override fun restore(`fragment`: T, savedState: Bundle) {
        super.restore(`fragment`, savedState)
        `fragment`.organization = HELPER.getSerializable(savedState, "organization") as OrganizationModel
    }

}
