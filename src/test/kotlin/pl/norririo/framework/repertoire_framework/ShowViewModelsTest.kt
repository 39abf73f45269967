/*
 * Checks the repertoire view models against content that TestContent.load fills from the test data
 * server. The show list stream is filtered to LOADED states and collected into a list. Its results
 * are posted to the main looper, which TestContent.idleUntil runs, so each step waits on the
 * collected count. Single shows, the per-day venue show times and one show time by id are then
 * read with blocking waits on their response streams.
 */
package pl.norririo.framework.repertoire_framework

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import pl.norririo.framework.core_treespot_framework.state.ListScreenModel
import pl.norririo.framework.repertoire_framework.defaultScreenImplementation.show.AbstractShowViewModel
import pl.norririo.framework.repertoire_framework.defaultScreenImplementation.show.AbstractShowsPerDayViewModel
import pl.norririo.framework.repertoire_framework.defaultScreenImplementation.show.VenueWithShow
import pl.norririo.framework.repertoire_framework.entities.Show
import pl.norririo.framework.treespot_framework.TestContent
import pl.norririo.library.state.ResponseModel

@RunWith(RobolectricTestRunner::class)
class ShowViewModelsTest {

    @Test
    fun showsAndShowTimesLoadAsListsAndOneByIdAndReloadAfterADatabaseChange() {
        TestContent.load()
        // An empty anonymous subclass is enough to instantiate the abstract view model with its
        // default behaviour.
        val shows = object : AbstractShowViewModel() {}
        val loaded = mutableListOf<List<Show>>()
        // Only LOADED emissions are kept, so in-progress states never raise loaded.size, which is
        // what both idle loops wait on.
        shows.loadShowList().filter { it.state == ListScreenModel.State.LOADED }.subscribe { loaded += it.data }
        TestContent.idleUntil { loaded.size == 1 }
        assertEquals(listOf("Spektakl plenerowy „Legendy znad Rospudy”", "Koncert kameralny"), loaded[0].map { it.title })
        // A content update runs the last query again.
        shows.onDatabaseChange()
        // A second LOADED emission is the rerun query; reaching size 2 shows the reload arrived.
        TestContent.idleUntil { loaded.size == 2 }

        // ofType skips InProgress and any other response, and blockingFirst waits for the first
        // Success.
        val show = shows.loadShow(2).ofType(ResponseModel.Success::class.java).blockingFirst().data as Show
        assertEquals("Koncert kameralny" to 90, show.title to show.duration)
        // Id 9 is not among the loaded shows, so the first response past InProgress has to be a
        // Failure.
        assertTrue(shows.loadShow(9).filter { it !is ResponseModel.InProgress }.blockingFirst() is ResponseModel.Failure)

        val perDay = object : AbstractShowsPerDayViewModel() {}
        val times = perDay.loadVenueShowTimeList().filter { it.state == ListScreenModel.State.LOADED }.blockingFirst().data
        // Sorted by id because the order of the returned list is not asserted; two show times pair
        // show 1 with the same venue.
        assertEquals(listOf("Park dworski" to 1, "Kościół parafialny w Raczkach" to 2, "Park dworski" to 1),
            times.sortedBy { it.id }.map { it.venueName to it.showId })
        val time = perDay.loadVenueShowTime(2).ofType(ResponseModel.Success::class.java).blockingFirst().data as VenueWithShow
        assertEquals("Koncert kameralny", time.showTitle)
    }
}
