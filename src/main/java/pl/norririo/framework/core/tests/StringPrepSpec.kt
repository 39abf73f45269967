/*
 * Gives string-style kotlintest specs a per-class setup and teardown hook. One listener, returned
 * from listeners(), calls prepareTestClass from its beforeSpec callback and tearDownTestClass from
 * afterSpec. Subclasses override those two open methods instead of writing their own listener.
 */
package pl.norririo.framework.core.tests

import io.kotlintest.Description
import io.kotlintest.Spec
import io.kotlintest.TestResult
import io.kotlintest.extensions.TestListener
import io.kotlintest.specs.AbstractStringSpec
import io.kotlintest.specs.StringSpec

abstract class StringPrepSpec(body: AbstractStringSpec.() -> Unit = {}) : StringSpec(body) {

    // Apart from beforeSpec and afterSpec, each callback here only forwards to the TestListener
    // default.
    private val listener = object : TestListener {
        override fun afterDiscovery(descriptions: List<Description>) { super.afterDiscovery(descriptions) }

        override fun afterProject() { super.afterProject() }

        override fun afterTest(description: Description, result: TestResult) { super.afterTest(description, result) }

        override fun beforeProject() { super.beforeProject() }

        override fun beforeTest(description: Description) { super.beforeTest(description) }

        override fun beforeSpec(description: Description, spec: Spec) {
            super.beforeSpec(description, spec)
            prepareTestClass()
        }

        override fun afterSpec(description: Description, spec: Spec) {
            super.afterSpec(description, spec)
            tearDownTestClass()
        }
    }

    // Returns only this listener, so a subclass that overrides listeners() without including it
    // loses both hooks.
    override fun listeners(): List<TestListener> {
        return listOf(listener)
    }

    open fun prepareTestClass(){}

    open fun tearDownTestClass(){}
}
