package app.source

import kotlinx.coroutines.flow.Flow

/** The flow that UnconfinedFlow collects. */
internal class UnconfinedSource(flow: Flow<Any?>) : Flow<Any?> by flow
