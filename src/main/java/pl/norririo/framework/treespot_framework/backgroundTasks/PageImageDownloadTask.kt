/*
 * Fetches the images listed on a page record and saves each one through AboutAppImageDir. The
 * page's images value is split into entries. Each entry is appended to
 * TreespotDatabaseManager.baseUrl and opened as a stream, and the last part of the entry becomes
 * the saved name. A null page or images value downloads nothing.
 */
package pl.norririo.framework.treespot_framework.backgroundTasks

import java.io.BufferedInputStream
import java.io.IOException
import java.net.URL

import kotlin.jvm.Throws

import pl.norririo.framework.core.taskSystem.BackgroundTask
import pl.norririo.framework.core.taskSystem.TaskServiceState
import pl.norririo.framework.core.taskSystem.TaskState
import pl.norririo.framework.treespot_database.TreespotDatabaseManager
import pl.norririo.framework.treespot_database.sqlBuilder.PageSqlBuilder
import pl.norririo.framework.treespot_framework.aboutApp.AboutAppImageDir
import pl.norririo.framework.treespot_framework.repository.PageRepository

class PageImageDownloadTask : BackgroundTask(KEY, false, false, false, true) {

    @Throws(IOException::class)
    override fun doExecute(receiver: (TaskState) -> Unit, errorReceiver: (TaskServiceState.ERROR) -> Unit) {

        val page = PageRepository().simpleGetAndConvertItem(PageSqlBuilder().withImages().buildSql())

        page?.images?.split(*charArrayOf())?.forEach {
            val url = URL(TreespotDatabaseManager.baseUrl + it)
            println("Loading $url")
            val inputStream = BufferedInputStream(url.openStream())
            AboutAppImageDir.saveImage(it.split(*charArrayOf()).last(), inputStream, true)
        }
    }

    companion object {
        /**
         * Inside the companion, this is the companion object itself, so KEY is the companion
         * class's name.
         */
        val KEY: String = this::class.java.name
    }
}
