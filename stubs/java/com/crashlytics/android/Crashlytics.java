package com.crashlytics.android;

import io.fabric.sdk.android.Kit;

/**
 * Stand-in for the crash-reporting service's Java kit (no registry serves the library): it
 * reports nothing.
 */
public class Crashlytics extends Kit {
}
