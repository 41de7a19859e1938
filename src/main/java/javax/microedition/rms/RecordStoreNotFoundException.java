package javax.microedition.rms;

/** No store of that name, and it was not to be created. */
public class RecordStoreNotFoundException extends RecordStoreException {

	public RecordStoreNotFoundException(String message) {
		super(message);
	}
}
