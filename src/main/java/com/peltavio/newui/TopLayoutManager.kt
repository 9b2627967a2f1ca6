/*
 * Linear layout manager whose smooth scroll stops with the target item aligned to the start of the
 * list, rather than at whichever edge is nearest.
 */
package com.peltavio.newui

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView

class TopLayoutManager(context: Context) : LinearLayoutManager(context) {

    override fun smoothScrollToPosition(recyclerView: RecyclerView?, state: RecyclerView.State?, position: Int) {
        // recyclerView must be non-null, since !! throws otherwise.
        val scroller = TopSmoothScroller(recyclerView!!.context)
        scroller.targetPosition = position
        startSmoothScroll(scroller)
    }

    inner class TopSmoothScroller(context: Context?) : LinearSmoothScroller(context){

        /**
         * Ignores snapPreference and returns the gap between the start of the box and the start of
         * the view. For example, a view at 300 with the box at 0 gives -300, moving the item up
         * until its start meets the box start.
         */
        override fun calculateDtToFit(viewStart: Int, viewEnd: Int, boxStart: Int, boxEnd: Int, snapPreference: Int): Int {
            return boxStart - viewStart
        }

    }
}
