/*
 * Follows an admin changing a group's picture through four steps: the group detail screen, its
 * change-picture menu item, the choose-media screen that item starts for a result, and the crop
 * screen. The test does not drive choose media itself. It writes a PNG of the given size and
 * builds the crop screen directly with that image as parameters. It then delivers the crop
 * screen's result intent to the detail screen as choose media's result. Last, it waits until both
 * the server's store and the detail screen's data source hold an image. The test runs twice, at
 * 400x300 and at 1x1, each time in its own seeded group.
 */
package app.quanonex.church.group

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.view.View
import android.widget.ImageView
import app.quanonex.church.R
import app.quanonex.church.SignedInAsAdminTest
import app.quanonex.church.choosemedia.ChooseMediaViewImpl
import app.quanonex.church.common.extension.android.putParameters
import app.quanonex.church.common.extension.json.moshi
import app.quanonex.church.cropphoto.CropPhotoParameters
import app.quanonex.church.cropphoto.CropPhotoViewImpl
import app.quanonex.church.cropphoto.toCropImageItem
import app.quanonex.church.group.detail.GroupDetailParameters
import app.quanonex.church.group.detail.GroupDetailViewImpl
import app.quanonex.church.main.MainViewImpl
import app.quanonex.church.model.LocalImage
import app.quanonex.church.model.MimeType
import app.quanonex.church.waitFor
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** An admin changes a group's picture: group detail, choose media, crop, upload to the stand-in backend. */
@RunWith(RobolectricTestRunner::class)
class GroupPictureTest : SignedInAsAdminTest() {
    /** With the app started, a 400x300 picture and a 1x1 one, each cropped, become the group's picture. */
    @Test fun aCroppedPictureBecomesTheGroupsPicture() {
        Robolectric.buildActivity(MainViewImpl::class.java).setup()
        assertPictureUploaded(server.seedGroup("Choir", adminIds = listOf(app.sessionRepository.signedInUser!!._id)), 400, 300)
        assertPictureUploaded(server.seedGroup("Elders", adminIds = listOf(app.sessionRepository.signedInUser!!._id)), 1, 1)
    }

    private fun assertPictureUploaded(groupId: String, width: Int, height: Int) {
        val parameters = moshi.adapter(GroupDetailParameters::class.java).toJson(GroupDetailParameters(groupId = groupId))
        val controller = Robolectric.buildActivity(GroupDetailViewImpl::class.java, Intent(app, GroupDetailViewImpl::class.java).putParameters(parameters)).setup()
        val activity = controller.get()
        // The menu is used only once the loaded group says this admin can edit it.
        waitFor { activity.dataSource.group()?.takeIf { it.canEdit == true } }
        shadowOf(activity).clickMenuItem(R.id.group_detail_change_picture)
        // The started intent is kept because receiveResult below has to be given the same intent
        // to match the request.
        val chooseMedia = shadowOf(activity).nextStartedActivityForResult
        assertEquals(ChooseMediaViewImpl::class.java.name, chooseMedia.intent.component?.className)

        // The picked picture goes through the crop page, which hands its result back through choose media.
        val picture = File(app.cacheDir, "picked_${width}x$height.png").apply {
            // A blank ARGB bitmap of exactly width by height is written as PNG, so the file
            // matches the dimensions given to LocalImage.
            outputStream().use { Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        }
        val localImage = LocalImage("Camera", "picture.png", MimeType.PNG, Uri.fromFile(picture), 0L, width, height)
        // The crop screen takes its image as Moshi JSON parameters, built from the LocalImage with
        // toCropImageItem.
        val cropParameters = moshi.adapter(CropPhotoParameters::class.java).toJson(CropPhotoParameters(localImage.toCropImageItem()))
        // visible() attaches the window, so the crop view is laid out and its drawable can load
        // before done is tapped.
        val crop = Robolectric.buildActivity(CropPhotoViewImpl::class.java, Intent(app, CropPhotoViewImpl::class.java).putParameters(cropParameters)).setup().visible().get()
        waitFor { crop.findViewById<ImageView>(R.id.cropImageView).drawable }
        crop.findViewById<View>(R.id.doneButton).performClick()
        waitFor { crop.isFinishing.takeIf { it } }
        val result = shadowOf(crop).resultIntent
        // Crop's result is delivered as choose media's RESULT_OK, as if choose media had passed it
        // on to the detail screen.
        shadowOf(activity).receiveResult(chooseMedia.intent, Activity.RESULT_OK, result)

        // The server's copy is checked first and then the screen's own copy, so both the upload
        // and the screen's reload are covered.
        waitFor { server.withStore { group(groupId).image } }
        waitFor { activity.dataSource.group()?.image }
    }
}
