package com.app.state;

/**
 * The hub's chart store. ServiceHub creates it with the other stores; nothing is kept in it yet.
 */
public final class ChartStore {
    final ServiceHub owner;

    public ChartStore(ServiceHub owner) {
        this.owner = owner;
    }
}
