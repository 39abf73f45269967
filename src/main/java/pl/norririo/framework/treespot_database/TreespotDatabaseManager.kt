package pl.norririo.framework.treespot_database

import pl.norririo.framework.core_database.databaseManager.AbstractDatabaseManager
import pl.norririo.framework.core_database.updateService.UpdateFinishedGateway
import pl.norririo.framework.core_database.updater.models.UpdateModel
import pl.norririo.framework.core_database.updater.models.UpdateTimeModel
import retrofit2.Call
import retrofit2.Retrofit
import retrofit2.http.GET

/**
 * The manager of the app's content database, downloaded from the data server.
 */
object TreespotDatabaseManager : AbstractDatabaseManager() {

    /**
     * The data server's update endpoints.
     */
    interface UpdateApi {
        @GET("update/time")
        fun updateTime(): Call<UpdateTimeModel>

        /**
         * The whole content, one model per table.
         */
        @GET("update/data")
        fun updateData(): Call<List<UpdateModel>>
    }

    override fun fetchData(retrofit: Retrofit): Call<List<UpdateModel>> = retrofit.create(UpdateApi::class.java).updateData()

    override fun fetchUpdateTime(retrofit: Retrofit): Call<UpdateTimeModel> = retrofit.create(UpdateApi::class.java).updateTime()

    /**
     * An update is needed when the server's time differs from the one saved, or when the
     * database holds no saved content.
     */
    override fun compareTime(timeModel: UpdateTimeModel) = timeModel.time != memory.lastModifiedTime ||
        !memory.isDatabaseDataSaved(currentDatabase.databaseConfiguration.dataBaseName)

    override fun saveUpdateTime(timeModel: UpdateTimeModel) {
        memory.lastModifiedTime = timeModel.time
    }

    override fun notifyDatabaseUpdated() = UpdateFinishedGateway.databaseUpdateEmitter.onNext(currentDatabase)
}
