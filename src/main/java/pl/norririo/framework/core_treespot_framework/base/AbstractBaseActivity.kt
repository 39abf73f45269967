package pl.norririo.framework.core_treespot_framework.base

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.google.zxing.integration.android.IntentIntegrator
import io.reactivex.disposables.CompositeDisposable
import pl.norririo.framework.core.coreInflater.CoreInflater
import pl.norririo.framework.core_treespot_framework.configuration.BaseTreespotApplication

/**
 * The base of every screen. Its layout [layoutId] is built into the screen's shell by [inflater]
 * (toolbar, sliding panel, residing menu), and the project navigator then wires the menu and intro
 * buttons found in that view. Back closes an open residing menu first. Subscriptions added to
 * [onDestroyCompositeDisposable] end with the screen.
 */
abstract class AbstractBaseActivity : AppCompatActivity() {

    abstract val layoutId: Int

    abstract val inflater: CoreInflater

    val onDestroyCompositeDisposable = CompositeDisposable()

    val activityContext: AppCompatActivity
        get() = this

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val view = inflater.inflate(layoutId)
        setContentView(view)
        BaseTreespotApplication.projectNavigator.initTreespotViews(this, view, false)
    }

    override fun onBackPressed() {
        if (inflater.isResidingMenuOpened) inflater.closeResidingMenu() else super.onBackPressed()
    }

    /**
     * A QR scan can be started from any screen, so every result goes through the scanner's parser
     * to the application's QR listener; for requests the scanner did not start that is null.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        val result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data)
        (application as BaseTreespotApplication).qrListener.obtainQrCode(context = this, result = result)
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onDestroy() {
        onDestroyCompositeDisposable.clear()
        super.onDestroy()
    }
}
