package com.ixnenix;

/**
 * Vietnamese text in VIS (VISCII, RFC 1456: one char 0-255 per letter) and Unicode, and VIQR
 * composition: a letter followed by a mark key becomes the marked letter.
 */
public class VietText
{
	/** Unicode of the VIS codes 128 to 255. */
	private static final String VIS_HIGH =
		"ẠẮẰẶẤẦẨẬẼẸẾỀỂỄỆỐỒỔỖỘỢỚỜỞỊỎỌỈỦŨỤỲÕắằặấầẩậẽẹếềểễệốồổỗỠƠộờởịỰỨỪỬơớƯ"
		+"ÀÁÂÃẢĂẳẵÈÉÊẺÌÍĨỳĐứÒÓÔạỷừửÙÚỹỵÝỡưàáâãảăữẫèéêẻìíĩỉđựòóôõỏọụùúũủýợỮ";
	/** The six VIS letters below 32, each after its code. */
	private static final String VIS_LOW = "\u0002Ẳ\u0005Ẵ\u0006Ẫ\u0014Ỷ\u0019Ỹ\u001eỴ";
	/**
	 * Six forms per vowel: no tone, then the tones in key order sắc, huyền, hỏi, ngã, nặng.
	 */
	private static final String TONED =
		"aáàảãạăắằẳẵặâấầẩẫậeéèẻẽẹêếềểễệiíìỉĩịoóòỏõọôốồổỗộơớờởỡợuúùủũụưứừửữựyýỳỷỹỵ";
	/** Base and shaped vowel pairs for the keys mũ, trăng and râu. */
	private static final String[] SHAPES = { "aâeêoô", "aă", "oơuư" };
	/** Keys of stored definitions: sắc, huyền, hỏi, ngã, nặng, mũ, trăng, râu, đ. */
	private static final String ORG_KEYS = "'`?~.^(+D";

	private static final char[] VIS2UNI = new char[256];
	private static final char[] UNI2VIS = new char[0x1f00];
	private static String keys = ORG_KEYS;

	static {
		for (int i = 0; i < 256; i++) VIS2UNI[i] = (char)i;
		for (int i = 0; i < 128; i++) VIS2UNI[128+i] = VIS_HIGH.charAt(i);
		for (int i = 0; i < VIS_LOW.length(); i += 2) VIS2UNI[VIS_LOW.charAt(i)] = VIS_LOW.charAt(i+1);
		for (int i = 0; i < 256; i++) UNI2VIS[VIS2UNI[i]] = (char)i;
	}

	public static void setKeys(String newKeys)
	{
		keys = newKeys;
	}

	public static char charVIStoUNI(char c)
	{
		return c < 256 ? VIS2UNI[c] : c;
	}

	private static char charUNItoVIS(char c)
	{
		if (c < UNI2VIS.length && (c < 256 ? VIS2UNI[UNI2VIS[c]] == c : UNI2VIS[c] != 0))
			return UNI2VIS[c];
		return c;
	}

	public static String strVIStoUNI(String s)
	{
		StringBuffer sb = new StringBuffer(s.length());
		for (int i = 0; i < s.length(); i++) sb.append(charVIStoUNI(s.charAt(i)));
		return sb.toString();
	}

	public static String strUNItoVIS(String s)
	{
		StringBuffer sb = new StringBuffer(s.length());
		for (int i = 0; i < s.length(); i++) sb.append(charUNItoVIS(s.charAt(i)));
		return sb.toString();
	}

	public static String strToLowerVIS(String s)
	{
		StringBuffer sb = new StringBuffer(s.length());
		for (int i = 0; i < s.length(); i++)
			sb.append(charUNItoVIS(Character.toLowerCase(charVIStoUNI(s.charAt(i)))));
		return sb.toString();
	}

	/**
	 * Capitalises the first letter of each blank-separated word; s is VIS unless isUnicode.
	 */
	public static String upcaseFirst(String s, boolean isUnicode)
	{
		StringBuffer sb = new StringBuffer(s.length());
		boolean first = true;
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (Character.isWhitespace(c))
				first = true;
			else if (first) {
				first = false;
				if (isUnicode)
					c = Character.toUpperCase(c);
				else
					c = charUNItoVIS(Character.toUpperCase(charVIStoUNI(c)));
			}
			sb.append(c);
		}
		return sb.toString();
	}

	/**
	 * The VIS letter that prev (a VIS char) becomes with key's mark, or 0 when key is no key or
	 * the two make no Vietnamese letter.
	 */
	public static char charVIQRtoVIS(char prev, char key)
	{
		return compose(prev, key, keys);
	}

	/**
	 * Composes VIQR written with the original keys into VIS; a backslash before a mark keeps the
	 * mark and is dropped.
	 */
	public static String strToOrgVIS(String s)
	{
		StringBuffer sb = new StringBuffer(s.length());
		int len = s.length();
		for (int i = 0; i < len; i++) {
			char c = s.charAt(i);
			if (c == '\\' && i+1 < len && keyIndex(s.charAt(i+1), ORG_KEYS) >= 0) {
				sb.append(s.charAt(++i));
				continue;
			}
			int n = sb.length();
			char v = n > 0 ? compose(sb.charAt(n-1), c, ORG_KEYS) : 0;
			if (v != 0)
				sb.setCharAt(n-1, v);
			else
				sb.append(c);
		}
		return sb.toString();
	}

	// letter keys match ignoring case
	private static int keyIndex(char key, String keySet)
	{
		for (int i = 0; i < keySet.length() && i < 9; i++) {
			char k = keySet.charAt(i);
			if (k == key || (Character.isLetter(k)
					&& Character.toLowerCase(k) == Character.toLowerCase(key)))
				return i;
		}
		return -1;
	}

	private static char compose(char prev, char key, String keySet)
	{
		int k = keyIndex(key, keySet);
		if (k < 0) return 0;
		char u = charVIStoUNI(prev);
		char lower = Character.toLowerCase(u);
		char r;
		if (k == 8) {
			if (lower != 'd') return 0;
			r = 'đ';
		}
		else {
			int p = TONED.indexOf(lower);
			if (p < 0) return 0;
			int vowel = p / 6, tone = p % 6;
			if (k < 5) {
				// one tone per letter
				if (tone != 0) return 0;
				tone = k + 1;
			}
			else {
				String pairs = SHAPES[k-5];
				int b = pairs.indexOf(TONED.charAt(vowel*6));
				if (b < 0 || b % 2 != 0) return 0;
				vowel = TONED.indexOf(pairs.charAt(b+1)) / 6;
			}
			r = TONED.charAt(vowel*6 + tone);
		}
		if (u != lower) r = Character.toUpperCase(r);
		return charUNItoVIS(r);
	}
}
