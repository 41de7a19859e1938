package com.brisato.lib.controller;

/**
 * Accelerometer simulation: with an acc listener set, a player's left stick tilts a simulated
 * device (x, y in m/s^2, the rest of gravity on z).
 */
final class AccSimService {
    static final float G = 9.81f;
    private final ControllerServiceImpl service;

    AccSimService(ControllerServiceImpl service) {
        this.service = service;
    }

    void onStickEvent(StickEvent event) {
        if (service.accListener != null) {
            send(event.getPlayerOrder(), event.getAxisValue(0), event.getAxisValue(1));
        }
    }

    /** The player left: its device lies flat again. */
    void stop(int playerOrder) {
        if (service.accListener != null) {
            send(playerOrder, 0, 0);
        }
    }

    private void send(int player, float x, float y) {
        float ax = x * G, ay = y * G;
        float az = (float) Math.sqrt(Math.max(0, G * G - ax * ax - ay * ay));
        service.mHandler.post(new AccEventTask(service, new AccEvent(player, ax, ay, az)));
    }
}
