package com.brimera.sdk.fb.adapter;

/**
 * An ad network adapter that AdapterRegistry builds by its AdapterType.
 */
public interface AdAdapter {
}
