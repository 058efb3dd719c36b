// Stand-in for the SwipeMenuListView library's SwipeMenuCreator (no registry serves the library):
// fills the menu that each row of a SwipeMenuListView shows when swiped.
package com.baoyz.swipemenulistview;

public interface SwipeMenuCreator {
	void create(SwipeMenu menu);
}
