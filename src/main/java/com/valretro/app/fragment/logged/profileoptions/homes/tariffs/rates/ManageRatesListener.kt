/*
 * Callback the fragment passes to its rates view model so it can show the read-only error.
 */
package com.valretro.app.fragment.logged.profileoptions.homes.tariffs.rates

interface ManageRatesListener {

  fun showReadOnlyError()

}
