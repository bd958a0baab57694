/*
 * Shows one Tik, passed in the launching Intent, as a full-screen picture or looping video, with
 * its user, description, song and counts laid over it. onCreate sets up a transparent full-screen
 * layout and reads the Tik from the "show_tik" extra. It then fills the text and images through
 * bindTikInfo and picks the visible media view through showMediaView. The media itself is loaded
 * by playMedia from onResume, so it reloads each time the activity comes back to the foreground;
 * video is stopped in onPause and onDestroy. The tik field is the state every method reads, and
 * load or playback failures end in a dialog or toast that finishes the activity.
 */
package com.d39.facetic.ui.activity

import android.app.Activity
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.media.MediaPlayer
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity

import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.d39.facetic.MediaType
import com.d39.facetic.R
import com.d39.facetic.persistence.tik.Tik

import kotlinx.android.synthetic.main.activity_tik_show.*

class TikShowActivity : AppCompatActivity() {
    // Set once in onCreate from the Intent extras; later methods dereference it with !!, relying
    // on onCreate finishing early when it stays null.
    private var tik: Tik? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_tik_show)

        // Hide the actionbar
        val actionBar = supportActionBar
        actionBar?.hide()

        // Full screen mode
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            val decorView: View = window.decorView
            // These flags let content draw behind the status bar while keeping the layout stable;
            // the bar itself stays visible.
            val uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            decorView.systemUiVisibility = uiOptions
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The translucent status flag is cleared so that the transparent status bar colour set
            // next takes effect over the content.
            setWindowFlag(this,
                WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, false)
            getWindow().setStatusBarColor(Color.TRANSPARENT)
        }

        // Because content now extends under the status bar, the top row must be pushed down by the
        // bar height.
        adjustStatusBarPadding()

        // Get bundle
        var bundle:Bundle? = null
        val intent = intent
        if(intent != null) {
            bundle = intent.extras
            if(bundle != null) {
                tik = bundle.getSerializable("show_tik") as Tik
            }
        }

        // Close if no tik was passed
        if(tik == null) {
            // Finishing and returning here keeps bindTikInfo and showMediaView from dereferencing
            // a null tik.
            Toast.makeText(this, resources.getString(R.string.generalError), Toast.LENGTH_SHORT).show()
            finish()
            return
        }

        // Bind all info
        bindTikInfo()

        // Show media view
        showMediaView()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Only video Tiks use the VideoView, so other types fall through the when with no cleanup.
        when (tik?.ticType) {
            MediaType.VIDEO.value -> videoView.stopPlayback()
        }
    }

    override fun onPause() {
        super.onPause()
        when (tik?.ticType) {
            // Stopping here releases the player; onResume then calls playMedia, which sets the URI
            // again and restarts the video from the beginning.
            MediaType.VIDEO.value -> videoView.stopPlayback()
        }
    }

    override fun onResume() {
        super.onResume()
        // Media loading runs here rather than in onCreate, so it happens on first display and
        // again after every pause.
        playMedia()
    }

    /*
     * Set or clear the given window flags
     * */
    private fun setWindowFlag(activity: Activity, bits: Int, on: Boolean) {
        val win = activity.window
        val winParams = win.attributes
        if (on) {
            // OR sets the given bits, while AND with the inverse clears only those bits; for
            // example, flags 0b0110 cleared with bits 0b0100 gives 0b0010.
            winParams.flags = winParams.flags or bits
        } else {
            winParams.flags = winParams.flags and bits.inv()
        }
        // Assigning the attributes back is what applies the change to the window.
        win.attributes = winParams
    }

    /*
     * Show the intended view
     * */
    private fun showMediaView() {
        // Set Image view or video view based on TypeID
        when (tik!!.ticType) {
            // This only makes the view visible; the image is loaded later in playMedia. A ticType
            // matching neither case leaves both views hidden.
            MediaType.PICTURE.value -> {
                imgMedia.visibility = View.VISIBLE
            }
            MediaType.VIDEO.value -> {
                // Show video view
                videoView.visibility = View.VISIBLE

                // Remove controller
                videoView.setMediaController(null)

                // Handle playback errors and repeat video
                videoView.setOnErrorListener(errorListener)
                // The listeners are attached before playMedia calls setVideoURI, so preparation
                // and errors from the first load reach them.
                videoView.setOnPreparedListener(LoopingPreparedListener)
            }
        }
    }

    /*
     * Add info for tik
     * */
    private fun bindTikInfo() {
        // Fill UserName
        if(tik!!.userName != null) {
            val userName = txtUsername
            // The name is shown with an "@" prefix.
            userName.text = "@" + tik!!.userName!!
        }

        // Tik Description
        if(tik!!.description != null) {
            val description = txtDescription
            description.text = tik!!.description
        }

        // Song Name
        if(tik!!.singName != null){
            val song = txtSongName
            song.text = tik!!.singName.toString()
        }

        // Verify tik
        if(tik!!.verifyTic == true){
            val verify = imgVerify
            // Only an exact true shows the badge; any other value leaves it hidden.
            verify.visibility = View.VISIBLE
        }

        // User profile image
        if(tik!!.userNameImagePath != null) {
            // A missing or failed photo shows the sad icon; results are cached on disk but skip
            // the memory cache.
            Glide.with(this)
                .load(tik!!.userNameImagePath!!)
                .error(R.drawable.ic_sad)
                .placeholder(R.drawable.ic_sad)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .skipMemoryCache(true)
                .into(cimgUserPhoto)
        }

        // Set like count
        val likeCount = txtLikeCount
        // The counts are assigned as stored, with no number formatting.
        likeCount.text = tik!!.likeCount

        // Set comment count
        val commentCount = txtCommentCount
        commentCount.text = tik!!.commentCount

        //Set share count
        val shareCount = txtShareCount
        shareCount.text = tik!!.shareCount

        //Song picture
        var songPictureTarget: Any? = null
        if(tik!!.singImagePath != null) {
            songPictureTarget = Glide.with(this)
                .load(tik!!.singImagePath!!)
                .error(R.drawable.ic_sad)
                .placeholder(R.drawable.ic_sad)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .skipMemoryCache(true)
                .into(cimgSongPicture)
        }
        if(tik!!.singImagePath == null || songPictureTarget == null)
            // Hides the song picture when there is no song image path, so no empty placeholder
            // shows.
            cimgSongPicture.visibility = View.GONE
    }

    /*
     * Add top margin for status bar;
     * Actually, the height will be caculated according to statu bar height,
     * just add some bonus height for looks better
     * */
    private fun adjustStatusBarPadding() {
        // Looks up the platform status bar height by resource name; if it is not found, the id is
        // 0 and delta stays 0.
        val resourceId: Int = resources.getIdentifier("status_bar_height", "dimen", "android")
        var delta: Int = 0
        if (resourceId > 0)
            delta = resources.getDimensionPixelSize(resourceId)

        val topLayout = findViewById<View>(R.id.llTop) as LinearLayout
        // The cast requires llTop's parent to be a RelativeLayout.
        val llTop = (topLayout.layoutParams) as RelativeLayout.LayoutParams
        // For example, a 63 px status bar gives an 83 px top margin; the extra 20 is in raw
        // pixels, not dp.
        llTop.setMargins(0, 20 + delta, 0, 0)
        topLayout.layoutParams = llTop
    }

    /*
     * Loop video playback once prepared
     * */
    private object LoopingPreparedListener : MediaPlayer.OnPreparedListener {
        override fun onPrepared(mp: MediaPlayer) {
            // With looping on, the video restarts by itself when it reaches the end.
            mp.isLooping = true
        }
    }

    /*
     * Handler for playback error
     * */
    private val errorListener = MediaPlayer.OnErrorListener { mp, what, extra ->
        showErrorDialog()
        // Returning true marks the error as handled, so VideoView shows no error dialog of its
        // own.
        true
    }

    /*
     * Show error dialog after error has occurred while showing the tik
     * */
    private fun showErrorDialog() {
        val dialogBuilder = AlertDialog.Builder(this)
        dialogBuilder.setTitle(R.string.errorTitle)
        dialogBuilder.setMessage(R.string.errorMessage)
        dialogBuilder.setPositiveButton(R.string.ok) {
                dialog, whichButton ->
            dialog.dismiss()
            finish()
        }
        // The dialog cannot be cancelled, so the only way out is OK, which finishes the activity.
        dialogBuilder.setCancelable(false)
        dialogBuilder.setIcon(android.R.drawable.ic_dialog_alert)
        dialogBuilder.show()
    }

    private fun playMedia() {
        // Show an error if the tik has no media path
        if(tik!!.ticPath == null) {
            // A missing path is reported through the same dialog, which closes the activity.
            showErrorDialog()
            return
        }

        when (tik!!.ticType) {
            MediaType.PICTURE.value -> {
                // Each call starts a new load into imgMedia, so every resume reloads the picture.
                var glideRequest = Glide.with(this)
                    .load(tik!!.ticPath)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .skipMemoryCache(true)
                glideRequest.listener(
                    object : RequestListener<Drawable> {
                        override fun onLoadFailed(
                            e: GlideException?,
                            model: Any?,
                            target: Target<Drawable>?,
                            isFirstResource: Boolean
                        ): Boolean {
                            showErrorDialog()
                            // Returning false lets Glide carry on with its normal failure handling
                            // for the target, so the error placeholder logic still runs while the
                            // dialog shows.
                            return false
                        }

                        override fun onResourceReady(
                            resource: Drawable?,
                            model: Any?,
                            target: Target<Drawable>?,
                            dataSource: DataSource?,
                            isFirstResource: Boolean
                        ): Boolean {
                            // Returning false lets Glide set the drawable on imgMedia itself.
                            return false
                        }

                    }
                )
                glideRequest.into(imgMedia)
            }
            MediaType.VIDEO.value -> {
                try {
                    // Any current playback is stopped before the new URI is set.
                    if (videoView.isPlaying) {
                        videoView.stopPlayback()
                    }
                    val uri = Uri.parse(tik!!.ticPath)
                    videoView.setVideoURI(uri)
                    // Start is requested at once; looping is switched on later by
                    // LoopingPreparedListener when preparation completes.
                    videoView.start()
                } catch (e: Exception) {
                    // Show a toast and close
                    Toast.makeText(
                        this,
                        R.string.generalError, Toast.LENGTH_LONG
                    ).show()
                    // Exceptions from parsing or starting the video close the activity with a
                    // toast instead of the dialog.
                    finish()
                }
            }
        }
    }
}
