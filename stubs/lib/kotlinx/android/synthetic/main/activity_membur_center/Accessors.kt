// Stand-in for the view accessors that the removed Kotlin Android Extensions plugin generated for
// res/layout/activity_membur_center.xml: one property per id the app uses, found by findViewById.
package kotlinx.android.synthetic.main.activity_membur_center

import android.app.Activity
import com.telvatix.wisdombookstore.R

val Activity.item_aciv_code: androidx.appcompat.widget.AppCompatImageView get() = findViewById(R.id.item_aciv_code)
val Activity.item_cl: androidx.constraintlayout.widget.ConstraintLayout get() = findViewById(R.id.item_cl)
val Activity.item_code_tag: androidx.appcompat.widget.AppCompatImageView get() = findViewById(R.id.item_code_tag)
val Activity.item_member_id: androidx.appcompat.widget.AppCompatTextView get() = findViewById(R.id.item_member_id)
val Activity.item_name: androidx.appcompat.widget.AppCompatTextView get() = findViewById(R.id.item_name)
val Activity.riv_photo: androidx.appcompat.widget.AppCompatImageView get() = findViewById(R.id.riv_photo)
