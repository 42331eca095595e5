/*
 * Handed to onWatchWindow so the delegate can start the watch window or cancel.
 */
package com.evrolio.mobile.rocketsdk.core.action;

public interface WatchWindowAction {

    void startWatchWindow();

    void cancel();
}
