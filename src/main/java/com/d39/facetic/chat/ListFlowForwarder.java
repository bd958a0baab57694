/*
 * Adapts an untyped flow collector: each emitted value is cast to a List and passed unchanged to
 * the wrapped collector, whose suspension result is returned.
 */
package com.d39.facetic.chat;

import java.util.List;

import kotlin.coroutines.Continuation;
import kotlinx.coroutines.flow.FlowCollector;

/** Passes every emitted list on to the wrapped collector. */
public final class ListFlowForwarder implements FlowCollector {
    final FlowCollector delegate;

    public ListFlowForwarder(FlowCollector delegate, ChatViewModelListener listener) {
        this.delegate = delegate;
    }

    @Override
    public Object emit(Object value, Continuation continuation) {
        return delegate.emit((List) value, continuation);
    }
}
