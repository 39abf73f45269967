/*
 * Feeds show data to screens as Rx streams backed by a ShowRepository. A load call pushes a
 * ShowSqlBuilder query into one of two repository creators and returns that creator's emitter,
 * where results arrive later. The list stream wraps each result in a ListScreenModel and records
 * it in a BehaviorSubject. On a database change the last query of each creator is pushed again.
 */
package pl.norririo.framework.repertoire_framework.defaultScreenImplementation.show

import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject
import pl.norririo.framework.core_treespot_framework.state.ListScreenModel
import pl.norririo.framework.core_treespot_framework.view_model.TitledViewModel
import pl.norririo.framework.repertoire_framework.entities.Show
import pl.norririo.framework.repertoire_framework.repository.ShowRepository
import pl.norririo.framework.treespot_database.sqlBuilder.repertoire.ShowSqlBuilder
import pl.norririo.library.state.ResponseModel

abstract class AbstractShowViewModel : TitledViewModel() {

    open val repository = ShowRepository()

    private val showSubject: BehaviorSubject<ListScreenModel<Show>> =
        BehaviorSubject.create()

    open fun loadShowList(
        sqlBuilder: ShowSqlBuilder = ShowSqlBuilder().withTitle()
    ): Observable<out ListScreenModel<Show>> {
        // The query is pushed before the emitter is returned, so a caller sees results only by
        // subscribing to the returned Observable.
        repository.showListCreator.pushToRelay(sqlBuilder)
        return showListModelEmitter
    }

    open fun loadShow(
        id: Int,
        sqlBuilder: ShowSqlBuilder = ShowSqlBuilder().withAll()
    ): Observable<out ResponseModel<Show>> {
        // The id filter is set on the builder before the push so the query sent carries it.
        sqlBuilder.filterById(LoadShowFilter(id))
        repository.showCreator.pushToRelay(sqlBuilder)
        return showModelEmitter
    }

    /**
     * Lazy so every loadShowList call returns the same stream; because map runs per subscriber,
     * two subscribers would each send the same result to showSubject.
     */
    val showListModelEmitter: Observable<out ListScreenModel<Show>> by lazy {
        repository.showListCreator.emitter.map {
            ListScreenModel<Show>(it.data, it.state, it.throwable).apply {
                showSubject.onNext(this)
            }
        }
    }
    val showModelEmitter: Observable<ResponseModel<Show>> by lazy {
        repository.showCreator.emitter
    }

    /**
     * take(1) ends each subscription after the first value, so one database change causes at most
     * one re-push per creator.
     */
    override fun onDatabaseChange() {
        super.onDatabaseChange()
        // Re-run the last pushed queries once so the data reflects the changed database
        compositeDisposable.add(
            repository.showListCreator.subject
                .take(1)
                .subscribe {
                    repository.showListCreator.pushToRelay(it)
                }
        )
        compositeDisposable.add(
            repository.showCreator.subject
                .take(1)
                .subscribe {
                    repository.showCreator.pushToRelay(it)
                }
        )
    }
}
