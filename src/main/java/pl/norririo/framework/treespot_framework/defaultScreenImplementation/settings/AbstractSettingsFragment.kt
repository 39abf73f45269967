/*
 * A base settings screen that inflates a shared layout, shows the last update date, and wires
 * entries that open an about-app page and a privacy-policy web page. Its update button follows the
 * background task service's state relay. While the service works, the button spins and ignores
 * taps. When the service is idle or has failed, a tap turns the checked boxes into task keys and
 * starts the service with them in a bundle. Subclasses supply the activity and service classes and
 * may override the view ids, the checkbox drawable and how tasks are gathered.
 */
package pl.norririo.framework.treespot_framework.defaultScreenImplementation.settings

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.annotation.IdRes
import androidx.core.content.ContextCompat
import com.dd.processbutton.iml.ActionProcessButton
import java.text.SimpleDateFormat
import java.util.Date
import pl.norririo.framework.core.extensions.putTask
import pl.norririo.framework.core.extensions.putTitle
import pl.norririo.framework.core.extensions.putURL
import pl.norririo.framework.core.extensions.toDefaultString
import pl.norririo.framework.core.extensions.toMilis
import pl.norririo.framework.core.extensions.startWithBundle
import pl.norririo.framework.core.staticFactories.IntentFactory
import pl.norririo.framework.core.taskSystem.TaskEmitter
import pl.norririo.framework.core.taskSystem.TaskServiceState
import pl.norririo.framework.core_database.configuration.RouterType
import pl.norririo.framework.core_treespot_framework.baseFragment.ArgumentProcessorFragment
import pl.norririo.framework.core_treespot_framework.configuration.BaseTreespotApplication
import pl.norririo.framework.treespot_framework.R
import pl.norririo.framework.treespot_framework.extensions.putSlug

abstract class AbstractSettingsFragment : ArgumentProcessorFragment() {
    /**
     * Formats the last-update label as a two-digit day, a two-digit month and a four-digit year,
     * separated by dots.
     */
    val dateFormatter = SimpleDateFormat("dd.MM.yyyy")

    @IdRes
    open val updateButtonId = R.id.update_button

    /**
     * Found in the current view on each read, so a recreated view gets its own; null before
     * onCreateView.
     */
    val updateButton: ActionProcessButton?
        get() = view?.findViewById<View>(updateButtonId) as? ActionProcessButton

    val databaseCheckbox: CheckBox?
        get() = view?.findViewById<View>(R.id.database_checkbox) as? CheckBox

    val photoCheckbox: CheckBox?
        get() = view?.findViewById<View>(R.id.photo_checkbox) as? CheckBox

    val mapCheckbox: CheckBox?
        get() = view?.findViewById<View>(R.id.maps_checkbox) as? CheckBox

    @IdRes
    open val aboutAppViewId = R.id.about_app

    val aboutAppView: View?
        get() = view?.findViewById<View>(aboutAppViewId)

    @IdRes
    open val policyPrivacyId = R.id.policy_privacy

    abstract val aboutAppActivityClass: Class<*>
    abstract val webViewActivityClass: Class<*>
    abstract val backgroundTaskServiceClass: Class<*>

    val policyPrivacyView: View?
        get() = view?.findViewById<View>(policyPrivacyId)

    @DrawableRes
    open val buttonsDrawable = R.drawable.checkbox_selector_full_active

    override val layoutId: Int = R.layout.base_settings_fragment

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? = inflater.inflate(layoutId, container, false)

    /**
     * All the prepare calls read views through getters that depend on the fragment's view. They
     * work here because the view already exists by this point.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        prepareUpdateButton(updateButton)
        prepareAboutAppView(aboutAppView)
        preparePolicyPrivacyView(policyPrivacyView)
        prepareButtons()

        // The layout must contain a TextView with id last_update, because the lookup result is
        // assigned to a non-null TextView.
        val date = Date(BaseTreespotApplication.manager.lastUpdateTime.toMilis())
        val lastUpdateView: TextView = requireView().findViewById(R.id.last_update)
        lastUpdateView.text = date.toDefaultString(dateFormatter)
    }

    /**
     * Any checkbox missing from the layout is skipped by the safe call. Every present checkbox
     * gets the same overridable drawable resource.
     */
    private fun prepareButtons() {
        databaseCheckbox?.buttonDrawable =
            ContextCompat.getDrawable(requireContext(), buttonsDrawable)
        photoCheckbox?.buttonDrawable =
            ContextCompat.getDrawable(requireContext(), buttonsDrawable)
        mapCheckbox?.buttonDrawable = ContextCompat.getDrawable(requireContext(), buttonsDrawable)
    }

