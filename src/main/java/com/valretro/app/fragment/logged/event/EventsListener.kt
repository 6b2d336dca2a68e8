/*
 * Callback contract for showing a read-only error; EventsFragment passes itself as one to the view
 * model.
 */
package com.valretro.app.fragment.logged.event

interface EventsListener {
    fun showReadOnlyError()
}
