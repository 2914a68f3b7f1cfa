/*
 * Starts a HanNet HTTP server once, connects a DataNet to it, and loads a DataFile from the
 * shipped data; all three are kept in static fields. The tests check that each kind of lookup
 * gives equal results from both sources. A second test writes a full record over the network and
 * reads it back by code and by reading. It then saves a single reading and deletes the record.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.ixnenix.VietText;
import com.sun.net.httpserver.HttpServer;

import java.util.Vector;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** DataNet against the HanNet stand-in gives what DataFile gives. */
public class DataNetTest {
	static HttpServer server;
	static DataNet net;
	static DataFile file;

	@BeforeClass
	public static void start() throws Exception {
		server = TestSupport.startHanNet();
		net = new DataNet();
		net.loadData(TestSupport.servlet(server));
		file = DataFileTest.load();
	}

	@AfterClass
	public static void stop() {
		server.stop(0);
	}

	@Test
	public void lookupsOfEachKind() {
		String hoc = VietText.strUNItoVIS("học");
		assertEquals(file.getAmViet(hoc), net.getAmViet(hoc));
		assertEquals(file.searchXtra("he"), net.searchXtra("he"));
		assertEquals(file.getCharsWithStrokes(85, 11), net.getCharsWithStrokes(85, 11));
		assertEquals(file.getCharsWithStrokes(0, 4), net.getCharsWithStrokes(0, 4));
		assertEquals(file.getAvailStrokes(30), net.getAvailStrokes(30));
		assertEquals(file.xlateCharset("汉语", true), net.xlateCharset("汉语", true));
		assertEquals(file.xlateCharset("漢語", false), net.xlateCharset("漢語", false));
		assertEquals(file.getPinyins("和大"), net.getPinyins("和大"));
		assertEquals(file.getMultiUniChars("越南"), net.getMultiUniChars("越南"));
		// Only the codes DataFile knows are compared; codes it lacks are not checked against net.
		for (int code = 0x4e00; code < 0x9fff; code++) {
			Vector f = file.getUniChar(code);
			if (f != null) assertEquals(f, net.getUniChar(code));
		}
		// A reading with no characters gives null over the network, as it does from the file.
		assertNull(net.getAmViet(VietText.strUNItoVIS("không")));
	}

	@Test
	public void savedRecordComesBackIntact() {
		// The definition mixes slashes, a backslash, braces and a numeric entity, to check that
		// they all come back unchanged.
		String def = "/Chữ thử. /Đọc là tạ hay ta. dd và \\. {đậm} &#27700;";
		// The fields follow the record layout that DataFileTest asserts, with the character's code
		// last.
		Vector rec = TestSupport.list(new Object[] {new Integer(9), new Integer(2), new Integer(-4),
			"thử, thứ", "shi4", def, "", "", new Integer(0x4ecb)});
		// The record is saved under the negated code, yet it is read back with the positive
		// 0x4ecb.
		net.saveUniChar(-0x4ecb, rec);
		assertEquals(rec, net.getUniChar(0x4ecb));
		// The saved readings also update the reading index, so 介 is now found by thứ.
		assertEquals(DataFileTest.list("介 thử, thứ,"), net.getAmViet(VietText.strUNItoVIS("thứ")));

		// a one-element save is that character's reading
		net.saveUniChar(0x4eec, DataFileTest.list("môn"));
		assertEquals(DataFileTest.list("们\tmôn"), net.getMultiUniChars("们"));

		net.deleteUniChar(0x4ecb);
		assertNull(net.getUniChar(0x4ecb));
		// Deleting the record removes it from the reading index as well.
		assertNull(net.getAmViet(VietText.strUNItoVIS("thứ")));
	}
}
