// Stand-in for the view accessors that the removed Kotlin Android Extensions plugin generated for
// res/layout/banner.xml: one property per id the app uses, found by findViewById.
package kotlinx.android.synthetic.main.banner

import androidx.fragment.app.Fragment
import com.telvatix.wisdombookstore.R

val Fragment.aciv_act: androidx.appcompat.widget.AppCompatImageView get() = requireView().findViewById(R.id.aciv_act)
// the banner is the home list's header: null until the list has laid it out (the app reads it with ?.)
val Fragment.banner_guide_content: cn.bingoogolapple.bgabanner.BGABanner? get() = view?.findViewById(R.id.banner_guide_content)
val Fragment.banner_rv: com.peltavio.newui.view.BaseRecyclerView get() = requireView().findViewById(R.id.banner_rv)
val Fragment.bgabanner: cn.bingoogolapple.bgabanner.BGABanner get() = requireView().findViewById(R.id.bgabanner)
val Fragment.c1: androidx.constraintlayout.widget.ConstraintLayout get() = requireView().findViewById(R.id.c1)
val Fragment.c2: androidx.constraintlayout.widget.ConstraintLayout get() = requireView().findViewById(R.id.c2)
val Fragment.c3: androidx.constraintlayout.widget.ConstraintLayout get() = requireView().findViewById(R.id.c3)
val Fragment.img1: androidx.appcompat.widget.AppCompatImageView get() = requireView().findViewById(R.id.img1)
val Fragment.img2: androidx.cardview.widget.CardView get() = requireView().findViewById(R.id.img2)
val Fragment.tv1: androidx.appcompat.widget.AppCompatTextView get() = requireView().findViewById(R.id.tv1)
val Fragment.tv2: androidx.appcompat.widget.AppCompatTextView get() = requireView().findViewById(R.id.tv2)
