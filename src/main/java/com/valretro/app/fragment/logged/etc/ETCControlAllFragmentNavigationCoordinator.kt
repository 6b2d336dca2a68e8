/*
 * Navigation contract receiving a tapped option's ETCControlAllItemViewModelType;
 * ETCControlAllFragment hands its coordinator to the view model.
 */
package com.valretro.app.fragment.logged.etc

import com.valretro.app.viewmodel.etc.ETCControlAllItemViewModelType

interface ETCControlAllFragmentNavigationCoordinator {

    // Function
    fun didTapOptionOnETCAllFragment(type: ETCControlAllItemViewModelType)
}
