/*
 * Gives PushFacade its locale and its Retrofit client, exposed to Java under the PushFacadeKt
 * class name.
 */
@file:JvmName("PushFacadeKt")

package pl.norririo.treespot.gmina_raczki

import java.util.Locale

import pl.norririo.framework.core_database.language.LanguageManager
import pl.norririo.framework.core_database.staticFactory.createDefaultRetrofit
import pl.norririo.framework.core_treespot_framework.configuration.BaseTreespotApplication

import retrofit2.Retrofit

/**
 * Falls back to Polish when no current locale is set.
 */
fun getLocale(): Locale = LanguageManager.currentLocale ?: Locale("pl")


fun getRetrofit(): Retrofit = createDefaultRetrofit(BaseTreespotApplication.manager.baseUrl)
