package com.brisato.lib.controller;

import android.os.Bundle;

/** What a controller-service app reports about itself. */
public class ControllerServiceState extends ControllerBundle {
    public ControllerServiceState(Bundle data) {
        super(data);
    }

    public boolean isBrisatoSupport() {
        return getBoolean("brisato_support");
    }
}
