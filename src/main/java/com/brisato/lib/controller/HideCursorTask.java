/*
 * Hides the cursor through the service of the CommandRunnable that scheduled it, as the delayed
 * second hide.
 */
package com.brisato.lib.controller;

final class HideCursorTask implements Runnable{
	
	private CommandRunnable owner;

	HideCursorTask(CommandRunnable owner) {
		this.owner = owner;
	}

	@Override
	public final void run() {
		owner.service.getCursorService().hideCursor();
	}

}
