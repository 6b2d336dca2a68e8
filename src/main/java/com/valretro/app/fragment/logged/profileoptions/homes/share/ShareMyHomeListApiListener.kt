/*
 * Callback through which a listener is asked to delete one shared user's access.
 */
package com.valretro.app.fragment.logged.profileoptions.homes.share

import com.valretro.app.model.SharedUserModel

interface ShareMyHomeListApiListener {
    fun deleteUserAccess(sharedUserModel: SharedUserModel)
}
