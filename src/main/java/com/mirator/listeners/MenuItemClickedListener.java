/*
 * Callback that receives the menu entry the user picked.
 */
package com.mirator.listeners;

import com.mirator.datamodels.MenuData;

public interface MenuItemClickedListener {
    void onMenuItemClicked(MenuData menu);
}
