/*
 * Listener type for live metered load pages; it adds nothing to its base.
 */
package com.valretro.app.fragment.logged.dashboard

import com.valretro.app.fragment.base.BaseGraphValretroFragmentListener

interface LiveMeteredLoadFragmentListener : BaseGraphValretroFragmentListener
