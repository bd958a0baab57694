package com.d39.facetic.chat;

/** The listener type that ListFlowForwarder accepts; it declares nothing that is called. */
public interface ChatViewModelListener {
}
