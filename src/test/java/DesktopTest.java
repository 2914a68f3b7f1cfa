/*
 * Starts the desktop HanViet through TestSupport.startDesktop for each test. HanViet.ini and
 * MyDict.ini are deleted before and after, and the static mark keys are reset afterwards. The
 * tests drive each tab and dialog on the event thread and check the text of the HTML panes and
 * tables. Helpers select tabs, run searches, send hyperlink events straight to a listener and post
 * mouse events to the drawing panel. Two tests close and restart the program to check that keys
 * and edited readings come back from disk, and the last test drives History's ring directly.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.ixnenix.VietText;
import com.ixnenix.VietTextTest;

import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.io.FileInputStream;
import java.util.Properties;
import java.util.Vector;

import javax.swing.JEditorPane;
import javax.swing.JScrollPane;
import javax.swing.event.HyperlinkEvent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** Each desktop job through HanViet as main builds it, on the shipped data. */
public class DesktopTest {
	HanViet hv;

	@Before
	public void start() throws Exception {
		// Files left over from earlier runs would bring old keys and readings into the test.
		TestSupport.delete("HanViet.ini");
		TestSupport.delete("MyDict.ini");
		hv = TestSupport.startDesktop();
	}

	@After
	public void stop() throws Exception {
		TestSupport.close(hv);
		// setKeys changes static state, so the defaults are put back for the next test.
		VietText.setKeys("'`?~.^(+D");
		TestSupport.delete("HanViet.ini");
		TestSupport.delete("MyDict.ini");
	}

	void tab(final int i) throws Exception {
		TestSupport.onEdt(() -> hv.tabbedPane.setSelectedIndex(i));
	}

	void search(int option, String s) throws Exception {
		TestSupport.search(hv, option, s);
	}

	static void click(final HyperlinkEvent.EventType type, final Object src, final String href,
			final javax.swing.event.HyperlinkListener l) throws Exception {
		// The event has no URL and carries the href as its description, which is the part the
		// listeners parse.
		TestSupport.onEdt(() -> l.hyperlinkUpdate(new HyperlinkEvent(src, type, null, href)));
	}

	static String text(JEditorPane p) throws Exception { return TestSupport.text(p); }

	@Test
	public void startShowsFiveTabsEachBuiltWhenChosen() throws Exception {
		assertEquals(5, hv.tabbedPane.getTabCount());
		assertEquals("Tìm chữ", hv.tabbedPane.getTitleAt(2));
		assertTrue(hv.tabbedPane.getComponentAt(2) instanceof TraAm);
		// Before it is chosen, tab 0 still holds a placeholder JLabel; the loop then checks that
		// each panel is in place once its tab is selected.
		assertTrue(hv.tabbedPane.getComponentAt(0) instanceof javax.swing.JLabel);
		Class[] panels = {TraBo.class, TraNet.class, TraAm.class, MayChu.class, DichHan.class};
		for (int i = 0; i < 5; i++) {
			tab(i);
			assertTrue(panels[i].isInstance(hv.tabbedPane.getComponentAt(i)));
		}
		assertNotNull(hv.getMainFrame());
	}

	@Test
	public void findByReadingTypedWithTheKeys() throws Exception {
		// Typing through VietTextTest.type makes "^" and "." compose ê and then ệ, as real
		// keystrokes would.
		VietTextTest.type(hv.TA.searchBox, "vie^.t");
		TestSupport.onEdt(() -> hv.TA.searchBox.postActionEvent());
		assertTrue(text(hv.TA.choiceBox).contains("越: việt"));
		String page = text(hv.TA.meanBox);
		// The count reads total (radical/residual): 12 = 7 + 5 here, and for 漢 below 14 = 3 + 11,
		// which matches getCharsWithStrokes(85, 11).
		assertTrue(page, page.contains("Bộ thủ: 156, Số nét: 12 (7/5), Unicode: 8D8A"));
		assertTrue(page.contains("Bộ: tẩu (走)"));
		assertTrue(page.contains("[Pinyin: yuè]"));
		assertTrue(page.contains("Nước Việt, như 越南"));
	}

