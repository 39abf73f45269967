package pl.norririo.framework.core.settings

/**
 * Defaults shared by the core helpers.
 */
object CoreSettings {
    val defaultEnterActivityAnimation = android.R.anim.fade_in
    val defaultExitActivityAnimation = android.R.anim.fade_out
}
