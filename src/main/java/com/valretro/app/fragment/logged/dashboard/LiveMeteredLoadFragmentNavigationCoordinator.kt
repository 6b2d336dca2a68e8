/*
 * Navigation coordinator type for live metered load pages; it adds no members to its base.
 */
package com.valretro.app.fragment.logged.dashboard

import com.valretro.app.fragment.base.BaseGraphValretroFragmentNavigationCoordinator

interface LiveMeteredLoadFragmentNavigationCoordinator : BaseGraphValretroFragmentNavigationCoordinator
