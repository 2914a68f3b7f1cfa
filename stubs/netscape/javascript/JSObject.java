/*
 * Stand-in for the browser's JavaScript bridge of the page that embeds the applet: the window and
 * its document, with only what HanViet calls. Cookies are kept in a file in the working directory.
 */
package netscape.javascript;

import java.applet.Applet;
import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Enumeration;
import java.util.Properties;

public class JSObject {
	static final String COOKIE_FILE = "AppletPage.cookies";

	Applet applet;
	boolean isWindow;

	JSObject(Applet applet, boolean isWindow) {
		this.applet = applet;
		this.isWindow = isWindow;
	}

	public static JSObject getWindow(Applet applet) {
		return new JSObject(applet, true);
	}

	/**
	 * displayDef prints the page it would open; getPaste hands the clipboard's text to the
	 * applet's traClipboard, as the page's script does.
	 */
	public Object call(String name, Object[] args) {
		try {
			if (name.equals("displayDef")) {
				System.out.println(args[0]);
			} else if (name.equals("getPaste")) {
				String text = (String)Toolkit.getDefaultToolkit().getSystemClipboard()
					.getData(DataFlavor.stringFlavor);
				applet.getClass().getMethod("traClipboard", new Class[] {String.class, String.class})
					.invoke(applet, new Object[] {text, args[0]});
			}
		} catch (Exception e) {
			System.out.println(e);
		}
		return null;
	}

	/** window.document, and document.cookie as "name=value; name=value". */
	public Object getMember(String name) {
		if (isWindow && name.equals("document"))
			return new JSObject(applet, false);
		if (!isWindow && name.equals("cookie")) {
			StringBuffer sb = new StringBuffer();
			Properties c = loadCookies();
			for (Enumeration e = c.propertyNames(); e.hasMoreElements(); ) {
				String k = (String)e.nextElement();
				if (sb.length() > 0) sb.append("; ");
				sb.append(k + "=" + c.getProperty(k));
			}
			return sb.toString();
		}
		return null;
	}

	/** document.cookie = "name=value; expires=..." keeps the pair. */
	public void setMember(String name, Object value) {
		if (isWindow || !name.equals("cookie")) return;
		String s = (String)value;
		int semi = s.indexOf(';');
		if (semi >= 0) s = s.substring(0, semi);
		int eq = s.indexOf('=');
		if (eq <= 0) return;
		Properties c = loadCookies();
		c.setProperty(s.substring(0, eq).trim(), s.substring(eq+1).trim());
		try {
			FileOutputStream out = new FileOutputStream(COOKIE_FILE);
			c.store(out, "cookies");
			out.close();
		} catch (Exception e) {}
	}

	private static Properties loadCookies() {
		Properties c = new Properties();
		try {
			FileInputStream in = new FileInputStream(COOKIE_FILE);
			c.load(in);
			in.close();
		} catch (Exception e) {}
		return c;
	}
}
