/*
 * Builds the success screen shown after a Froggee install. The title, message and button string
 * resources are fixed, and a list of label/value rows is filled from the optional model. Rows are
 * added in a set order: serial number first, then stand-alone mode. Each row is added only when
 * its field is non-null, so a null model leaves the list empty.
 */
package com.valretro.app.viewmodel.installation.wifi

import android.content.Context
import com.valretro.app.R
import com.valretro.app.model.install.froggee.FroggeeModel
import com.valretro.app.viewmodel.base.SuccessItemValueViewModel
import java.io.Serializable

class InstallFroggeeSuccessViewModel(context: Context, val froggeeModel: FroggeeModel?) : BaseInstallSuccessViewModel(), Serializable {
    override val titleResId: Int? = R.string.froggee_install_success_intro_title
    override val messageResId: Int? = R.string.froggee_install_success_intro_message
    override val buttonResId: Int? = R.string.froggee_install_success_intro_button

    init {
        // The list is replaced with a fresh one before any add, so it holds only rows for this
        // model.
        items = ArrayList()

        froggeeModel?.serialNumber?.let {
            items.add(SuccessItemValueViewModel(
                    null,
                    R.string.froggee_install_success_intro_serial_number,
                    null,
                    null,
                    it,
                    null))
        }

        // A standAlone value of true shows the "manually" text and false the "automatically" text.
        // Both strings are resolved here through the constructor context, which is not kept as a
        // field.
        froggeeModel?.standAlone?.let {
            items.add(SuccessItemValueViewModel(
                    null,
                    R.string.froggee_install_success_intro_stand_alone,
                    null,
                    null,
                    if (it) context.getString(R.string.froggee_install_success_intro_stand_alone_manually) else context.getString(R.string.froggee_install_success_intro_stand_alone_automatically),
                    null))
        }
    }
}
