/*
 * Wraps one fragment as a function that always returns that same instance.
 */
package com.valretro.app.fragment.logged.homecontrol.devices

import androidx.fragment.app.Fragment

class FragmentSelfProducer(private val viewModelsFragment: Fragment) : () -> Fragment {
    override fun invoke(): Fragment = viewModelsFragment
}
