package unnamed

import io.kotlintest.extensions.SpecExtension
import io.kotlintest.extensions.SpecInterceptContext

// Wraps the initial function so that each extension intercepts the previously built chain.
fun createSpecInterceptorChain(context: SpecInterceptContext, extensions: Iterable<SpecExtension>, initial: () -> Unit): () -> Unit {
   // For extensions [a, b], b is outermost and wraps a; no extensions returns initial unchanged.
   return extensions.fold(initial) { next: () -> Unit, interceptor: SpecExtension ->
      { interceptor.intercept(context, next) }
   }
}
