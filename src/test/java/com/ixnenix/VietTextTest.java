/*
 * Tests Vietnamese input in VJTextField and the VietText conversions between keystroke marks,
 * single-byte VIS and Unicode, plus the capitalising, address and date checks done by validation.
 * setKeys changes state shared by every field, so it is reset after each test.
 */
package com.ixnenix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Font;
import java.awt.event.KeyEvent;

import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Test;

public class VietTextTest {
	/**
	 * One key per mark; in the custom set "sfrxj^(+D", j takes the dot's place, as
	 * typingWithCustomKeys shows.
	 */
	static final String DEFAULT_KEYS = "'`?~.^(+D";

	@After
	public void resetKeys() {
		VietText.setKeys(DEFAULT_KEYS);
	}

	/**
	 * Sends KEY_TYPED events straight to processKeyEvent on the event thread, so no focus is
	 * needed, and waits before reading the text.
	 */
	public static String type(final VJTextField f, final String keys) throws Exception {
		SwingUtilities.invokeAndWait(new Runnable() { public void run() {
			for (int i = 0; i < keys.length(); i++)
				f.processKeyEvent(new KeyEvent(f, KeyEvent.KEY_TYPED, 0, 0,
					KeyEvent.VK_UNDEFINED, keys.charAt(i)));
		} });
		return f.getText();
	}

	static VJTextField field(boolean unicode) {
		// unicode true keeps Unicode text; false keeps VIS, as the last check in
		// typingWithDefaultKeys shows.
		return new VJTextField(20, unicode, VJTextField.VIETMODE, 50, new Font("Dialog", Font.PLAIN, 12));
	}

	@Test
	public void typingWithDefaultKeys() throws Exception {
		// "vie^.t": e then ^ gives ê, then . gives ệ; "dd" gives đ and "a(" gives ă; "u+o+" gives
		// ươ and ` puts the grave on ơ.
		assertEquals("việt", type(field(true), "vie^.t"));
		assertEquals("đăng", type(field(true), "dda(ng"));
		assertEquals("Đường", type(field(true), "DDu+o+`ng"));
		// tone before shape, and VIS mode
		assertEquals(VietText.strUNItoVIS("việt"), type(field(false), "vie.^t"));
	}

	@Test
	public void typingWithCustomKeys() throws Exception {
		VietText.setKeys("sfrxj^(+D");
		assertEquals("việt nam", type(field(true), "vie^jt nam"));
		// the old keys are plain characters now
		assertEquals("a'", type(field(true), "a'"));
	}

	@Test
	public void composingRules() {
		char a = 'a';
		// Shape and tone compose in either order: a, ^, ' and a, ', ^ both give ấ.
		assertEquals('\u1ea5', VietText.charVIStoUNI(VietText.charVIQRtoVIS(VietText.charVIQRtoVIS(a, '^'), '\'')));
		assertEquals('\u1ea5', VietText.charVIStoUNI(VietText.charVIQRtoVIS(VietText.charVIQRtoVIS(a, '\''), '^')));
		assertEquals('\u0110', VietText.charVIStoUNI(VietText.charVIQRtoVIS('D', 'd')));
		// 0 means the mark was refused.
		assertEquals(0, VietText.charVIQRtoVIS(VietText.charVIQRtoVIS(a, '\''), '`'));	// one tone
		assertEquals(0, VietText.charVIQRtoVIS('y', '^'));	// no such letter
		assertEquals(0, VietText.charVIQRtoVIS('b', '\''));
		assertEquals(0, VietText.charVIQRtoVIS('a', 'x'));	// no key
		assertEquals(0, VietText.charVIQRtoVIS(VietText.charVIQRtoVIS(a, '^'), '('));	// one shape
	}

	@Test
	public void storedDefinitionsUseTheOriginalKeys() {
		VietText.setKeys("sfrxj^(+D");
		// strToOrgVIS reads the original keys whatever setKeys chose; a backslash makes a mark
		// literal, so "ta\\." keeps its period while "ta." becomes tạ.
		assertEquals("người ta.", VietText.strVIStoUNI(VietText.strToOrgVIS("ngu+o+`i ta\\.")));
		assertEquals("tạ", VietText.strVIStoUNI(VietText.strToOrgVIS("ta.")));
		// A backslash before a character that is no mark is kept.
		assertEquals("a\\b", VietText.strToOrgVIS("a\\b"));
	}

	@Test
	public void everyVisLetterRoundTrips() {
		int letters = 0;
		// Every byte value must map to Unicode and back; 134 of them become characters at or above
		// U+00C0.
		for (char c = 0; c < 256; c++) {
			char u = VietText.charVIStoUNI(c);
			if (u >= 0xc0) letters++;
			assertEquals(String.valueOf(c), VietText.strUNItoVIS(String.valueOf(u)));
			assertEquals(String.valueOf(u), VietText.strVIStoUNI(String.valueOf(c)));
		}
		assertEquals(134, letters);
		// Characters with no VIS form pass through unchanged.
		assertEquals("漢 →", VietText.strUNItoVIS("漢 →"));
	}

	@Test
	public void lowerCasing() {
		assertEquals(VietText.strUNItoVIS("việt nam đẳng ỵ"),
			VietText.strToLowerVIS(VietText.strUNItoVIS("VIỆT Nam ĐẲNG Ỵ")));
	}

	@Test
	public void capitalisingThroughValidation() throws Exception {
		VJTextField f = new VJTextField(20, true,
			VJTextField.VIETMODE | VJTextField.CAPFIRST | VJTextField.CHECKADDR, 50);
		f.setText("12 north main street.");
		f.validation();
		// CHECKADDR shortens north to N and street to St and drops the final period, while
		// CAPFIRST capitalises each word.
		assertEquals("12 N Main St", f.getText());

		f = new VJTextField(20, false, VJTextField.CAPFIRST, 50);
		f.setText(VietText.strUNItoVIS("đường ấp bắc"));
		f.validation();
		assertEquals("Đường Ấp Bắc", VietText.strVIStoUNI(f.getText()));

		f = new VJTextField(20, true, VJTextField.CHECKEMPTY, 50);
		f.setText(" ");
		// A lone space fails CHECKEMPTY.
		assertFalse(f.validation());

		// dates: a leap day in 2000 but not in 1900, and no empty year
		f = new VJTextField(20, true, VJTextField.CHECKDATE, 50);
		f.setText("2/29/2000");
		assertTrue(f.validation());
		// The month is padded to two digits; 1900 is no leap year, since it divides by 100 but not
		// by 400.
		assertEquals("02/29/2000", f.getText());
		f.setText("2/29/1900");
		assertFalse(f.validation());
		f.setText("3/7/");
		assertFalse(f.validation());
	}
}
