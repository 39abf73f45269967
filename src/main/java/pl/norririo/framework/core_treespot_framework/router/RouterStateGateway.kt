package pl.norririo.framework.core_treespot_framework.router

import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.Subject

/**
 * Where the router tells how far it is built; the last state is replayed to each new observer.
 */
object RouterStateGateway {
    val routerState: Subject<RouterState> = BehaviorSubject.create<RouterState>().toSerialized()
}
