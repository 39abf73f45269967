package pl.norririo.framework.core_database.language

import android.content.Context
import androidx.core.os.ConfigurationCompat
import java.util.Locale

/**
 * Takes the language of the device when a screen starts, so that requests to the data server can
 * name it.
 */
class LanguageManager(context: Context) {

    init {
        currentLocale = ConfigurationCompat.getLocales(context.resources.configuration)[0]
    }

    companion object {
        /**
         * Null until a LanguageManager has been created.
         */
        var currentLocale: Locale? = null
            private set
    }
}