	@Test
	public void findByHexCodeCharactersAndPinyin() throws Exception {
		search(1, "6F22");
		assertTrue(text(hv.TA.choiceBox).contains("漢: hán"));
		String page = text(hv.TA.meanBox);
		assertTrue(page.contains("Bộ thủ: 85, Số nét: 14 (3/11)"));
		assertTrue(page.contains("[Pinyin: hàn]"));
		assertTrue(page.contains("[Giản thể: 汉]"));
		search(1, "4E00");
		assertTrue(text(hv.TA.meanBox).contains("nhất"));

		// Option 2 looks up each character typed; only the two Han hits are checked.
		search(2, "學漢x");
		String found = text(hv.TA.choiceBox);
		assertTrue(found.contains("學: học") && found.contains("漢: hán"));

		search(3, "he");
		found = text(hv.TA.choiceBox);
		assertTrue(found.contains("和: hòa, họa") && found.contains("河: hà"));
		// Option 0 searches by reading; không has no character, so the list shows NOTFOUND.
		search(0, "không");
		assertTrue(text(hv.TA.choiceBox).contains(TraAm.NOTFOUND));
	}

	@Test
	public void linksAndBackForward() throws Exception {
		search(1, "6f22");
		// The href 27721 is 汉's code, 0x6C49, which is the simplified link on 漢's page.
		click(HyperlinkEvent.EventType.ACTIVATED, hv.TA.meanBox, "27721", hv.TA);
		assertTrue(text(hv.TA.meanBox).contains("Giản thể của chữ 漢"));
		assertTrue(hv.TA.navBak.isEnabled());
		assertFalse(hv.TA.navFwd.isEnabled());
		// After one link, back is enabled and forward is not; going back then enables forward.
		TestSupport.onEdt(() -> hv.TA.navBak.doClick());
		assertTrue(text(hv.TA.meanBox).contains("Sông Hán."));
		assertTrue(hv.TA.navFwd.isEnabled());
		TestSupport.onEdt(() -> hv.TA.navFwd.doClick());
		assertTrue(text(hv.TA.meanBox).contains("Giản thể của chữ 漢"));
	}

	@Test
	public void strokeAnimationPlaysToTheEnd() throws Exception {
		search(1, "4eba");
		// The negated code of 人, -20154 = -0x4EBA, is the link that opens the Animate window.
		assertTrue(hv.TA.curPage.contains("<a href=\"-20154\">"));
		// The event is posted without waiting, so the test can go on to find the window.
		TestSupport.later(() -> hv.TA.hyperlinkUpdate(new HyperlinkEvent(hv.TA.meanBox,
			HyperlinkEvent.EventType.ACTIVATED, null, "-20154")));
		final Animate a = (Animate)TestSupport.waitWindow(Animate.class);
		int[] played = NortaRa.Play.write(a.strokes);
		TestSupport.onEdt(() -> a.setVisible(false));
		assertEquals(2, played[0]);
		assertEquals(1, played[1]);
		assertTrue(played[3] > 100);
		assertEquals(played[3], played[2]);
	}

	@Test
	public void traBoOpensTraNetWithTheRadical() throws Exception {
		tab(0);
		String list = text(hv.TB.listOfBo);
		assertTrue(list.contains("85. 水: thủy"));
		assertTrue(list.contains("214. 龠: dược"));
		// Activating href 85 switches to tab 1 with "thủy [85]" selected.
		click(HyperlinkEvent.EventType.ACTIVATED, hv.TB.listOfBo, "85", hv.TB);
		assertEquals(1, hv.tabbedPane.getSelectedIndex());
		assertEquals("thủy [85]", hv.TN.selectSet.getSelectedItem());
		assertTrue(text(hv.TN.listOfHan).contains("水: thủy"));
	}

