package app.source

import kotlinx.coroutines.flow.Flow

/** The flow that ScopedFlow collects. */
internal class ScopedSource(flow: Flow<Any?>) : Flow<Any?> by flow
