package com.brimera.sdk.fb.adapter;

/**
 * Native ad adapter registered in AdapterType; this build loads no ad through it.
 */
public class InMobiNativeAdapter implements AdAdapter {
}
