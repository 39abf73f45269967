/*
 * Runs a kotlintest spec through TestEngine and expects prepareTestClass once before its two tests
 * and tearDownTestClass once after them. Neither hook runs per test.
 */
package pl.norririo.framework.core.tests

import io.kotlintest.runner.jvm.TestEngine
import io.kotlintest.runner.jvm.TestEngineListener
import org.junit.Assert.assertEquals
import org.junit.Test

class StringPrepSpecTest {

    class PreparedSpec : StringPrepSpec({
        "first" { calls += "first" }
        "second" { calls += "second" }
    }) {
        override fun prepareTestClass() { calls += "prepare" }
        override fun tearDownTestClass() { calls += "tear down" }
    }

    @Test
    fun theHooksRunOnceAroundTheSpecsTests() {
        TestEngine(listOf(PreparedSpec::class), 1, object : TestEngineListener {}).execute()
        assertEquals(listOf("prepare", "first", "second", "tear down"), calls)
    }

    companion object {
        /**
         * The engine creates the spec instance itself, so the calls are recorded in companion
         * state that the JUnit test can read.
         */
        val calls = mutableListOf<String>()
    }
}
