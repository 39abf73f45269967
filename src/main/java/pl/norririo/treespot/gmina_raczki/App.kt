package pl.norririo.treespot.gmina_raczki

import android.content.Context
import android.webkit.WebView

import com.crashlytics.android.Crashlytics

import io.fabric.sdk.android.Fabric

import pl.norririo.framework.core.annotations.Generated
import pl.norririo.framework.core.coreInflater.CoreInflater
import pl.norririo.framework.core.extensions.isDevelop
import pl.norririo.framework.core_treespot_framework.configuration.AbstractApplicationSettings
import pl.norririo.framework.core_treespot_framework.configuration.BaseTreespotApplication
import pl.norririo.framework.core_treespot_framework.navigationDrawer.ProjectNavigator
import pl.norririo.framework.core_treespot_framework.qr_codes.QrListener
import pl.norririo.framework.core_treespot_framework.router.base.ControlledRouter
import pl.norririo.framework.treespot_framework.router.ControlledRouterImpl
import pl.norririo.treespot.framework.base.CustomQrListener

@Generated(false)
class App : BaseTreespotApplication() {

    override val qrListener: QrListener by lazy { CustomQrListener() }
    override val currentControlledRouter: ControlledRouter = ControlledRouterImpl()
    override val treespotNavigator: ProjectNavigator
        get() = CustomTreespotNavigator()
    override fun getCoreInflaterProvider(context: Context): CoreInflater {
        return CoreInflater(context).withResidingMenu(
            menuDrawerLayoutRes = R.layout.drawer_content,
            drawableResId = R.drawable.intro_background,
            heightProportions = 0.65f)
    }

    override val appSettings: AbstractApplicationSettings = ApplicationSettings

    override fun onCreate() {
        super.onCreate()
        if (isDevelop) {
            WebView.setWebContentsDebuggingEnabled(true)
        } else {
            Fabric.with(this, Crashlytics())
        }
    }
}
