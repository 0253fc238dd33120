/*
 * Listener base with empty connect and disconnect hooks that subclasses override as needed.
 */
package com.WelnoLia.utils.common.netState;

public class NetChangeObserver {
    public void onConnect(NetWorkUtil.netType type) {
    }

    public void onDisConnect() {
    }
}
