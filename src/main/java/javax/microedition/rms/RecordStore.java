package javax.microedition.rms;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * A named list of byte records with ids 1, 2, ... Each store is one file in the directory the host
 * sets (the app's private storage), written on every change; without a directory stores live in
 * memory only. Opening a store that is open already returns it and counts the open.
 */
public class RecordStore {

	private static File directory;
	private static final HashMap<String, RecordStore> stores = new HashMap<String, RecordStore>();

	private final String name;
	private final ArrayList<byte[]> records = new ArrayList<byte[]>();
	private int opened;

	private RecordStore(String name) {
		this.name = name;
	}

	/** Sets where stores are kept and forgets the open ones (a new start, or a test). */
	public static void init(File dir) {
		directory = dir;
		stores.clear();
	}

	public static synchronized RecordStore openRecordStore(String name, boolean create) throws RecordStoreException {
		RecordStore rs = stores.get(name);
		if (rs == null) {
			rs = new RecordStore(name);
			File f = rs.file();
			if (f != null && f.exists()) {
				rs.load(f);
			} else if (!create) {
				throw new RecordStoreNotFoundException(name);
			} else {
				rs.save();
			}
			stores.put(name, rs);
		}
		rs.opened++;
		return rs;
	}

	public synchronized int addRecord(byte[] data, int offset, int length) throws RecordStoreException {
		records.add(copy(data, offset, length));
		save();
		return records.size();
	}

	public synchronized void setRecord(int id, byte[] data, int offset, int length) throws RecordStoreException {
		check(id);
		records.set(id - 1, copy(data, offset, length));
		save();
	}

	public synchronized byte[] getRecord(int id) throws RecordStoreException {
		check(id);
		byte[] r = records.get(id - 1);
		return copy(r, 0, r.length);
	}

	public synchronized int getNumRecords() {
		return records.size();
	}

	public void closeRecordStore() {
		synchronized (RecordStore.class) {
			if (--opened <= 0) {
				stores.remove(name);
			}
		}
	}

	private void check(int id) throws InvalidRecordIDException {
		if (id < 1 || id > records.size()) {
			throw new InvalidRecordIDException(name + " " + id);
		}
	}

	private static byte[] copy(byte[] data, int offset, int length) {
		byte[] r = new byte[length];
		System.arraycopy(data, offset, r, 0, length);
		return r;
	}

	private File file() {
		return directory == null ? null : new File(directory, name);
	}

	private void load(File f) throws RecordStoreException {
		try (DataInputStream in = new DataInputStream(new FileInputStream(f))) {
			for (int n = in.readInt(); n > 0; n--) {
				byte[] r = new byte[in.readInt()];
				in.readFully(r);
				records.add(r);
			}
		} catch (IOException e) {
			throw new RecordStoreException(name + ": " + e);
		}
	}

	private void save() throws RecordStoreException {
		File f = file();
		if (f == null) {
			return;
		}
		f.getParentFile().mkdirs();
		try (DataOutputStream out = new DataOutputStream(new FileOutputStream(f))) {
			out.writeInt(records.size());
			for (byte[] r : records) {
				out.writeInt(r.length);
				out.write(r);
			}
		} catch (IOException e) {
			throw new RecordStoreException(name + ": " + e);
		}
	}
}
