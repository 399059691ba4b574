package com.galvonex.meeting.common.request;

/**
 * A callback for calls whose reply has no body worth reading.
 */
public class SimpleRequestCallback extends RequestCallback<String> {
}
