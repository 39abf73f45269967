package pl.norririo.framework.core_treespot_framework.view_model

import io.reactivex.android.schedulers.AndroidSchedulers
import pl.norririo.framework.core.RxRelay.RxRelay
import pl.norririo.framework.core_database.updateService.UpdateFinishedGateway

/**
 * A view model with its screen's title, told through [onDatabaseChange] when a content update has
 * replaced the data it showed.
 */
abstract class TitledViewModel : RxViewModel() {

    val titleProvider = RxRelay<String>()

    init {
        compositeDisposable.add(
            UpdateFinishedGateway.databaseUpdateEmitter.observeOn(AndroidSchedulers.mainThread()).subscribe { onDatabaseChange() }
        )
    }

    open fun onDatabaseChange() {}
}
