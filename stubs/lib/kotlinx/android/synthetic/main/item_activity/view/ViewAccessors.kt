// Stand-in for the view accessors that the removed Kotlin Android Extensions plugin generated for
// res/layout/item_activity.xml: one property per id the app uses, found by findViewById.
package kotlinx.android.synthetic.main.item_activity.view

import android.view.View
import com.telvatix.wisdombookstore.R

/**
 * A view without the id throws on access here; the plugin's accessor gave null.
 */
val View.item_aciv_tag_read: androidx.appcompat.widget.AppCompatImageView get() = findViewById(R.id.item_aciv_tag_read)
val View.item_actv_activity_content: androidx.appcompat.widget.AppCompatTextView get() = findViewById(R.id.item_actv_activity_content)
val View.item_cv_activity_bg: androidx.cardview.widget.CardView get() = findViewById(R.id.item_cv_activity_bg)
val View.item_stv_activity_edit: com.allen.library.SuperTextView get() = findViewById(R.id.item_stv_activity_edit)
val View.item_stv_activity_name: com.allen.library.SuperTextView get() = findViewById(R.id.item_stv_activity_name)
