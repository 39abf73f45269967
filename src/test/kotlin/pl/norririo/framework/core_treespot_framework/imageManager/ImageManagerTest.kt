package pl.norririo.framework.core_treespot_framework.imageManager

import android.graphics.drawable.BitmapDrawable
import android.widget.ImageView
import java.io.File
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit
import org.robolectric.shadows.ShadowLooper
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import pl.norririo.framework.core.taskSystem.TaskState
import pl.norririo.framework.core_treespot_framework.configuration.BaseTreespotApplication
import pl.norririo.framework.core_treespot_framework.util.ApplicationCache
import pl.norririo.framework.treespot_database.TreespotDatabaseManager
import pl.norririo.framework.treespot_framework.TestContent
import pl.norririo.framework.treespot_framework.backgroundTasks.DownloadPhotosTask

@RunWith(RobolectricTestRunner::class)
class ImageManagerTest {

    @Test
    fun photosFetchedAheadOutliveTheStartsCacheClearingAndShowInViews() {
        TestContent.load()
        val application = RuntimeEnvironment.getApplication()
        val states = mutableListOf<TaskState>()

        // The service runs its tasks off the main thread, where the downloads may block.
        Executors.newSingleThreadExecutor().submit { DownloadPhotosTask(TreespotDatabaseManager).execute({ states += it }, {}) }.get()
        ApplicationCache().clear()

        assertEquals(listOf(0, 5), states.take(2).map { it.progress })
        // 18 photos (16 photos, 2 old photos) in two sizes, each cached as headers and body.
        assertEquals(72, File(application.filesDir, "images").list()!!.count { it != "journal" })

        val view = ImageView(application)
        BaseTreespotApplication.imageManager.loadItemPicture(1, view)
        // The loader hands its results over in batches after a delay: the clock has to move.
        val shown = { (view.drawable as BitmapDrawable).bitmap.width }
        repeat(50) { if (shown() != 320) ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS).also { Thread.sleep(20) } }
        assertEquals("the photo (320 px), not the placeholder (160 px)", 320, shown())
    }
}
