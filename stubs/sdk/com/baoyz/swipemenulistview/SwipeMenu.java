// Stand-in for the SwipeMenuListView library's SwipeMenu (no registry serves the library): the menu
// of one row, the items a SwipeMenuCreator adds, in order (their index is what the listener gets).
package com.baoyz.swipemenulistview;

import java.util.ArrayList;
import java.util.List;

public class SwipeMenu {
	private final List<SwipeMenuItem> menuItems = new ArrayList<SwipeMenuItem>();

	public void addMenuItem(SwipeMenuItem item) {
		menuItems.add(item);
	}

	public List<SwipeMenuItem> getMenuItems() {
		return menuItems;
	}
}
