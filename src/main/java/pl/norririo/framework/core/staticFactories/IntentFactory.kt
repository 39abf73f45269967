package pl.norririo.framework.core.staticFactories

import android.content.Context
import android.content.Intent
import android.os.Bundle

object IntentFactory {
    /**
     * An explicit intent for [cls] carrying [bundle] as its extras.
     */
    fun createWithBundle(context: Context, cls: Class<*>, bundle: Bundle) = Intent(context, cls).putExtras(bundle)
}
