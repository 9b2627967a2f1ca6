// Stand-in for SuperRecyclerView (com.malinskiy.superrecyclerview.OnMoreListener): asked for the next page when the list
// is scrolled to within the given number of items from its end.
package com.malinskiy.superrecyclerview;

public interface OnMoreListener {

    void onMoreAsked(int overallItemsCount, int itemsBeforeMore, int maxLastVisiblePosition);
}
