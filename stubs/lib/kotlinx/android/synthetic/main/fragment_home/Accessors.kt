// Stand-in for the view accessors that the removed Kotlin Android Extensions plugin generated for
// res/layout/fragment_home.xml: one property per id the app uses, found by findViewById.
package kotlinx.android.synthetic.main.fragment_home

import androidx.fragment.app.Fragment
import com.telvatix.wisdombookstore.R

/**
 * requireView() throws IllegalStateException when the fragment has no view, where the plugin's
 * accessors gave null. Each read also repeats findViewById instead of using a cached view.
 */
val Fragment.activity_Img: androidx.appcompat.widget.AppCompatImageView get() = requireView().findViewById(R.id.activity_Img)
val Fragment.aciv_storeid: com.peltavio.newui.view.UnfoldImageView get() = requireView().findViewById(R.id.aciv_storeid)
val Fragment.actitle: androidx.appcompat.widget.AppCompatTextView get() = requireView().findViewById(R.id.actitle)
val Fragment.brlv: com.peltavio.newui.view.BaseRecyclerView get() = requireView().findViewById(R.id.brlv)
val Fragment.bsrl: com.scwang.smartrefresh.layout.SmartRefreshLayout get() = requireView().findViewById(R.id.bsrl)
val Fragment.ibbtn: android.widget.ImageButton get() = requireView().findViewById(R.id.ibbtn)
val Fragment.love_cl: androidx.constraintlayout.widget.ConstraintLayout get() = requireView().findViewById(R.id.love_cl)
val Fragment.member_ib: android.widget.ImageButton get() = requireView().findViewById(R.id.member_ib)
val Fragment.member_store: android.widget.ImageButton get() = requireView().findViewById(R.id.member_store)
val Fragment.nsv: androidx.core.widget.NestedScrollView get() = requireView().findViewById(R.id.nsv)
val Fragment.rv_bottom: com.peltavio.newui.view.BaseRecyclerView get() = requireView().findViewById(R.id.rv_bottom)
val Fragment.scan: android.widget.ImageButton get() = requireView().findViewById(R.id.scan)
val Fragment.tvread: androidx.appcompat.widget.AppCompatTextView get() = requireView().findViewById(R.id.tvread)
