/*
 * Checks the order createSpecInterceptorChain builds: each extension logs its entry and exit into
 * calls, and for the list a then b the expected log puts b outermost, so the last extension listed
 * runs first and finishes last.
 */
package unnamed

import io.kotlintest.Description
import io.kotlintest.extensions.SpecExtension
import io.kotlintest.extensions.SpecInterceptContext
import io.kotlintest.specs.StringSpec
import org.junit.Assert.assertEquals
import org.junit.Test

class InterceptorChainsTest {

    private val calls = mutableListOf<String>()

    private fun extension(name: String) = object : SpecExtension {
        override fun intercept(context: SpecInterceptContext, process: () -> Unit) {
            calls += "$name in"
            process()
            calls += "$name out"
        }
    }

    @Test
    fun laterExtensionsWrapEarlierOnesAroundTheSpec() {
        val context = SpecInterceptContext(Description.root("spec"), object : StringSpec() {})
        // The trailing () runs the chain that the call returns.
        createSpecInterceptorChain(context, listOf(extension("a"), extension("b"))) { calls += "spec" }()
        assertEquals(listOf("b in", "a in", "spec", "a out", "b out"), calls)
    }
}
