package com.valretro.app.fragment.logged.dashboard.inputmodulechannel

import com.valretro.app.fragment.base.BaseGraphValretroFragmentListener

/**
 * Declares nothing of its own. showErrorFromPagerItem and the other calls come from
 * BaseGraphValretroFragmentListener.
 */
interface InputModuleChannelDetailListener : BaseGraphValretroFragmentListener