	@Test
	public void traNetByRadicalAndByTotalStrokes() throws Exception {
		tab(1);
		TestSupport.onEdt(() -> { hv.TN.setRadical(85); hv.TN.strokeBut[11].doClick(); });
		assertTrue(text(hv.TN.listOfHan).contains("漢: hán"));
		// The button for 4 strokes is disabled because radical 85 has no character with 4 residual
		// strokes.
		assertFalse(hv.TN.strokeBut[4].isEnabled());
		// Entry 0 of selectSet lists by total strokes, so button 4 shows characters with 4 strokes
		// in all.
		TestSupport.onEdt(() -> { hv.TN.selectSet.setSelectedIndex(0); hv.TN.strokeBut[4].doClick(); });
		String list = text(hv.TN.listOfHan);
		assertTrue(list.contains("中: trung, trúng") && list.contains("今: kim") && list.contains("文: văn, vấn"));
		// The href 20013 is 0x4E2D, 中; choosing it opens that character on tab 2.
		click(HyperlinkEvent.EventType.ACTIVATED, hv.TN.listOfHan, "20013", hv.TN);
		assertEquals(2, hv.tabbedPane.getSelectedIndex());
		assertTrue(text(hv.TA.meanBox).contains("Unicode: 4E2D"));
	}

	void mayChu(final String s) throws Exception {
		TestSupport.onEdt(() -> { hv.MC.searchBox.setText(s); hv.MC.searchBox.postActionEvent(); });
	}

	@Test
	public void banGoChu() throws Exception {
		tab(3);
		mayChu("học");
		String list = text(hv.MC.choiceBox);
		assertTrue(list.contains("0. 学: học") && list.contains("1. 學: học"));
		// A number picks that item and "+6f22" adds 漢. The final text shows that the empty entry
		// adds a line break and that "+41" adds nothing.
		mayChu("1");
		mayChu("+6f22");
		mayChu("");
		mayChu("+41");	// not a Han code
		assertEquals("學漢\n", hv.MC.typingBox.getText());
	}

	@Test
	public void banGoChuPagesAtTheEdges() throws Exception {
		tab(3);
		mayChu("hi");	// 12 characters: the first page shows 0 to 8, then the next link
		Vector data = hv.MC.currentData;
		String page = text(hv.MC.choiceBox);
		assertTrue(page, page.contains("8. " + ((String)data.elementAt(8)).charAt(0))
			&& page.contains("9. [Xem các chữ kế]"));
		// Items 9 to 11 move to slots 1 to 3, with slot 0 becoming the link back.
		mayChu("9");
		page = text(hv.MC.choiceBox);
		assertTrue(page, page.contains("0. [Xem các chữ trước]"));
		assertTrue(page.contains("1. " + ((String)data.elementAt(9)).charAt(0)));
		assertTrue(page.contains("3. " + ((String)data.elementAt(11)).charAt(0)));
		mayChu("9");	// no further page
		assertEquals(page, text(hv.MC.choiceBox));
		// "3" picks data item 11, then "0" goes back to the first page.
		mayChu("3");
		mayChu("0");
		page = text(hv.MC.choiceBox);
		assertTrue(page.contains("0. " + ((String)data.elementAt(0)).charAt(0)));
		mayChu("0");	// already first: picks item 0
		// The typed text is data item 11 followed by item 0.
		assertEquals("" + ((String)data.elementAt(11)).charAt(0) + ((String)data.elementAt(0)).charAt(0),
			hv.MC.typingBox.getText());
	}

	void dichHan(final String han, final String button) throws Exception {
		TestSupport.onEdt(() -> {
			hv.DH.hanBox.setText(han);
			hv.DH.actionPerformed(new ActionEvent(hv.DH, 0, button));
		});
	}

