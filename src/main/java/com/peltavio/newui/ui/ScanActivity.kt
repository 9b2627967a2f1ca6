/*
 * Shows the list from CaptureActivity.getArrayList() in a two-column grid, and closes the screen
 * when the button with id left is pressed.
 */
package com.peltavio.newui.ui

import android.os.Bundle
import android.widget.ImageButton
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.GridLayoutManager
import com.telvatix.wisdombookstore.R
import com.google.zxing.CaptureActivity
import com.peltavio.newui.adapter.ScanAdapter
import com.peltavio.newui.view.BaseRecyclerView

class ScanActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.scan)
        val list = CaptureActivity.getArrayList()
        findViewById<ImageButton>(R.id.left).setOnClickListener { finish() }
        // Two items per row; the same view is looked up again below to attach the adapter.
        findViewById<BaseRecyclerView>(R.id.rl).layoutManager = GridLayoutManager(this, 2)
        var adapter: ScanAdapter = ScanAdapter()
        findViewById<BaseRecyclerView>(R.id.rl).adapter = adapter
        // The list fetched in onCreate is the grid's only data source.
        adapter.setNewData(list)

    }
}
