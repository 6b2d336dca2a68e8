package com.valretro.app.fragment.logged.usage

import com.valretro.app.fragment.base.BaseGraphValretroFragmentListener

/**
 * Interface for Usage listener.
 */
interface UsagesListener : BaseGraphValretroFragmentListener
