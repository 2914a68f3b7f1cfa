/*
 * Loads a DataFile from its shipped data in each test and checks every kind of lookup. These are
 * by Vietnamese reading, by code point, by radical plus residual strokes and by total strokes,
 * along with simplified and traditional conversion, pinyin search, stroke data and the personal
 * dictionary. Readings are VIS strings, so the Unicode literals go through strUNItoVIS first.
 * Expected Vectors are built with the small list overloads at the end of the file.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ixnenix.VietText;

import java.util.Vector;

import org.junit.Test;

/** DataFile on the shipped dictionary and stroke data. */
public class DataFileTest {

	static DataFile load() {
		DataFile db = new DataFile();
		// The tests rely on null loading the shipped dictionary and stroke files.
		db.loadData(null);
		return db;
	}

	static String vis(String s) { return VietText.strUNItoVIS(s); }

	@Test
	public void readings() {
		DataFile db = load();
		assertEquals(list("安 an, yên,"), db.getAmViet(vis("yên")));
		// Each hit is the character, a space, then each of its readings followed by a comma.
		assertEquals(list("学 học,", "學 học,"), db.getAmViet(vis("học")));
		// whole readings only
		assertNull(db.getAmViet(vis("họ")));
		Vector def = db.getUniChar(0x4eba);
		// In the record, element 0 is the radical (9 for 人), element 3 holds the readings, element
		// 4 the pinyin with tone digits, and element 5 the definition.
		assertEquals(new Integer(9), def.elementAt(0));
		assertEquals(" nhân,", def.elementAt(3));
		assertEquals(" ren2,", def.elementAt(4));
		assertTrue(((String)def.elementAt(5)).startsWith("*/Người, loài người. /Người khác, người ta. $Bộ"));
		// A code with no entry gives null, not an empty record.
		assertNull(db.getUniChar(0x4eca + 1));
	}

	@Test
	public void runsByRadicalAndResidualStrokes() {
		DataFile db = load();
		// A residual count of 0 finds the radical character itself.
		assertEquals(list("水 thủy,"), db.getCharsWithStrokes(85, 0));
		assertEquals(list("漢 hán,"), db.getCharsWithStrokes(85, 11));
		assertEquals(list("古 cổ,", "可 khả,"), db.getCharsWithStrokes(30, 2));
		assertEquals(list("仁 nhân,", "今 kim,"), db.getCharsWithStrokes(9, 2));
		// Radical 85 has no character with 4 residual strokes, so the result is null and flag 4
		// below is false.
		assertNull(db.getCharsWithStrokes(85, 4));
		Vector avail = db.getAvailStrokes(85);
		int[] expected = {0, 1, 2, 3, 5, 7, 11};
		int n = 0;
		// Scanning 34 flags in order checks both that exactly these counts are set and that they
		// come in rising order.
		for (int i = 0; i < 34; i++) if (((Boolean)avail.elementAt(i)).booleanValue()) assertEquals(expected[n++], i);
		assertEquals(expected.length, n);
	}

	@Test
	public void totalStrokesWithoutRadical() {
		// Radical 0 groups characters by total strokes, whatever their radical, and the expected
		// string fixes the order as well.
		Vector v = load().getCharsWithStrokes(0, 4);
		StringBuffer chars = new StringBuffer();
		for (int i = 0; i < v.size(); i++) chars.append(((String)v.elementAt(i)).charAt(0));
		assertEquals("文日月木水火天仁今中", chars.toString());
	}

	@Test
	public void traditionalSimplifiedAndPinyin() {
		DataFile db = load();
		// Converted characters come back negated: 汉 gives -28450, the negation of 漢's code 0x6F22.
		// 人 has nothing to convert and keeps its own positive code.
		assertEquals(list(new Integer(-28450), new Integer(-35486), new Integer('人')), db.xlateCharset("汉语人", true));
		assertEquals(list(new Integer(-27721), new Integer('x')), db.xlateCharset("漢x", false));
		assertEquals(list("和 hòa, họa,", "河 hà,"), db.searchXtra("he"));
		// "nu:" is the colon spelling of ü, which finds 女 (nǚ).
		assertEquals(list("女 nữ, nhữ,"), db.searchXtra("nu:"));
		assertEquals(list("大 da4, dai4,"), db.getPinyins("大"));
	}

	@Test
	public void strokeData() {
		DataFile db = load();
		String chars = "一二十人口";
		for (int i = 0; i < chars.length(); i++) assertTrue(db.hasStrokeData(chars.charAt(i)));
		assertFalse(db.hasStrokeData('越'));
		assertTrue(db.getStrokeData('人').startsWith("=#3"));
	}

	@Test
	public void personalDictionaryIsWrittenAndReadBack() {
		// The file is deleted first so the personal dictionary starts empty.
		TestSupport.delete("MyDict.ini");
		DataFile db = load();
		// unknown characters come back marked, known ones with their readings
		assertEquals(list("们\t?", "人 nhân,"), db.getMultiUniChars("们人"));
		// A one-element save sets the reading, and the test reloads only after logUser, relying on
		// it to have written MyDict.ini.
		db.saveUniChar('们', list("môn"));
		db.logUser();
		// The fresh DataFile gives the saved reading after the tab, where before it gave "?".
		assertEquals(list("们\tmôn"), load().getMultiUniChars("们"));
		TestSupport.delete("MyDict.ini");
	}

	/**
	 * These overloads wrap TestSupport.list to build expected Vectors of one, two or three
	 * elements.
	 */
	static Vector list(Object a) { return TestSupport.list(new Object[] {a}); }
	static Vector list(Object a, Object b) { return TestSupport.list(new Object[] {a, b}); }
	static Vector list(Object a, Object b, Object c) { return TestSupport.list(new Object[] {a, b, c}); }
}
