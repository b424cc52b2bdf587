package app.flow

import kotlinx.coroutines.flow.FlowCollector

/** Passes each value on unchanged. */
internal class UnconfinedCollector(downstream: FlowCollector<Any?>) : FlowCollector<Any?> by downstream
