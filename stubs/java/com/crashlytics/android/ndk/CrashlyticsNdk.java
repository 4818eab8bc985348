package com.crashlytics.android.ndk;

import io.fabric.sdk.android.Kit;

/**
 * Stand-in for the crash-reporting service's native kit (no registry serves the library): it
 * reports nothing.
 */
public class CrashlyticsNdk extends Kit {
}
