// Stand-in for the framework plugin hook that Hero calls on every critical hit. The plugin is
// outside code that is not in this repository; the game needs nothing back from it.
package com.yc.framework.plugin.b;

public final class a_2 {
    public static void c() {
    }
}