    /**
     * The title and URL bundle is built once during setup, and every later click reuses it.
     */
    private fun preparePolicyPrivacyView(view: View?) {
        view?.run {
            val bundle =
                Bundle().putTitle(getString(R.string.policy_privacy))
                    .putURL("http://vendor.example/polityka-prywatnosci")
            setOnClickListener {
                this@AbstractSettingsFragment.context.startWithBundle(bundle, webViewActivityClass)
            }
        }
    }

    /**
     * The about page is given a title and the "app-info" slug. The about activity uses these to
     * load its content.
     */
    private fun prepareAboutAppView(view: View?) {
        view?.run {
            val bundle = Bundle()
                .putTitle(getString(R.string.about_application))
                .putSlug("app-info")
            setOnClickListener {
                this@AbstractSettingsFragment.context.startWithBundle(bundle, aboutAppActivityClass)
            }
        }
    }

    /**
     * Each state emitted by the relay reconfigures the button, so it reflects the service state
     * even if the service was started elsewhere. The subscription goes into compositeDisposable so
     * it is released together with the fragment's other subscriptions.
     */
    private fun prepareUpdateButton(button: ActionProcessButton?) {
        button?.apply {
            val serviceIdleReceiver = TaskEmitter.BackgroundTaskEmitter.serviceStateRelay.observable
                .subscribe { state ->
                    when (state) {
                        // Endless mode with progress 1 shows a running animation. Turning off
                        // clickability blocks a second start while a run is in progress.
                        TaskServiceState.WORKING -> {
                            setMode(ActionProcessButton.Mode.ENDLESS)
                            setProgress(1)
                            isClickable = false
                        }
                        // Progress 0 returns the button to its normal look. Each IDLE emission
                        // replaces the click listener, so the checkboxes are read at tap time, not
                        // at subscription time.
                        TaskServiceState.IDLE -> {
                            setProgress(0)
                            isClickable = true
                            setOnClickListener {
                                val bundle = Bundle()
                                val list = gatherTaskKeys(
                                    bundle,
                                    databaseCheckbox,
                                    photoCheckbox,
                                    mapCheckbox
                                )
                                // With no box checked nothing is started, so the tap does nothing.
                                if(list.isEmpty()) return@setOnClickListener
                                list.forEach {
                                    bundle.putTask(it)
                                }
                                // The same bundle is sent here after gatherTaskKeys has added any
                                // map parameters to it and each task key has been added above.
                                requireContext().startService(IntentFactory.createWithBundle(requireContext(),backgroundTaskServiceClass, bundle))
                            }
                        }
                        is TaskServiceState.ERROR -> {
                            // The error branch shows the error message and sets the same retry
                            // listener as the idle branch.
                            setError(getString(R.string.error_occurred))
                            setProgress(0)
                            setOnClickListener {
                                val bundle = Bundle()
                                val list = gatherTaskKeys(
                                    bundle,
                                    databaseCheckbox,
                                    photoCheckbox,
                                    mapCheckbox
                                )
                                if(list.isEmpty()) return@setOnClickListener
                                list.forEach {
                                    bundle.putTask(it)
                                }
                                requireContext().startService(IntentFactory.createWithBundle(requireContext(),backgroundTaskServiceClass, bundle))
                            }
                        }
                    }
                }
            compositeDisposable.add(serviceIdleReceiver)
        }
    }

    /**
     * Returns the task keys in a fixed order and, as a side effect, writes the map parameters into
     * the given bundle, so that bundle must be the one sent to the service. For example, with
     * database and map checked and a GPX router, the result is updateDatabaseTask,
     * downloadGpxTask, downloadMapTask, and the bundle gains the bounds and both zoom values.
     */
    protected open fun gatherTaskKeys(
        bundle: Bundle,
        databaseCheckbox: CheckBox?,
        photoCheckbox: CheckBox?,
        mapCheckbox: CheckBox?
    ): List<String> {
        val tasks = mutableListOf<String>()
        val settings = BaseTreespotApplication.settings

        if (databaseCheckbox?.isChecked == true) {
            tasks.add("updateDatabaseTask")
            // The GPX download is added only alongside a database update, and only when the
            // configured router type is GPX.
            if (settings.databaseSettings.routerSettings.routerType == RouterType.GPX) {
                tasks.add("downloadGpxTask")
            }
        }

        if (photoCheckbox?.isChecked == true) {
            tasks.add("downloadPicturesTask")
        }

        // The bounds and zoom limits come from the application settings at the moment of the tap,
        // and they are put into the bundle only when maps are requested.
        if (mapCheckbox?.isChecked == true) {
            bundle.run {
                putParcelable("offlineMapsBounds", settings.offlineMapsBounds)
                putInt("minOfflineMapsZoom", settings.minOfflineMapsZoom)
                putInt("maxOfflineMapsZoom", settings.maxOfflineMapsZoom)
            }
            tasks.add("downloadMapTask")
        }
        return tasks
    }
}
