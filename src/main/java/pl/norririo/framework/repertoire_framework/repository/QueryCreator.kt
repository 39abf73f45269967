package pl.norririo.framework.repertoire_framework.repository

import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.BehaviorSubject
import pl.norririo.framework.core_treespot_framework.repository.Repository
import pl.norririo.framework.core_treespot_framework.state.ListScreenModel
import pl.norririo.library.sqlbuilder.sqlBuilder.SqlBuilder
import pl.norririo.library.state.ResponseModel

/**
 * Runs the queries pushed to it and emits their results; [subject] keeps the last query, so that
 * it can be run again after the database has changed.
 */
class QueryCreator<B : SqlBuilder, O>(run: (Observable<B>) -> Observable<O>) {

    val subject: BehaviorSubject<B> = BehaviorSubject.create()

    val emitter: Observable<O> = run(subject)

    fun pushToRelay(builder: B) = subject.onNext(builder)
}

/**
 * Loads each pushed query as a list: in progress, then loaded or failed. A newer query replaces
 * one still running.
 */
fun <B : SqlBuilder, T> Repository<T>.listCreator() = QueryCreator<B, ListScreenModel<T>> { queries ->
    queries.switchMap { builder ->
        getAndConvertItems(builder.buildSql()).subscribeOn(Schedulers.io()).toObservable()
            .map<ListScreenModel<T>> { ListScreenModel.Loaded(it) }
            .onErrorReturn { ListScreenModel(state = ListScreenModel.State.ERROR, throwable = it) }
            .startWith(ListScreenModel.InProgress())
    }
}

/**
 * Loads the first row of each pushed query: in progress, then its entity, or a failure when there
 * is none.
 */
fun <B : SqlBuilder, T> Repository<T>.itemCreator() = QueryCreator<B, ResponseModel<T>> { queries ->
    queries.switchMap { builder ->
        getAndConvertItem(builder.buildSql()).subscribeOn(Schedulers.io()).toObservable()
            .map<ResponseModel<T>> { ResponseModel.Success(it) }
            .onErrorReturn { ResponseModel.Failure(it) }
            .startWith(ResponseModel.InProgress())
    }
}