	@Test
	public void chuyenDoi() throws Exception {
		tab(4);
		dichHan("越南人學漢語。", "1");
		assertTrue(text(hv.DH.vietBox).contains("việt nam nhân học hán ngữ"));
		// The table has one column per character, so column 5 of "越南人學漢語。" is 語.
		assertEquals("ngữ, ngứ", hv.DH.xlateBox.getValueAt(0, 5));
		// Button 2 gives traditional, button 3 simplified and button 4 pinyin.
		dichHan("汉语人", "2");
		assertTrue(text(hv.DH.vietBox).contains("漢語人"));
		dichHan("漢語", "3");
		assertTrue(text(hv.DH.vietBox).contains("汉语"));
		dichHan("越南", "4");
		assertTrue(text(hv.DH.vietBox).contains("yuè nán"));

		// right-click readings of 語 and choose the second
		dichHan("漢語", "1");
		TestSupport.onEdt(() -> {
			// A right click on column 1 (語) fills the popup; it is hidden by hand, and menu item 2
			// with command "B" puts ngứ first.
			Rectangle r = hv.DH.xlateBox.getCellRect(0, 1, true);
			hv.DH.mouseClicked(new MouseEvent(hv.DH.xlateBox, MouseEvent.MOUSE_CLICKED, 0, 0,
				r.x + 5, r.y + 5, 1, false, MouseEvent.BUTTON3));
			hv.DH.popup.setVisible(false);
			hv.DH.actionPerformed(new ActionEvent(hv.DH.mitem.elementAt(2), 0, "B"));
		});
		assertEquals("ngứ, ngữ", hv.DH.xlateBox.getValueAt(0, 1));
		assertTrue(text(hv.DH.vietBox).contains("hán ngứ"));
		// A left click on cell (0, 0) shows 漢's definition in meanBox.
		TestSupport.onEdt(() -> hv.DH.mouseClicked(new MouseEvent(hv.DH.xlateBox, MouseEvent.MOUSE_CLICKED,
			0, 0, 5, 5, 1, false, MouseEvent.BUTTON1)));
		assertTrue(text(hv.DH.meanBox).contains("Sông Hán."));
	}

	@Test
	public void chuyenDoiTakesShorterTextAndUnknownCharacters() throws Exception {
		tab(4);
		dichHan("火", "1");
		assertTrue(text(hv.DH.vietBox).contains("hỏa"));
		dichHan("越南人學漢語", "1");
		// Leaving column 4 selected checks that a shorter text still converts when the old
		// selection lies beyond it.
		TestSupport.onEdt(() -> hv.DH.xlateBox.changeSelection(0, 4, false, false));
		dichHan("水火", "1");
		assertTrue(text(hv.DH.vietBox).contains("thủy hỏa"));
		dichHan("越们南", "4");
		assertEquals("nán", hv.DH.xlateBox.getValueAt(0, 2));
		// The unknown 们 shows as "?", which shifts 南 to column 2.
		assertTrue(text(hv.DH.vietBox).contains("yuè ? nán"));
		// Button 0 empties hanBox.
		dichHan("越", "0");
		assertEquals("", hv.DH.hanBox.getText());
	}

	@Test
	public void editedReadingIsFoundAfterRestart() throws Exception {
		tab(4);
		dichHan("们人", "1");
		assertEquals("?", hv.DH.xlateBox.getValueAt(0, 0));
		// The edited cell is used at once in the reading shown in vietBox.
		TestSupport.onEdt(() -> hv.DH.xlateBox.setValueAt("môn", 0, 0));
		assertTrue(text(hv.DH.vietBox).contains("môn nhân"));
		// windowClosing is called by hand so that the program's close-time handling runs before
		// the frame goes away.
		hv.windowClosing(null);
		TestSupport.close(hv);

		hv = TestSupport.startDesktop();
		tab(4);
		dichHan("们人", "1");
		assertTrue(text(hv.DH.vietBox).contains("môn nhân"));
	}

