/*
 * Callbacks the fragment implements to open email, phone or website contacts.
 */
package com.valretro.app.fragment.logged.profileoptions

interface ContactSupportListener {
    fun onGotoEmail(email: String)
    fun onGotoPhone(phone: String)
    fun onGotoWebsite(url: String)
}
