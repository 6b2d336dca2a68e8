/*
 * Saves and restores the optical-attach-dial fragment's fields in a Bundle after the base flow
 * state saver runs. It works like the meter-type saver but has no selection to keep.
 */
package com.valretro.app.fragment.installation.froggee.channelsetup

import android.os.Bundle

import com.evernote.android.state.Bundler
import com.evernote.android.state.InjectionHelper
import com.valretro.app.fragment.installation.`BaseFlowFragment$$StateSaver`
import com.valretro.app.model.ServiceLocationModel
import com.valretro.app.model.install.froggee.FroggeeChannel
import com.valretro.app.model.install.froggee.FroggeeModel

class `FroggeeInstallOpticalAttachDialFragment$$StateSaver`<T : FroggeeInstallOpticalAttachDialFragment> : `BaseFlowFragment$$StateSaver`<T>() {

    companion object {
        /**
         * This stays empty, so only the helper's built-in put and get methods are used.
         */
        private val BUNDLERS : HashMap<String, Bundler<*>> = HashMap()
        private val HELPER = InjectionHelper(FroggeeInstallOpticalAttachDialFragment::class.java.name + "\$\$StateSaver", BUNDLERS)
    }

    override fun save(fragment: T, state: Bundle) {
        super.save(fragment, state)

        HELPER.putBoolean(state, "Update", fragment.isUpdate)
        HELPER.putSerializable(state, "ServiceLocation", fragment.serviceLocation)
        HELPER.putSerializable(state, "ChannelSetup", fragment.channelSetup)
        // Reading the lateinit froggeeModel throws if it was never set.
        HELPER.putSerializable(state, "froggeeModel", fragment.froggeeModel)
    }

    /**
     * A stored null model leaves froggeeModel as it was, since the lateinit property cannot take
     * null.
     */
    override fun restore(fragment: T, state: Bundle) {
        super.restore(fragment, state)

        fragment.isUpdate = HELPER.getBoolean(state, "Update")
        fragment.serviceLocation = HELPER.getSerializable(state, "ServiceLocation") as ServiceLocationModel?
        fragment.channelSetup = HELPER.getSerializable(state, "ChannelSetup") as FroggeeChannel?
        (HELPER.getSerializable(state, "froggeeModel") as FroggeeModel?)?.let { fragment.froggeeModel = it }
    }

}
