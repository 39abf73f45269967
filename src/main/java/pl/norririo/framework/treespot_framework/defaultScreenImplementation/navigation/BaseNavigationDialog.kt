package pl.norririo.framework.treespot_framework.defaultScreenImplementation.navigation

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.ViewModelProviders
import pl.norririo.framework.core_treespot_framework.router.navigation.TripNavigationType
import pl.norririo.framework.treespot_framework.R

/**
 * Lets the user pick how to be led: along the trip, or to its start in the app or in Google
 * Maps. The pick goes to the activity's BaseNavigationDialogViewModel.
 */
open class BaseNavigationDialog : DialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val viewModel = ViewModelProviders.of(requireActivity()).get(BaseNavigationDialogViewModel::class.java)
        val types = TripNavigationType.values()
        return AlertDialog.Builder(requireContext())
            .setTitle(R.string.navigation_title)
            .setItems(types.map { getString(LABELS.getValue(it)) }.toTypedArray()) { _, which ->
                viewModel.navigationRelay.pushToRelay(types[which])
            }
            .create()
    }

    private companion object {
        val LABELS = mapOf(
            TripNavigationType.ON_TRIP_BY_ROUTER to R.string.navigation_on_trip,
            TripNavigationType.TO_START_BY_GOOGLE to R.string.navigation_to_start_google,
            TripNavigationType.TO_START_BY_ROUTER to R.string.navigation_to_start
        )
    }
}