	@Test
	public void aboutHasFiveTabsFilled() throws Exception {
		TestSupport.later(() -> hv.displayDialog("AB"));
		final TCAbout ab = (TCAbout)TestSupport.waitWindow(TCAbout.class);
		String[] heads = {"Tác giả", "Lời nói đầu", "Cảm tạ", "Tài liệu tham khảo", "Liên lạc"};
		for (int i = 0; i < 5; i++) {
			final int k = i;
			TestSupport.onEdt(() -> ab.help.setSelectedIndex(k));
			JEditorPane p = (JEditorPane)((JScrollPane)ab.help.getComponentAt(i)).getViewport().getView();
			assertTrue(text(p).contains(heads[i]));
		}
		TestSupport.onEdt(() -> ab.actionPerformed(null));
		assertFalse(ab.isShowing());
	}

	@Test
	public void keyboardKeysActAndComeBackFromTheIni() throws Exception {
		TestSupport.later(() -> hv.displayDialog("VK"));
		final VietKey vk = (VietKey)TestSupport.waitWindow(VietKey.class);
		assertEquals("'", vk.dauBox[0].getText());
		TestSupport.onEdt(() -> {
			// The five tone keys become s, f, r, x and j, and the last four keys keep their
			// defaults.
			String keys = "sfrxj^(+D";
			for (int i = 0; i < 9; i++) vk.dauBox[i].setText(keys.substring(i, i+1));
			vk.actionPerformed(null);
		});
		// With the new keys, j adds nặng, so vie^jt gives việt.
		assertEquals("việt", VietTextTest.type(hv.TA.searchBox, "vie^jt"));
		Properties ini = new Properties();
		FileInputStream in = new FileInputStream("HanViet.ini");
		ini.load(in);
		in.close();
		assertEquals("sfrxj^(+D", ini.getProperty("Diacritics"));

		TestSupport.close(hv);
		// The static keys are reset so the restarted program must read them from HanViet.ini.
		VietText.setKeys("'`?~.^(+D");
		hv = TestSupport.startDesktop();
		assertEquals("sfrxj^(+D", hv.NutDau);
		// "(" shapes a into ă and j adds nặng.
		assertEquals("nặng", VietTextTest.type(hv.TA.searchBox, "na(jng"));
	}

	@Test
	public void drawingLooksUpTheCharacter() throws Exception {
		TestSupport.later(() -> hv.displayDialog("HR"));
		final Hand h = (Hand)TestSupport.waitWindow(Hand.class);
		// 十: a horizontal, then a vertical stroke
		draw(h.dp, new int[][] {{30, 60}, {120, 62}, {200, 60}});
		// dx = 0 and dy = 120 give kind 2.
		draw(h.dp, new int[][] {{110, 10}, {112, 70}, {110, 130}});
		TestSupport.onEdt(() -> h.actionPerformed(new ActionEvent(h, 0, "Lookup")));
		assertTrue(text(hv.TA.choiceBox).trim().startsWith("十: thập"));

		// 口: a vertical, a turning, then a horizontal stroke
		TestSupport.onEdt(() -> h.actionPerformed(new ActionEvent(h, 0, "Clear")));
		draw(h.dp, new int[][] {{40, 20}, {40, 80}, {41, 120}});
		// From (40,20) to (199,120) the length is about 187.8. The point (200,21) lies (160*100 -
		// 1*159) / 187.8 ≈ 84.3 from the chord, which is above 47 and above 8, so the kind is 5.
		draw(h.dp, new int[][] {{40, 20}, {120, 20}, {200, 21}, {200, 80}, {199, 120}});
		draw(h.dp, new int[][] {{40, 118}, {120, 119}, {200, 118}});
		TestSupport.onEdt(() -> h.actionPerformed(new ActionEvent(h, 0, "Lookup")));
		// Lookup ranks characters by how many kinds match in order, so 口 must come first.
		assertTrue(text(hv.TA.choiceBox).trim().startsWith("口: khẩu"));

		// nothing drawn leaves the list as it is
		TestSupport.onEdt(() -> {
			h.actionPerformed(new ActionEvent(h, 0, "Clear"));
			h.actionPerformed(new ActionEvent(h, 0, "Lookup"));
		});
		// With nothing drawn, Lookup returns null and the earlier list stays.
		assertTrue(text(hv.TA.choiceBox).trim().startsWith("口: khẩu"));
		TestSupport.onEdt(() -> h.actionPerformed(new ActionEvent(h, 0, "Done")));
	}

