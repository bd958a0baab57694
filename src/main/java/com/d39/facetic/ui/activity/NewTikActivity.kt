/*
 * Creates or edits a Tik record through a form. A Tik passed in the intent extras switches the
 * screen to edit mode and fills the form. The user picks a main picture or video, a user picture
 * and a song picture. Each pick first asks for storage permissions, then opens a system picker.
 * onActivityResult either shows a chosen video directly or sends images through a crop screen, and
 * cropTarget decides which URI field the crop result fills. validateInput gates saving through the
 * FakeTikDb DAO, and banner and interstitial ads load alongside.
 */
package com.d39.facetic.ui.activity

import android.Manifest
import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.MediaStore
import android.provider.Settings
import android.util.Log
import android.view.MenuItem
import android.view.View
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import com.bumptech.glide.Glide
import com.d39.facetic.CropMode
import com.d39.facetic.MediaType
import com.d39.facetic.R
import com.d39.facetic.persistence.FakeTikDb
import com.d39.facetic.persistence.tik.Tik
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.InterstitialAd
import com.google.android.gms.ads.MobileAds
import com.google.android.material.snackbar.Snackbar
import com.karumi.dexter.Dexter
import com.karumi.dexter.MultiplePermissionsReport
import com.karumi.dexter.PermissionToken
import com.karumi.dexter.listener.PermissionRequest
import com.karumi.dexter.listener.multi.MultiplePermissionsListener
import com.theartofdev.edmodo.cropper.CropImage
import kotlinx.android.synthetic.main.activity_new_tik.*

class NewTikActivity : AppCompatActivity() {

    // Set by openImagePicker or openMediaPicker just before a picker opens, and read when the crop
    // result comes back. Only one pending pick is tracked, so a later pick overwrites it. If a
    // crop result arrives while it still holds SELECT_NONE_CROP, all four URI fields are cleared.
    private var cropTarget: CropMode = CropMode.SELECT_NONE_CROP
    // Non-null means edit mode: saveTik(true) changes this same instance and updates it, and
    // deleteTik removes it.
    private var tik: Tik? = null
    private var db: FakeTikDb? = null
    // Filled either from a crop result or by parsing the paths stored in an edited tik; saveTik
    // writes them back as strings.
    private var userPictureUri: Uri? = null
    private var songPictureUri: Uri? = null

