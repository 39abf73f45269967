package pl.norririo.framework.core.taskSystem

import android.content.Context
import pl.norririo.framework.core.R

/**
 * A task that needs the internet was started without a connection.
 */
class NoInternetException(context: Context) : Exception(context.getString(R.string.no_internet_connection))
