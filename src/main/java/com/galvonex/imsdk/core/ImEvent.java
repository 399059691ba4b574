package com.galvonex.imsdk.core;

/**
 * EventBus event: the IM receiving status changed (see {@code MarsServiceProxy.updateReceivingStatus}).
 */
public class ImEvent {
}
