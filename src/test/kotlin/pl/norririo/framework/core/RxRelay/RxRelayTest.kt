/*
 * Shows that a relay's transform is applied again for each subscriber, starting from the last
 * value pushed and not from the whole history. A relay built with a single value starts from that
 * value, and BiRxRelay can map to another type.
 */
package pl.norririo.framework.core.RxRelay

import org.junit.Test

class RxRelayTest {

    @Test
    fun transformRunsForEverySubscriberOverTheLastValue() {
        val relay = RxRelay<String> { it.distinctUntilChanged().startWith("Tytuł") }
        relay.pushToRelay("a")
        relay.pushToRelay("b")
        val early = relay.observable.test()
        relay.pushToRelay("b")
        relay.pushToRelay("c")
        // The early subscriber sees the start value and then the last pushed "b". The repeated "b"
        // is dropped by distinctUntilChanged.
        early.assertValues("Tytuł", "b", "c")
        relay.observable.test().assertValues("Tytuł", "c")

        RxRelay("Planer").observable.test().assertValues("Planer")

        val lengths = BiRxRelay<String, Int> { it.map(String::length) }
        lengths.pushToRelay("abc")
        lengths.observable.test().assertValues(3)
    }
}