    // The picker paths keep at most one of these set: choosing a video clears pictureUri, and
    // cropping a picture clears videoUri. saveTik prefers pictureUri when both are set.
    private var videoUri: Uri? = null
    private var pictureUri: Uri? = null
    // Replaced by a fresh instance after each close, and whenever a show is attempted before it
    // has loaded.
    private var interstitialAd: InterstitialAd? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_new_tik)
        supportActionBar?.setDisplayShowHomeEnabled(true)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setTitle(resources.getString(R.string.newTik))


        // Used by saveTik; deleteTik fetches the database again on its own.
        db = (FakeTikDb.Companion).getDatabase(this)

        // Without extras, tik stays null and btnDelete keeps whatever visibility the layout gives
        // it.
        if (intent != null && intent.extras != null) {
            // A bundle without a Tik under "select_tik" leaves tik null and reaches the else branch.
            tik = intent.extras!!.getSerializable("select_tik") as Tik?
            if (tik != null) {
                supportActionBar?.setTitle(resources.getString(R.string.editTik))
                btnDelete.visibility  = View.VISIBLE
                populateFields()
            } else {
                btnDelete.visibility = View.GONE
            }
        }

        // setupAds must run before anything calls loadInterstitialRequest, because that method
        // dereferences interstitialAd with !!.
        setupAds()
        loadBanner1()
        loadBanner2()
        loadBanner3()


        llChooseMedia.setOnClickListener {
            showMediaChooser()
        }

        imgUserPhoto.setOnClickListener {
            requestPermissions(
                isUserPicture = true,
                isSongPicture = false,
                mediaType = null
            )
        }

        imgSingPhoto.setOnClickListener {
            requestPermissions(
                isUserPicture = false,
                isSongPicture = true,
                mediaType = null
            )
        }

        // Nothing is written unless every required field passes; tik being set decides between
        // update and insert.
        btnSave.setOnClickListener {
            if (validateInput()) {
                if (tik != null) {
                    saveTik(true)
                } else {
                    saveTik(false)
                }
            }
        }

        btnDelete.setOnClickListener {
            deleteTik(tik)
        }
    }

    // Each option closes the dialog first, then goes through the same permission check as the
    // photo buttons, passing the chosen media type.
    private fun showMediaChooser() {
        val view = layoutInflater.inflate(R.layout.options_for_choose_dialog, null)
        val txtChoosePhoto = view.findViewById<TextView>(R.id.txtChoosePhoto)
        val txtChooseVideo = view.findViewById<TextView>(R.id.txtChooseVideo)
        val alert = AlertDialog.Builder(this)
        alert.setView(view)
        alert.setCancelable(true)
        val dialog = alert.create()
        dialog.show()

        txtChoosePhoto.setOnClickListener {
            dialog.dismiss()
            requestPermissions(isUserPicture = false, isSongPicture = false, mediaType = MediaType.PICTURE)
        }
        txtChooseVideo.setOnClickListener {
            dialog.dismiss()
            requestPermissions(isUserPicture = false, isSongPicture = false, mediaType = MediaType.VIDEO)
        }
    }

    private fun setupAds() {
        MobileAds.initialize(this)
        interstitialAd = createInterstitialAd()
        loadInterstitialRequest()
    }

    private fun loadBanner1() {
        val adRequest = AdRequest.Builder().build()
        banner1.loadAd(adRequest)
    }

    private fun loadBanner2() {
        val adRequest = AdRequest.Builder().build()
        banner2.loadAd(adRequest)
    }

    private fun loadBanner3() {
        val adRequest = AdRequest.Builder().build()
        banner3.loadAd(adRequest)
    }

    // Each new ad gets a listener whose onAdClosed builds a replacement instance and requests it,
    // so a loaded interstitial is usually ready for the next save.
    private fun createInterstitialAd(): InterstitialAd {
        val ad = InterstitialAd(this)
        ad.setAdUnitId(resources?.getString(R.string.ftik_inter2))
        ad.setAdListener(object : AdListener() {
            override fun onAdLoaded() {
            }

            override fun onAdClosed() {
                loadInterstitialAd()
            }

            override fun onAdFailedToLoad(errorCode: Int) {

            }

        })
        return ad
    }

    private fun loadInterstitialAd() {
        interstitialAd = createInterstitialAd()
        loadInterstitialRequest()
    }

    // Needs interstitialAd to be non-null; both callers assign it first.
    private fun loadInterstitialRequest() {
        val adRequest = AdRequest.Builder().build()
        interstitialAd!!.loadAd(adRequest)
    }

    // Does not finish the activity itself; saveTik calls finish() right after. If no ad is loaded
    // yet, it starts a fresh load instead of showing one.
    private fun showInterstitialThenFinish() {
        if (interstitialAd != null && interstitialAd!!.isLoaded()) {
            interstitialAd!!.show()
            Log.d("intersital", "newtik")
        } else {
            loadInterstitialAd()
        }
    }



    // Every read goes through a safe call, so a missing field just leaves its view unchanged. Only
    // a ticType equal to the PICTURE or VIDEO value sets a media URI. Any other value leaves both
    // URIs null, so validateInput rejects saving until new media is picked.
    private fun populateFields() {
        tik?.ticPath?.let {
            txtHintChoose.visibility = View.GONE
            tik?.ticType?.also { ticType ->
                if (ticType == MediaType.PICTURE.value) {
                    pictureUri = Uri.parse(tik?.ticPath)
                    val request = Glide.with(this).load(it)
                    request.placeholder(R.drawable.ic_sad)
                            .error(R.drawable.ic_sad)
                            .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL)
                            .skipMemoryCache(true)
                            .into(imgSelectedMedia)
                } else if (ticType == MediaType.VIDEO.value) {
                    videoUri = Uri.parse(tik?.ticPath)
                    val request = Glide.with(this).load(it)
                    request.thumbnail(0.1f)
                    request.placeholder(R.drawable.ic_sad)
                            .error(R.drawable.ic_sad)
                            .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL)
                            .skipMemoryCache(true)
                            .into(imgSelectedMedia)
                }
            }
        }



        tik?.userNameImagePath?.let {
            userPictureUri = Uri.parse(it)
            Glide.with(this).load(it).placeholder(R.drawable.ic_sad)
                    .error(R.drawable.ic_sad)
                    .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL)
                    .skipMemoryCache(true)
                    .into(imgUserPhoto)
        }

        tik?.userName?.let {
            edtUserName.setText(it)
        }

        // Only an explicit true checks the switch; a null verifyTic leaves it unchecked.
        swVerified.setChecked(tik?.verifyTic == true)

        tik?.description?.let {
            edtDescription.setText(it)
        }


        // The counts are shown as text because saveTik stores them as the raw text of these
        // fields.
        edtLikeCount.setText(tik?.likeCount.toString())
        edtCommentCount.setText(tik?.commentCount.toString())
        edtShareCount.setText(tik?.shareCount.toString())

        tik?.singName?.let {
            edtSingName.setText(it)
        }

        tik?.singImagePath?.let {
            songPictureUri = Uri.parse(it)
            Glide.with(this).load(it)
                    .placeholder(R.drawable.ic_sad)
                    .error(R.drawable.ic_sad)
                    .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL)
                    .skipMemoryCache(true)
                    .into(imgSingPhoto)
        }
    }

    // A null URI, such as a result with no data, starts nothing. The crop screen reports back
    // through CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE in onActivityResult.
    private fun cropImage(imageUri: Uri?) {
        imageUri?.let {
            CropImage.activity(it)
                    .start(this)
        }
    }

    // The checks run in order and the first failing one picks the single message shown. For
    // example, if both the user name and the description are empty, only requiredUsername appears.
    // The else branch returns true straight out of the when, so the snackbar lines run only on
    // failure. Either a picture or a video satisfies the media check, and the song picture is not
    // required.
    private fun validateInput(): Boolean {
        val message = when {
            (pictureUri == null && videoUri == null) -> R.string.requiredMedia
            userPictureUri == null -> R.string.requiredUserPicture
            edtUserName.text.toString().trim().isEmpty() -> R.string.requiredUsername
            edtDescription.text.toString().trim().isEmpty() -> R.string.requeiredDesc
            edtLikeCount.text.toString().trim().isEmpty() -> R.string.requiredLikeCount
            edtCommentCount.text.toString().trim().isEmpty() -> R.string.requiredCommentCount
            edtShareCount.text.toString().trim().isEmpty() -> R.string.requiredShareCount
            edtSingName.text.toString().trim().isEmpty() -> R.string.requiredSongName
            else -> return true
        }
        Snackbar.make(llRoot, resources.getString(message), Snackbar.LENGTH_LONG).show()
        return false
    }

    // A null tik does nothing and the screen stays open. finish() runs only if the delete call
    // returns normally; a thrown exception shows a toast and keeps the screen open.
    private fun deleteTik(tik: Tik?) {
        try {
            tik?.let {
                (FakeTikDb.Companion).getDatabase(this)?.getTikDao()?.delete(it)
                finish()
            }
        }catch (exception: Exception) {
            Toast.makeText(this, resources.getString(R.string.generalError), Toast.LENGTH_SHORT).show()
        }
    }

    private fun saveTik(isUpdate: Boolean) {
        try {
            // The !! relies on the caller passing true only when tik is set.
            val tik = if (isUpdate) tik!! else Tik()
            // If both URIs are set, a picture wins over a video, both for the type and for the
            // stored path.
            tik.ticType = when {
                pictureUri != null -> MediaType.PICTURE.value
                videoUri != null -> MediaType.VIDEO.value
                else -> null
            }
            tik.ticPath = if (pictureUri != null) pictureUri?.toString() else videoUri?.toString()
            tik.userName = edtUserName.text.toString().trim()
            // validateInput has already rejected a null userPictureUri, so a real URI string is
            // stored here.
            tik.userNameImagePath = userPictureUri.toString()
            tik.description = edtDescription.text.toString().trim()
            // Counts are stored untrimmed, exactly as typed, unlike the name and description
            // fields.
            tik.likeCount = edtLikeCount.text.toString()
            tik.commentCount = edtCommentCount.text.toString()
            tik.shareCount = edtShareCount.text.toString()
            tik.singName = edtSingName.text.toString().trim()
            // The song picture is optional, so a null URI stays null in the record.
            tik.singImagePath = songPictureUri?.toString()
            tik.verifyTic = swVerified.isChecked()

            // If db is null, the safe calls skip the write with no error shown, and the screen
            // still closes.
            if(isUpdate) db?.getTikDao()?.update(tik) else db?.getTikDao()?.insert(tik)
            // The interstitial attempt and finish() run back to back, so the activity closes
            // whether or not an ad was shown.
            showInterstitialThenFinish()
            finish()
        } catch (exception: Exception) {
            Toast.makeText(this, resources.getString(R.string.generalError), Toast.LENGTH_SHORT).show()
            // A failed save also closes the screen, after the error toast.
            finish()
        }
    }

    // Both user and song pictures go through cropping; the request code (104 for the user, 105 for
    // the song) routes the picker result, and cropTarget routes the later crop result.
    private fun openImagePicker(isUserPicture: Boolean) {
        val intent = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Intent(Intent.ACTION_OPEN_DOCUMENT, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
        } else {
            Intent(Intent.ACTION_GET_CONTENT, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
        }
        intent.type = "image/*"
        val requestCode = if (isUserPicture) 104 else 105
        cropTarget = if (isUserPicture) CropMode.SELECT_USER_PICTURE_CROP else CropMode.SELECT_SONG_PICTURE_CROP

        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        startActivityForResult(intent, requestCode)

    }

    // A picture (102) goes through cropping, while a video (103) is used directly. Any other media
    // type leaves requestCode at 0, which onActivityResult does not handle.
    private fun openMediaPicker(mediaType: MediaType) {
        val intent = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Intent(Intent.ACTION_OPEN_DOCUMENT, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
        } else {
            Intent(Intent.ACTION_GET_CONTENT, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
        }
        var requestCode = 0
        when (mediaType) {
            MediaType.PICTURE -> {
                intent.type = "image/*"
                requestCode = 102
                cropTarget = CropMode.SELECT_MEDIA_PICTURE_CROP
            }
            MediaType.VIDEO -> {
                intent.type = "video/*"
                requestCode = 103
                cropTarget = CropMode.SELECT_NONE_CROP
            }
            else -> {
            }
        }

        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        startActivityForResult(intent, requestCode)
    }

    // The targets are checked in order: the user picture, then the song picture, then mediaType.
    // With both flags false and a null mediaType, nothing opens even when permission is granted.
    private fun requestPermissions(isUserPicture: Boolean, isSongPicture: Boolean, mediaType: MediaType?) {
        Dexter.withContext(this)
                .withPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE).withListener(object : MultiplePermissionsListener {
                    override fun onPermissionsChecked(permissionReport: MultiplePermissionsReport) {
                        if (permissionReport.areAllPermissionsGranted()) {
                            if (isUserPicture) {
                                openImagePicker(true)
                            } else {
                                if (isSongPicture) {
                                    openImagePicker(false)
                                } else {
                                    mediaType?.let { openMediaPicker(it) }
                                }
                            }
                        }
                        // A permanent denial can no longer be asked for in-app, so the user is
                        // offered the system settings page instead.
                        if (permissionReport.isAnyPermissionPermanentlyDenied) {
                            showPermissionDeniedDialog()
                        }
                    }

                    // No rationale is shown; the request simply continues to the system prompt.
                    override fun onPermissionRationaleShouldBeShown(list: List<PermissionRequest>, token: PermissionToken?) {
                        token?.continuePermissionRequest()
                    }
                }).withErrorListener {
                    Toast.makeText(this, resources.getString(R.string.generalError), Toast.LENGTH_SHORT).show()
                }
                .onSameThread().check()
    }

    private fun showPermissionDeniedDialog() {
        val dialog = AlertDialog.Builder(this)
        dialog.setTitle(resources.getString(R.string.apppermissions))
        dialog.setMessage(resources.getString(R.string.apppermissionsdesc))
        dialog.setPositiveButton(resources.getString(R.string.gosettings)) { pInterface, _ ->
            pInterface.cancel()
            openAppSettings()
        }
        dialog.setNegativeButton(resources.getString(R.string.cancel), object : DialogInterface.OnClickListener {
            override fun onClick(dialogInterface: DialogInterface, i: Int) {
                dialogInterface.cancel()
            }
        })
        dialog.show()
    }

    // onActivityResult does not handle request code 101, so after returning from settings the user
    // has to tap the photo or media control again.
    private fun openAppSettings() {
        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
        val uri = Uri.fromParts("package", packageName, null)
        intent.data = uri
        startActivityForResult(intent, 101)
    }

    // Only RESULT_OK results are handled; a cancelled picker or crop leaves every field as it was.
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                102 -> {
                    cropImage(data?.data)
                }
                // Videos skip cropping. The URI is shown as a thumbnail at a tenth of full size,
                // and it replaces any chosen picture.
                103 -> {
                    txtHintChoose.visibility = View.GONE
                    videoUri = data?.data
                    pictureUri = null
                    val request = Glide.with(this).load(videoUri)
                    request.thumbnail(0.1f)
                    request.placeholder(R.drawable.ic_pictures)
                            .error(R.drawable.ic_pictures)
                            .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL)
                            .skipMemoryCache(true)
                            .into(imgSelectedMedia)
                }
                104 -> {
                    cropImage(data?.data)
                }
                105 -> {
                    cropImage(data?.data)
                }
                // result of the crop screen started by cropImage
                CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE -> {
                    // Which field the cropped image fills depends only on cropTarget, not on which
                    // picker started the crop.
                    if (data != null) {
                        when (cropTarget) {
                            CropMode.SELECT_NONE_CROP -> {
                                userPictureUri = null
                                pictureUri = null
                                videoUri = null
                                songPictureUri = null
                            }
                            // A cropped main picture replaces any previously chosen video.
                            CropMode.SELECT_MEDIA_PICTURE_CROP -> {
                                txtHintChoose.visibility = View.GONE
                                val result = CropImage.getActivityResult(data)
                                pictureUri = result.uri
                                videoUri = null
                                val request = Glide.with(this).load(pictureUri)
                                request.placeholder(R.drawable.ic_pictures)
                                        .error(R.drawable.ic_pictures)
                                        .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL)
                                        .skipMemoryCache(true)
                                        .into(imgSelectedMedia)
                            }
                            CropMode.SELECT_USER_PICTURE_CROP -> {
                                val result = CropImage.getActivityResult(data)
                                userPictureUri = result.uri
                                Glide.with(this).load(userPictureUri)
                                        .placeholder(R.drawable.ic_add)
                                        .error(R.drawable.ic_add)
                                        .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL)
                                        .skipMemoryCache(true)
                                        .into(imgUserPhoto)
                            }
                            CropMode.SELECT_SONG_PICTURE_CROP -> {
                                val result = CropImage.getActivityResult(data)
                                songPictureUri = result.uri
                                Glide.with(this).load(songPictureUri)
                                        .placeholder(R.drawable.ic_song)
                                        .error(R.drawable.ic_song)
                                        .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL)
                                        .skipMemoryCache(true)
                                        .into(imgSingPhoto)
                            }
                        }
                    }
                }
            }
        }
    }

    // Back closes the screen without confirmation, so unsaved changes are dropped.
    override fun onBackPressed() {
        finish()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            // The up arrow behaves like back and just closes the screen.
            android.R.id.home -> {
                finish()
                return true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

}
