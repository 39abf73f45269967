/*
 * Typed getters and setters over fixed Bundle keys, each setter returning the Bundle so calls
 * chain, with string getters falling back to "" when a key is absent.
 */
package pl.norririo.framework.core.extensions

import android.content.Context
import android.content.Intent
import android.os.Bundle

fun Bundle.putTask(task:String, weight:Int = 1) = apply { putInt(task, weight) }
fun Bundle.getTask(task:String) = getInt(task)
fun Bundle.putTitle(title:String) = apply { putString("title", title) }
fun Bundle.getTitle() = getString("title")?: ""

fun Bundle.putIndex(index:Int) = apply { putInt("INDEX", index) }
fun Bundle.getIndex() = getInt("INDEX")

fun Bundle.putVersion(version:String) = apply { putString("version", version) }
fun Bundle.getVersion() = getString("version")?: ""

fun Bundle.putHTML(html:String) = apply { putString("HTML", html) }
fun Bundle.getHTML() = getString("HTML")?: ""

fun Bundle.putURL(url:String) = apply { putString("URL", url) }
fun Bundle.getURL() = getString("URL")?: ""

/**
 * getTask reads 0 for a missing key, so a task counts only when stored with a positive weight;
 * putTask's default of 1 passes.
 */
fun Bundle.taskExists(taskConstant:String) = getTask(taskConstant) > 0

inline fun <reified T> Bundle.toIntent(context:Context)=
        Intent(context, T::class.java).apply {
            putExtras(this@toIntent)
        }
