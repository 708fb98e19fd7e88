package com.brimera.sdk.fb.model;

/**
 * The kind of ad placement an adapter serves.
 */
public enum PlacementType {
    NATIVE
}
