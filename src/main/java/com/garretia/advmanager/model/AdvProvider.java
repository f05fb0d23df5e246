/*
 * Base type for ad networks: each carries a name, which DataSource uses as its map key, and is
 * initialized with an activity.
 */
package com.garretia.advmanager.model;

import android.app.Activity;

public abstract class AdvProvider {
    private String name;

    public AdvProvider(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public abstract void init(Activity mainActivity);
}
