/*
 * Keeps the given DelegateSource as its DelegateTarget and serves as both the HolderDelegates
 * callback and its listener.
 */
package app.holder;

import callbacks.HolderDelegates;

import delegate.DelegateSource;
import delegate.DelegateTarget;

public final class DelegateHolder implements HolderDelegates.Callback, HolderDelegates.Listener {
    public final DelegateTarget target;

    public DelegateHolder(DelegateSource source) {
        this.target = source;
    }
}
