/*
 * Lists the three display states that GenericProgressText switches between.
 */
package com.valretro.app.view.progress

enum class GenericProgressTextState {
    LOADING, FINISHED, NONE
}
