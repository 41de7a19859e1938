package com.brisato.lib.controller;

/**
 * Runnable that shows the game guide through the single-argument call.
 */
final class GuideTask implements Runnable{
	private ControllerServiceImpl service;

	GuideTask(ControllerServiceImpl service) {
		this.service = service;
	}

	@Override
	public final void run() {
		service.showGameGuide(true);
	}

	/** The game guide shows: input then goes to the listeners only. */
	final boolean isRunning() {
		return service.cursorInfo.getBoolean("is_game_guide_show");
	}
}
