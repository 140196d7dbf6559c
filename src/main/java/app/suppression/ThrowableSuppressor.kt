/*
 * Attaches one throwable to another as suppressed by calling Throwable.addSuppressed through
 * reflection. The Method is looked up once, when the private holder object is first used.
 * Subclasses can replace both the suppression step and the strategy factory.
 */
package app.suppression

import java.lang.reflect.Method
import strategy.DefaultStrategy
import strategy.Strategy

open class ThrowableSuppressor {
    open fun addSuppressed(cause: Throwable, exception: Throwable) {
        // The ?. operator skips the call when no matching method was found; otherwise exception is
        // recorded as suppressed on cause.
        ThrowableMethodCache.addSuppressedMethod?.invoke(cause, exception)
    }

    // Looks up Throwable's suppression methods reflectively, once.
    private object ThrowableMethodCache {
        val getSuppressedMethod: Method?
        val addSuppressedMethod: Method?

        init {
            val throwableMethods = Throwable::class.java.methods
            // Only an overload taking exactly one Throwable parameter matches.
            addSuppressedMethod = throwableMethods.firstOrNull {
                it.name == "addSuppressed" && it.parameterTypes.singleOrNull() == Throwable::class.java
            }
            getSuppressedMethod = throwableMethods.firstOrNull { it.name == "getSuppressed" }
        }
    }

    /**
     * Builds a new DefaultStrategy on every call.
     */
    open fun newStrategy(): Strategy {
        return DefaultStrategy()
    }
}
