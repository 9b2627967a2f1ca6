// Stand-in for the view accessors that the removed Kotlin Android Extensions plugin generated for
// res/layout/recycler_vertical.xml: one property per id the app uses, found by findViewById.
package kotlinx.android.synthetic.main.recycler_vertical

import android.app.Activity
import com.telvatix.wisdombookstore.R

val Activity.bvrlv_: com.peltavio.newui.view.BaseVerticalRecyclerView get() = findViewById(R.id.bvrlv_)
val Activity.srl_: com.scwang.smartrefresh.layout.SmartRefreshLayout get() = findViewById(R.id.srl_)
