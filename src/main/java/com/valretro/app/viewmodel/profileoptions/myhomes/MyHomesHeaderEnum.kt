/*
 * Maps each homes-list section header to its title string resource.
 */
package com.valretro.app.viewmodel.profileoptions.myhomes

import com.valretro.app.R

enum class MyHomesHeaderEnum(val titleResId: Int) {
    ACTIVE(R.string.my_homes_active),
    OTHER(R.string.my_homes_other)
}
