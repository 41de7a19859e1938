package javax.microedition.midlet;

/**
 * A MIDP application. The host's MIDlet manager calls the lifecycle methods (public here, because
 * it lives in another package) and sets exitHandler, which notifyDestroyed runs to end the app.
 */
public abstract class MIDlet {

	/** Ends the application; set by the MIDlet manager. */
	public static Runnable exitHandler;

	public abstract void startApp();

	public abstract void pauseApp();

	public abstract void destroyApp(boolean unconditional);

	/** The MIDlet has cleaned up (destroyApp is not called again): the application ends. */
	public final void notifyDestroyed() {
		if (exitHandler != null) {
			exitHandler.run();
		}
	}
}
