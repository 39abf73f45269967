package pl.norririo.framework.treespot_framework.defaultScreenImplementation.navigation

import androidx.lifecycle.ViewModel
import pl.norririo.framework.core.RxRelay.RxRelay
import pl.norririo.framework.core_treespot_framework.router.navigation.TripNavigationType

/**
 * Carries the navigation the user picked in the navigation dialog to the trip screen (both take
 * it from the activity).
 */
class BaseNavigationDialogViewModel : ViewModel() {
    val navigationRelay = RxRelay<TripNavigationType>()
}
