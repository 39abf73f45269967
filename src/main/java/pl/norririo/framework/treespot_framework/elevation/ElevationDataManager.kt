/*
 * Describes the elevation tiles the data server offers, taken from the ElevationModel that load
 * fetches, and manages the local copies under dirPath. Size and saved-state queries read the
 * model's file list and check which names exist on disk. containLocation maps a coordinate to its
 * tile name through HeightCalculator.
 */
package pl.norririo.framework.treespot_framework.elevation

import com.google.android.gms.maps.model.LatLng
import java.io.File
import library.admistad.pl.map_library.downloader.FileDownloader
import pl.norririo.framework.core_database.staticFactory.createDefaultRetrofit
import pl.norririo.framework.core_database.updater.models.ElevationModel
import pl.norririo.framework.treespot_database.TreespotDatabaseManager
import retrofit2.Call
import retrofit2.http.GET

class ElevationDataManager(val elevationModel: ElevationModel, private val dirPath: String) {

    fun getSize() = elevationModel.size

    fun getFiles() = elevationModel.files

    fun getSizeString() = "${getSize() / 1000000} MB"

    /**
     * On an empty file list this is false, while getAllSaved is true.
     */
    fun getAnySaved() = getFiles().any {
        isSaved(it)
    }

    fun getAllSaved() = getFiles().all {
        isSaved(it)
    }

    fun isSaved(fileName: String): Boolean {
        return File(dirPath, fileName).exists()
    }

    /**
     * The server path is the file name appended to baseUrl, so a name with folders is saved under
     * the same folders inside dirPath.
     */
    fun download(fileName: String): Boolean {
        val url = "${TreespotDatabaseManager.baseUrl}$fileName"
        val targetFile = File(dirPath, fileName)
        return FileDownloader.download(url, targetFile)
    }

    /**
     * Resolves the name against cacheDirPath, not dirPath; an absent file is skipped and the
     * result of delete is not checked.
     */
    fun remove(fileName: String, cacheDirPath: String) {
        val fileToRemove = File(cacheDirPath, fileName)
        if (fileToRemove.exists()) {
            fileToRemove.delete()
        }
    }

    fun removeAll(cacheDirPath: String) {
        getFiles().forEach {
            remove(it, cacheDirPath)
        }
    }

    fun containLocation(location: LatLng): Boolean {
        // Only entries listed with the hgt/ prefix match, e.g. hgt/N50E019.hgt for 50.5, 19.9.
        val hgtFile = "hgt/${HeightCalculator.getHgtFileName(location)}"
        return getFiles().contains(hgtFile)
    }

    /**
     * The data server's list of elevation files.
     */
    interface ElevationApi {
        @GET("elevation/model")
        fun model(): Call<ElevationModel>
    }

    /**
     * load runs a blocking Retrofit call, so Android needs it off the main thread; on an error
     * response body() is null and the !! throws.
     */
    companion object {
        /**
         * Asks the data server which elevation files it offers (blocking), for a manager keeping
         * them in [dirPath].
         */
        fun load(dirPath: String) = ElevationDataManager(
            createDefaultRetrofit(TreespotDatabaseManager.baseUrl).create(ElevationApi::class.java).model().execute().body()!!,
            dirPath
        )
    }
}
