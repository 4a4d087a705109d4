package com.briledex

import com.ecarx.xui.adaptapi.diminteraction.INaviInteraction

/**
 * DIM导航交互回调
 */
class NavigationInteractionCallback : INaviInteraction.INavigationInteractionCallback
