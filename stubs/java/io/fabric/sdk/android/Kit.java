package io.fabric.sdk.android;

/**
 * Stand-in for the crash-reporting service's kit type (no registry serves the library): a part
 * that Fabric.with starts. It reports nothing.
 */
public abstract class Kit {
}
