// Stand-in for the SwipeMenuListView library's SwipeMenuCreator: fills the menu shown for a row.
package com.baoyz.swipemenulistview;

public interface SwipeMenuCreator {
	void create(SwipeMenu menu);
}
