// Stand-in for the view accessors that the removed Kotlin Android Extensions plugin generated for
// res/layout/activity_msg.xml: one property per id the app uses, found by findViewById.
package kotlinx.android.synthetic.main.activity_msg

import android.app.Activity
import com.telvatix.wisdombookstore.R

val Activity.actv_logistics_amount: androidx.appcompat.widget.AppCompatTextView get() = findViewById(R.id.actv_logistics_amount)
val Activity.actv_news_amount: androidx.appcompat.widget.AppCompatTextView get() = findViewById(R.id.actv_news_amount)
val Activity.actv_right: androidx.appcompat.widget.AppCompatTextView get() = findViewById(R.id.actv_right)
val Activity.brv_activity: com.peltavio.newui.view.BaseVerticalRecyclerView get() = findViewById(R.id.brv_activity)
val Activity.cl1_logistics: androidx.constraintlayout.widget.ConstraintLayout get() = findViewById(R.id.cl1_logistics)
val Activity.cl2_news: androidx.constraintlayout.widget.ConstraintLayout get() = findViewById(R.id.cl2_news)
val Activity.srfl_activity: com.scwang.smartrefresh.layout.SmartRefreshLayout get() = findViewById(R.id.srfl_activity)
