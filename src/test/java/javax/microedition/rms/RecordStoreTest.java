package javax.microedition.rms;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class RecordStoreTest {

	@Rule
	public TemporaryFolder dir = new TemporaryFolder();

	@Test
	public void recordsAreAddedSetAndKeptAcrossStarts() throws Exception {
		RecordStore.init(dir.getRoot());
		try {
			RecordStore.openRecordStore("RMS_YC_SOUND", false);
			fail("opened a store that does not exist");
		} catch (RecordStoreNotFoundException expected) {
		}
		RecordStore rs = RecordStore.openRecordStore("RMS_YC_SOUND", true);
		assertEquals(1, rs.addRecord(new byte[] { 9, 1, 2 }, 1, 2));
		assertEquals(2, rs.addRecord(new byte[1], 0, 1));
		rs.setRecord(2, new byte[] { 7, 8 }, 0, 2);
		rs.getRecord(1)[0] = 0;
		try {
			rs.setRecord(3, new byte[1], 0, 1);
			fail("set a record that does not exist");
		} catch (InvalidRecordIDException expected) {
		}
		rs.closeRecordStore();

		RecordStore.init(dir.getRoot());
		rs = RecordStore.openRecordStore("RMS_YC_SOUND", false);
		assertEquals(2, rs.getNumRecords());
		assertArrayEquals(new byte[] { 1, 2 }, rs.getRecord(1));
		assertArrayEquals(new byte[] { 7, 8 }, rs.getRecord(2));
	}
}
