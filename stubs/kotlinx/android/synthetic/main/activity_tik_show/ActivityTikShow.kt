// Stand-in for the view properties that the Kotlin Android Extensions plugin makes from
// activity_tik_show.xml; a Maven build has no such plugin. Each finds its view by its R.id.
package kotlinx.android.synthetic.main.activity_tik_show

import android.app.Activity
import android.widget.ImageView
import android.widget.TextView
import com.d39.facetic.R
import com.d39.facetic.widget.ScalableVideoView

val Activity.imgMedia: ImageView get() = findViewById(R.id.imgMedia)!!
val Activity.videoView: ScalableVideoView get() = findViewById(R.id.videoView)!!
val Activity.txtUsername: TextView get() = findViewById(R.id.txtUsername)!!
val Activity.txtDescription: TextView get() = findViewById(R.id.txtDescription)!!
val Activity.txtSongName: TextView get() = findViewById(R.id.txtSongName)!!
val Activity.imgVerify: ImageView get() = findViewById(R.id.imgVerify)!!
val Activity.cimgUserPhoto: ImageView get() = findViewById(R.id.cimgUserPhoto)!!
val Activity.cimgSongPicture: ImageView get() = findViewById(R.id.cimgSongPicture)!!
val Activity.txtLikeCount: TextView get() = findViewById(R.id.txtLikeCount)!!
val Activity.txtCommentCount: TextView get() = findViewById(R.id.txtCommentCount)!!
val Activity.txtShareCount: TextView get() = findViewById(R.id.txtShareCount)!!
