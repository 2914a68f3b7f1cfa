/*
 * Runs the applet form of HanViet inside a JFrame with an AppletPage stub, and points its DataNet
 * at a HanNet HTTP server that is started once for the whole class. Each test builds a fresh page,
 * and AppletPage.cookies is deleted both before and after it. The Vietnamese mark keys are reset
 * afterwards because VietText keeps them in a static field that every test shares. The tests cover
 * a search by reading, keys that are saved to the cookie store and read back by a new page, the
 * clipboard button, and the window buttons, whose HTML is captured from System.out.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;

import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import javax.swing.JButton;
import javax.swing.JFrame;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/** The applet in the stand-in page, through DataNet against HanNet on a free port. */
public class AppletTest {
	/**
	 * One server serves every test; startServer creates it and stopServer stops it.
	 */
	static HttpServer server;
	HanViet hv;

	@BeforeClass
	public static void startServer() throws Exception {
		server = TestSupport.startHanNet();
	}

	@AfterClass
	public static void stopServer() {
		// The delay of 0 stops the server at once, without waiting for open exchanges to finish.
		server.stop(0);
	}

	@Before
	public void open() throws Exception {
		// Deleting the cookie file keeps saved keys from an earlier test out of the new page.
		TestSupport.delete("AppletPage.cookies");
		hv = page();
	}

	@After
	public void close() throws Exception {
		TestSupport.close(hv);
		TestSupport.delete("AppletPage.cookies");
		// setKeys changes static state, so keys set by one test would otherwise carry into the
		// next.
		com.ixnenix.VietText.setKeys("'`?~.^(+D");
	}

	/** As AppletPage.main lays it out; the servlet address is then pointed at the free port. */
	static HanViet page() throws Exception {
		// The one-element array lets the lambda that runs on the event thread hand back the
		// HanViet it builds.
		final HanViet[] a = new HanViet[1];
		TestSupport.onEdt(() -> {
			JFrame frame = new JFrame("Hán Việt");
			a[0] = new HanViet();
			// The stub is set before init and start are called, so both of those calls already see
			// the AppletPage stub.
			a[0].setStub(new AppletPage());
			frame.getContentPane().add(a[0]);
			frame.setSize(600, 640);
			a[0].init();
			a[0].start();
			frame.setVisible(true);
		});
		a[0].DB.loadData(TestSupport.servlet(server));
		return a[0];
	}

	static String pageSent(final JButton windowButton) throws Exception {
		// The real stdout is kept here and restored in the finally block, even if the click
		// throws.
		PrintStream out = System.out;
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		// Autoflush and UTF-8 make sure everything printed during the click is in the buffer and
		// decodes with the same charset below.
		System.setOut(new PrintStream(bytes, true, "UTF-8"));
		try {
			TestSupport.onEdt(() -> windowButton.doClick());
		} finally {
			System.setOut(out);
		}
		return bytes.toString("UTF-8");
	}

	@Test
	public void searchInTimChu() throws Exception {
		assertTrue(hv.DB instanceof DataNet);
		assertEquals(0, hv.TA.runMode);
		TestSupport.onEdt(() -> {
			hv.TA.searchBox.setText("học");
			hv.TA.searchBox.postActionEvent();
		});
		String found = TestSupport.text(hv.TA.choiceBox);
		// The simplified 学 and the traditional 學 share the reading học, so the search must list
		// both.
		assertTrue(found.contains("学: học") && found.contains("學: học"));
	}

	@Test
	public void keysGoToTheCookieAndComeBack() throws Exception {
		TestSupport.later(() -> hv.displayDialog("VK"));
		final VietKey vk = (VietKey)TestSupport.waitWindow(VietKey.class);
		TestSupport.onEdt(() -> {
			vk.dauBox[8].setText("Q");
			vk.actionPerformed(null);
		});
		// dauBox[8] is the ninth key, the one for đ, so the stored value is the default keys with
		// their last character replaced by Q.
		assertEquals("'`?~.^(+Q", hv.readIni("Diacritics"));
		TestSupport.close(hv);
		// The static keys are reset first, so the NutDau of the new page can only come from the
		// cookie.
		com.ixnenix.VietText.setKeys("'`?~.^(+D");
		hv = page();
		assertEquals("'`?~.^(+Q", hv.NutDau);
	}

	@Test
	public void clipboardButtonSendsTextToChuyenDoi() throws Exception {
		Toolkit.getDefaultToolkit().getSystemClipboard().setContents(new StringSelection("越南人"), null);
		assertNotNull(hv.TA.clpBrd);
		TestSupport.onEdt(() -> hv.TA.clpBrd.doClick());
		// Index 4 is the DichHan tab, which receives the clipboard text.
		assertEquals(4, hv.tabbedPane.getSelectedIndex());
		assertEquals("越南人", hv.DH.hanBox.getText());
		assertTrue(TestSupport.text(hv.DH.vietBox).contains("việt nam nhân"));
	}

	@Test
	public void windowButtonsSendWhatTheyShow() throws Exception {
		// Option 1 searches by hex code; the page for 5b78 links its simplified form as &#23398;.
		TestSupport.search(hv, 1, "5b78");
		String sent = pageSent(hv.TA.navToWin);
		assertTrue(sent, sent.contains("<title>Han Viet</title></head><body><hr>"));
		assertTrue(sent, sent.contains("Trường học") && sent.contains("<b>Giản thể:</b> <font size=+1>&#23398;"));

		TestSupport.onEdt(() -> hv.tabbedPane.setSelectedIndex(3));
		hv.MC.typingBox.setText("學漢");
		assertTrue(pageSent(hv.MC.navToWin).contains("<body>學漢"));

		TestSupport.onEdt(() -> {
			hv.tabbedPane.setSelectedIndex(4);
			hv.DH.hanBox.setText("越南漢語人");
			// Action "1" gives the Vietnamese readings; action "4", used below, gives pinyin.
			hv.DH.actionPerformed(new ActionEvent(hv.DH, 0, "1"));
		});
		sent = pageSent(hv.DH.navToWin);
		// Readings are sent as numeric character entities, while the Han text stays as typed.
		assertTrue(sent, sent.contains("<body>越南漢語人<hr> vi&#7879;t nam h&#225;n ng&#7919; nh&#226;n"
			+ " </font></body></html>"));
		TestSupport.onEdt(() -> hv.DH.actionPerformed(new ActionEvent(hv.DH, 0, "4")));
		sent = pageSent(hv.DH.navToWin);
		assertTrue(sent, sent.contains("<hr> yu&#232; n&#225;n h&#224;n y&#468; r&#233;n </font>"));
	}
}
