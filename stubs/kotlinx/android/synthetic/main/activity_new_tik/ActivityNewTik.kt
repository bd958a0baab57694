// Stand-in for the view properties that the Kotlin Android Extensions plugin makes from
// activity_new_tik.xml; a Maven build has no such plugin. Each finds its view by its R.id.
package kotlinx.android.synthetic.main.activity_new_tik

import android.app.Activity
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Switch
import android.widget.TextView
import com.d39.facetic.R
import com.google.android.gms.ads.AdView

/**
 * Unlike the plugin's properties, which cache views and give null for a missing id, each read here
 * looks the view up again and throws on null.
 */
val Activity.llRoot: LinearLayout get() = findViewById(R.id.llRoot)!!
val Activity.llChooseMedia: LinearLayout get() = findViewById(R.id.llChooseMedia)!!
val Activity.txtHintChoose: TextView get() = findViewById(R.id.txtHintChoose)!!
val Activity.imgSelectedMedia: ImageView get() = findViewById(R.id.imgSelectedMedia)!!
val Activity.imgUserPhoto: ImageView get() = findViewById(R.id.imgUserPhoto)!!
val Activity.imgSingPhoto: ImageView get() = findViewById(R.id.imgSingPhoto)!!
val Activity.edtUserName: EditText get() = findViewById(R.id.edtUserName)!!
val Activity.edtDescription: EditText get() = findViewById(R.id.edtDescription)!!
val Activity.edtLikeCount: EditText get() = findViewById(R.id.edtLikeCount)!!
val Activity.edtCommentCount: EditText get() = findViewById(R.id.edtCommentCount)!!
val Activity.edtShareCount: EditText get() = findViewById(R.id.edtShareCount)!!
val Activity.edtSingName: EditText get() = findViewById(R.id.edtSingName)!!
val Activity.swVerified: Switch get() = findViewById(R.id.swVerified)!!
val Activity.btnSave: Button get() = findViewById(R.id.btnSave)!!
val Activity.btnDelete: View get() = findViewById(R.id.btnDelete)!!
val Activity.banner1: AdView get() = findViewById(R.id.banner1)!!
val Activity.banner2: AdView get() = findViewById(R.id.banner2)!!
val Activity.banner3: AdView get() = findViewById(R.id.banner3)!!
