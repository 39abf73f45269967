package pl.norririo.treespot.framework.screen.intro

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.animation.AlphaAnimation
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.LinearLayout

import pl.norririo.framework.core.annotations.Generated
import pl.norririo.framework.core.coreInflater.CoreInflater
import pl.norririo.framework.core_database.main.DatabaseInterferer
import pl.norririo.framework.core_treespot_framework.configuration.BaseTreespotApplication
import pl.norririo.treespot.framework.R
import pl.norririo.treespot.framework_core.BaseActivity

import rx_fcm.client.PushApiResult
import rx_fcm.client.PushSettings

@Generated(isImplementedInPlugin = false)
class IntroActivity: BaseActivity() {

    private var ANIMATION_START_ALPHA = 0f
    private val ANIMATION_DURATION = 400L
    private val ANIMATION_END_ALPHA = 1.0f

    override val layoutId = R.layout.activity_intro

    override val inflater by lazy { CoreInflater(this) }

    public override fun onBackPressed() {
        super.onBackPressed()
        finishAffinity()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        startAlphaAnimation()
        startSlideAnimation()
        startTitleAnimation()

        BaseTreespotApplication.settings.pushSettings.let { pushSettings ->
            if (pushSettings is PushSettings.WithPush) {
                val disposable = pushSettings.pushFacade.register()
                    .flatMap(PushRegistrationMapper(pushSettings))
                    .onErrorReturnItem(PushApiResult.ERROR)
                    .subscribe(PushResultConsumer)
                onDestroyCompositeDisposable.add(disposable)
            }
        }
    }

    private fun startTitleAnimation() {
        (findViewById<View>(android.R.id.content) as? ViewGroup)?.getChildAt(0)
            ?.findViewById<View>(R.id.intro_title)
            ?.startAnimation(
                AnimationUtils.loadAnimation(
                    DatabaseInterferer.Memory.context,
                    R.anim.scale_animation
                )
            )

        (findViewById<View>(android.R.id.content) as? ViewGroup)?.getChildAt(0)
            ?.findViewById<View>(R.id.logo)
            ?.startAnimation(
                AnimationUtils.loadAnimation(
                    DatabaseInterferer.Memory.context,
                    R.anim.scale_animation
                )
            )

        (findViewById<View>(android.R.id.content) as? ViewGroup)?.getChildAt(0)
            ?.findViewById<View>(R.id.background)
            ?.startAnimation(
                AnimationUtils.loadAnimation(
                    DatabaseInterferer.Memory.context,
                    R.anim.blink_animation
                )
            )
    }

    private fun startAlphaAnimation() {
        AlphaAnimation(ANIMATION_START_ALPHA, ANIMATION_END_ALPHA).apply {
            duration = ANIMATION_DURATION.times(4)
        }.also {
            findViewById<ImageView>(R.id.background).startAnimation(it)
        }
    }

    private fun startSlideAnimation() {
        var startOffset = 0L
        listOf<LinearLayout>(
            findViewById(R.id.intro_events),
            findViewById(R.id.intro_qr_codes),
            findViewById(R.id.intro_planner),
            findViewById(R.id.intro_history),
            findViewById(R.id.intro_places),
            findViewById(R.id.intro_trips),
            findViewById(R.id.intro_map)
        )
            .forEach { animatedElement ->
                AnimationUtils.loadAnimation(this, R.anim.slide_in_left).apply {
                    duration = ANIMATION_DURATION
                    setStartOffset(startOffset)
                    startOffset += ANIMATION_DURATION
                }.also {
                    animatedElement.startAnimation(it)
                }
            }
    }
}
