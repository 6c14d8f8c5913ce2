package com.briterio.base.analytics;

/**
 * The kind of network the device is on, as analytics reports it.
 */
public enum ConnectionStatus {
    NONE,
    WIFI,
    _3G,
    _4G,
    _5G,
    EDGE
}
