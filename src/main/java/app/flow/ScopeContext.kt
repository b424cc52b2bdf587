/*
 * Holds the coroutine scope whose cancellation ScopedCollector checks before each emit.
 */
package app.flow

import kotlinx.coroutines.CoroutineScope

internal class ScopeContext(val scope: CoroutineScope)
