/* Stand-in for the Adaptive Cards 2.x renderer (io.adaptivecards:adaptivecards-android; only 1.2.8, native, is served): called members only. */
package io.adaptivecards.objectmodel;

/** The host's look for cards; the stand-in renders with the defaults. */
public class HostConfig {
}
