/*
 * Drives the desktop program in remote mode against a HanNet server on a free port, and checks
 * that its editor panel saves, adds, refuses and deletes records. Each test opens a fresh window
 * with the mode set through system properties, then points its data at the server's servlet URL.
 * The server lives for the whole class, so records saved or deleted in one test stay there for the
 * next, which is why each test works on its own characters.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;

import javax.swing.JOptionPane;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/** Remote mode and its editor panel, against HanNet on a free port. */
public class RemoteTest {
	static HttpServer server;
	HanViet hv;

	@BeforeClass
	public static void startServer() throws Exception {
		server = TestSupport.startHanNet();
	}

	@AfterClass
	public static void stopServer() {
		server.stop(0);
	}

	@Before
	public void open() throws Exception {
		// Set only for the start-up call and cleared in finally, even when start-up throws, so
		// they don't leak into other tests in the same JVM.
		System.setProperty("HanViet.remote", "true");
		System.setProperty("HanViet.server", "localhost");
		try {
			hv = TestSupport.startDesktop();
		} finally {
			System.clearProperty("HanViet.remote");
			System.clearProperty("HanViet.server");
		}
		// The server listens on a port it chose itself, so the data are pointed at its actual
		// servlet URL here.
		hv.DB.loadData(TestSupport.servlet(server));
		assertEquals(2, hv.TA.runMode);
		search(2, "faifo");
		assertTrue(hv.TA.adminPanel != null);
	}

	@After
	public void close() throws Exception {
		TestSupport.close(hv);
	}

	/**
	 * The option picks which optButton is clicked; these tests use 1 with hex code points and 0
	 * with a reading.
	 */
	void search(int option, String s) throws Exception {
		TestSupport.search(hv, option, s);
	}

	void set(final int field, final String s) throws Exception {
		TestSupport.onEdt(() -> hv.TA.editField[field].setText(s));
	}

	@Test
	public void recordsAreSavedAndFetchedAgain() throws Exception {
		search(1, "6c5f");
		assertEquals("85", hv.TA.editField[0].getText());
		assertEquals("giang", hv.TA.editField[3].getText());
		// Appending and saving in one event-thread task means the save sees the new text.
		TestSupport.onEdt(() -> {
			hv.TA.editDef.setText(hv.TA.editDef.getText() + " /Sông Dương Tử, 江 lớn.");
			hv.TA.aSave.doClick();
		});
		// Moving to another character and back makes meanBox show the record fetched again, not
		// the form's text.
		search(1, "4e00");
		search(1, "6c5f");
		assertTrue(TestSupport.text(hv.TA.meanBox).contains("Sông Dương Tử, 江"));

		// a character with no record opens the empty form and can be added
		search(1, "4ecb");
		assertTrue(TestSupport.text(hv.TA.meanBox).contains("Database: " + TraAm.NOTFOUND));
		set(0, "9"); set(1, "2"); set(2, "4"); set(3, "giới"); set(4, "jie4,  jia4 jie4");
		TestSupport.onEdt(() -> {
			hv.TA.editDef.setText("/Ở giữa.");
			hv.TA.aSave.doClick();
		});
		search(0, "giới");
		assertTrue(TestSupport.text(hv.TA.meanBox).contains("Ở giữa."));
		// Field 2 was typed as 4 but comes back as -4.
		assertEquals(-4, ((Integer)hv.DB.getUniChar(0x4ecb).elementAt(2)).intValue());
		assertEquals("jie4, jia4 jie4", hv.DB.getUniChar(0x4ecb).elementAt(4));

		// later, not onEdt: aInfo opens a modal dialog that would block the event thread, so the
		// test thread answers it through answerOption.
		TestSupport.later(() -> hv.TA.aInfo.doClick());
		String info = TestSupport.answerOption(JOptionPane.OK_OPTION);
		// One updated record (U+6C5F) and one new one (U+4ECB), since the refused and deleted
		// cases save nothing.
		assertTrue(info, info.contains("chữ tổng cộng (bao gồm 1 chữ cập nhật, 1 chữ mới)"));
		assertTrue(TestSupport.text(hv.TA.choiceBox).contains("介: giới"));
	}

	@Test
	public void saveRefusesBadFields() throws Exception {
		search(1, "6d77");
		String[][] cases = {
			{"1", "", "Empty field is not allowed."},
			{"0", "215", "Radical index must be between 1 & 214"},
			{"2", "51", "Total strokes must be between 1 & 50"},
			{"3", "", "Empty field is not allowed."},
		};
		for (int i = 0; i < cases.length; i++) {
			// A fresh search each round resets the form, so only one bad field is tested at a
			// time.
			search(1, "6d77");
			set(Integer.parseInt(cases[i][0]), cases[i][1]);
			TestSupport.later(() -> hv.TA.aSave.doClick());
			assertEquals(cases[i][2], TestSupport.answerOption(JOptionPane.OK_OPTION));
		}
		// After four refused saves, field 2 still holds 10.
		assertEquals(new Integer(10), hv.DB.getUniChar(0x6d77).elementAt(2));
	}

	@Test
	public void deleteRemovesTheRecord() throws Exception {
		search(1, "6cb3");
		// closing the dialog keeps the record
		TestSupport.later(() -> hv.TA.aDelete.doClick());
		TestSupport.answerOption(JOptionPane.CLOSED_OPTION);
		// An empty task waits until the events queued by closing the dialog have run, before the
		// record is checked.
		TestSupport.onEdt(() -> { });
		assertTrue(hv.DB.getUniChar(0x6cb3) != null);
		TestSupport.later(() -> hv.TA.aDelete.doClick());
		assertTrue(TestSupport.answerOption(JOptionPane.YES_OPTION).startsWith("Are you sure"));
		TestSupport.onEdt(() -> { });
		assertNull(hv.DB.getUniChar(0x6cb3));
		assertTrue(TestSupport.text(hv.TA.meanBox).contains("Database: " + TraAm.NOTFOUND));
	}
}