	static void draw(final DrawPanel dp, final int[][] pts) throws Exception {
		TestSupport.onEdt(() -> {
			int last = pts.length - 1;
			// The press starts a stroke, each drag adds a point and the release ends it; all of
			// this runs in one event-thread task.
			dp.dispatchEvent(new MouseEvent(dp, MouseEvent.MOUSE_PRESSED, 0, MouseEvent.BUTTON1_DOWN_MASK,
				pts[0][0], pts[0][1], 1, false, MouseEvent.BUTTON1));
			for (int i = 1; i <= last; i++)
				dp.dispatchEvent(new MouseEvent(dp, MouseEvent.MOUSE_DRAGGED, 0, MouseEvent.BUTTON1_DOWN_MASK,
					pts[i][0], pts[i][1], 0, false));
			dp.dispatchEvent(new MouseEvent(dp, MouseEvent.MOUSE_RELEASED, 0, 0,
				pts[last][0], pts[last][1], 1, false, MouseEvent.BUTTON1));
		});
	}

	@Test
	public void definitionMarkup() throws Exception {
		search(1, "4eba");
		String page = hv.TA.curPage;
		assertTrue(page.contains("<font size=\"+2\" color=\"green\">"));
		// Measured against 人's stored text in DataFileTest, each slash starts a list item and the
		// part after "$" becomes a red item.
		assertTrue(page.contains("<li>Người, loài người. <li>"));
		assertTrue(page.contains("<li><font color=\"red\">Bộ thủ số 9.</font>"));
		search(1, "4e00");
		assertTrue(hv.TA.curPage.contains("<b>Nhất</b> tâm"));
		assertTrue(hv.TA.curPage.contains("&#20108;</font></a>&nbsp; (hai)"));
		search(1, "65e5");
		assertTrue(hv.TA.curPage.contains("Ngày. Cũng đọc là nhựt."));
		search(1, "6f22");
		assertTrue(hv.TA.curPage.contains("&#27721;</font></a>."));
		search(1, "5973");
		assertTrue(text(hv.TA.meanBox).contains("[Pinyin: nǚ, rǔ]"));
		// 0x4e8d is not in the dictionary, so the search falls back to NOTFOUND.
		search(1, "4e8d");	// not in the dictionary
		assertTrue(text(hv.TA.choiceBox).contains(TraAm.NOTFOUND));
	}

	@Test
	public void historyRingWraps() {
		History h = new History(3);
		assertEquals(0, h.getCurUniHan());
		// Pages 1 to 5 go into a ring of three, which keeps 3, 4 and 5, so two steps back reach 3.
		for (int p = 1; p <= 5; p++) h.newPage(p, null);
		h.goBackward();
		h.goBackward();
		assertEquals(3, h.getCurUniHan());
		assertFalse(h.ableGoBack());	// the ring keeps three pages
		h.goBackward();
		assertEquals(3, h.getCurUniHan());
		h.goForward();
		// Going forward reached 4, so the new page drops 5; forward is off and back returns to 4.
		h.newPage(9, null);	// drops page 5
		assertFalse(h.ableForward());
		h.goBackward();
		assertEquals(4, h.getCurUniHan());
	}
}
