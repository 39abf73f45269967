/*
 * Stand-in for Crashlytics' com.crashlytics.android.Crashlytics (no registry here serves it): a kit
 * that reports nothing, since there is no crash-reporting service to reach.
 */
package com.crashlytics.android

class Crashlytics
