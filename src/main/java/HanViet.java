/*
 * Hosts a Swing applet that can also run as a desktop program, picks a data source based on how it
 * was started, and builds a five-tab lookup window around that source. main builds a frame and
 * calls init(null), while a browser calls init(), which passes the code base. A null base switches
 * the resource, settings and JavaScript helpers to local-file behaviour; otherwise they use class
 * resources, the page's cookies and its script window. Every tab except the third starts as a
 * placeholder label, and changeTab swaps in the real panel the first time that tab is shown. The
 * three dialogs are likewise built on first request and then reused.
 */
import com.ixnenix.VietText;
import com.caltevik.Data;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Insets;
import java.awt.MediaTracker;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.Properties;
import java.util.TimeZone;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JApplet;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import netscape.javascript.JSObject;

public class HanViet extends JApplet
	implements ActionListener, ChangeListener, WindowListener
{
	/**
	 * Null exactly when running standalone. loadTextFile, loadImage, getResourceURL,
	 * callJavaScript, readIni and writeIni all branch on this value.
	 */
	URL documentBase = null;
	Font hFont;
	JTabbedPane tabbedPane;

	/**
	 * Panels for tab indexes 0, 1, 3 and 4. Each stays null until changeTab first creates it and
	 * puts it in place of the tab's placeholder label.
	 */
	TraBo TB = null;
	TraNet TN = null;
	TraAm TA = null;
	MayChu MC = null;
	DichHan DH = null;

	/**
	 * Dialogs built by initDialog on first request and kept for every later displayDialog call.
	 */
	TCAbout AB = null;
	VietKey VK = null;
	Hand HR = null;

	Data DB;
	/**
	 * Nine-character key string handed to VietText and to the VietKey dialog. Only a stored value
	 * of exactly nine characters replaces it.
	 */
	String NutDau = "'`?~.^(+D";

	public HanViet() {
	}

	public static void main(String s[]) {
		// Sends error output to standard output so both appear in one stream.
		System.setErr(System.out);
		
		JFrame frame = new JFrame("Hán Viê.t");
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);

		Container c = frame.getContentPane();
		c.setLayout(new BorderLayout());

		Toolkit tk = Toolkit.getDefaultToolkit();
		Dimension screenSize = tk.getScreenSize();
		Dimension frameSize = new Dimension(600, 640);
		// Centres the window on the screen; on a 1024x768 screen the 600x640 frame lands at (212,
		// 64).
		frame.setBounds((screenSize.width - frameSize.width) / 2,
						(screenSize.height - frameSize.height) / 2,
						frameSize.width, frameSize.height);

		HanViet HV = new HanViet();
		// A null code base selects the standalone branches throughout the class.
		HV.init(null);
		c.add(HV, BorderLayout.CENTER);
		// The applet listens for window events so that closing the frame calls DB.logUser.
		frame.addWindowListener(HV);
		frame.show();
	}

	public void init() {
		init(getCodeBase());
	}

	/**
	 * Chooses the data source and access level, applies stored keyboard keys and UI fonts, then
	 * builds the side panel and tabs. Standalone without HanViet.remote uses a DataFile at level
	 * 1. With that property, a DataNet talks to the host named by HanViet.server at level 2. As an
	 * applet, a DataNet talks to the code base's host at level 0. The level is passed only to
	 * TraAm.
	 */
	private void init(URL codeBase) {
		documentBase = codeBase;
		// Boolean.getBoolean is true only when the system property is set to the text true.
		boolean remote = Boolean.getBoolean("HanViet.remote");
		int accessLevel = 1;

		if (documentBase == null && !remote) {
			DB = new DataFile();
		}
		else {
			URL serverURL = null;
			try {
				String serverName;

				if (remote) {
					serverName = System.getProperty("HanViet.server", "203.0.113.10");
					accessLevel = 2;
				} else {
					serverName = documentBase.getHost();
					// An empty host, as in a file: code base, falls back to localhost.
					if (serverName.length() == 0)
						serverName = "localhost";
					accessLevel = 0;
				}

				serverURL = new URL("http", serverName, "/app/servlet/HanNet");
			} catch(MalformedURLException ex) {
			}

			// If the URL could not be built, serverURL is still null and loadData receives null.
			codeBase = serverURL;
			DB = new DataNet();
		}

		DB.loadData(codeBase);

		// Customize Vietnamese Keyboard
		String old_values = readIni("Diacritics");
		// A missing value or one of any other length keeps the default keys, so a stored value
		// must have the nine-character shape of NutDau.
		if (old_values != null && old_values.length() == 9) {
			NutDau = old_values;
			VietText.setKeys(old_values);
		}

		// Customize Fonts
		String[] fontElements = {
			"Label", "TextField", "Button", "RadioButton",
			"ComboBox", "TabbedPane", "EditorPane"
		};
		// Fonts are put into UIManager before any component below is created, so the listed
		// component types pick them up when constructed.
		hFont = new Font("Arial Unicode MS", Font.PLAIN, 12);
		for (int i = 0; i < fontElements.length; i++)
			UIManager.put(fontElements[i]+".font", hFont);
		// Tooltips use the same face at 48 points.
		UIManager.put("ToolTip.font", hFont.deriveFont( (float) 48));

		Container c = getContentPane();
		c.setLayout(new BorderLayout());

		JPanel westPanel = new JPanel(false);
		westPanel.setLayout(new BorderLayout());
		westPanel.setBorder(BorderFactory.createRaisedBevelBorder());

		ImageIcon iconGif = loadImage("images/icon.gif");
		JButton button = new JButton(iconGif);
		// A red About button marks the remote mode.
		if (remote)
			button.setBackground(Color.RED);
		button.setMargin(new Insets(2, 2, 2, 2));
		// The action commands AB and VK reach displayDialog through actionPerformed.
		button.setActionCommand("AB");
		button.addActionListener(this);
		westPanel.add(button, BorderLayout.NORTH);

		ImageIcon logoGif = loadImage("images/logo.gif");
		JLabel label = new JLabel(logoGif);
		westPanel.add(label, BorderLayout.CENTER);

		ImageIcon vietGif = loadImage("images/dset.gif");
		button = new JButton(vietGif);
		button.setBorder(new EmptyBorder(2, 2, 2, 2));
		button.setActionCommand("VK");
		button.addActionListener(this);
		westPanel.add(button, BorderLayout.SOUTH);

		c.add(westPanel, BorderLayout.WEST);

		tabbedPane = new JTabbedPane();
		String uiComponent = "Tra bộ";
		tabbedPane.addTab(uiComponent, new JLabel(uiComponent));
		uiComponent = "Tra nét";
		tabbedPane.addTab(uiComponent, new JLabel(uiComponent));
		uiComponent = "Tìm chữ";
		// The search panel is the only tab built here, because index 2 is selected at start and
		// selectUniHan, getUniHanDef and the handwriting dialog use TA directly.
		TA = new TraAm(this, hFont, DB, accessLevel);
		tabbedPane.addTab(uiComponent, TA);
		uiComponent = "Bàn gõ chữ";
		tabbedPane.addTab(uiComponent, new JLabel(uiComponent));
		uiComponent = "Chuyển đổi câu chữ Hán";
		tabbedPane.addTab(uiComponent, new JLabel(uiComponent));
		// Selected before the change listener is added, so this selection does not run changeTab.
		tabbedPane.setSelectedIndex(2);

		c.add(tabbedPane, BorderLayout.CENTER);

		tabbedPane.addChangeListener(this);
	}

	/**
	 * Builds the stroke tab if needed and hands it the radical, showing a wait cursor during that
	 * work, and only then switches to the tab.
	 */
	protected void selectRadical(int ID) {
		setBusyCursor(true);
		changeTab(1);
		TN.setRadical(ID);
		setBusyCursor(false);
		tabbedPane.setSelectedIndex(1);
	}

	protected void selectUniHan(int ID) {
		TA.searchUniHan(ID, 0);
		tabbedPane.setSelectedIndex(2);
	}

	protected String getUniHanDef(int ID) {
		return TA.getUniHanDef(ID);
	}

	/**
	 * Walks up the parent chain from the content pane and returns the first enclosing Frame, or
	 * null if there is none.
	 */
	public Frame getMainFrame() {
		Container c = getContentPane();
		while (c != null) {
			if (c instanceof Frame) {
				return (Frame)c;
			}
			c = c.getParent();
		}
		return null;
	}

	/**
	 * Builds the dialog named by the command, owned by the enclosing Frame; with no Frame nothing
	 * is created. The handwriting dialog receives the text of images/handdata.dat (null if
	 * unreadable) and sends its results to the TraAm tab.
	 */
	private void initDialog(String d) {
		Frame frame = getMainFrame();
		if (frame != null) {
			setBusyCursor(true);
			if (d.equals("AB")) {
				AB = new TCAbout(frame, this, hFont);
			} else if (d.equals("VK")) {
				VK = new VietKey(frame, this, hFont, NutDau);
			} else if (d.equals("HR")) {
				String old_values = loadTextFile("images/handdata.dat");
				HR = new Hand(frame, TA, old_values);
			}
			setBusyCursor(false);
		}
	}

	/**
	 * Builds each dialog on its first request and reuses the same instance afterwards. Commands
	 * other than AB, VK and HR are ignored.
	 */
	public void displayDialog(String d) {
		if (d.equals("AB")) {
			if (AB == null)
				initDialog(d);
			AB.show();
		} else if (d.equals("VK")) {
			if (VK == null)
				initDialog(d);
			VK.show();
		} else if (d.equals("HR")) {
			if (HR == null)
				initDialog(d);
			HR.show();
		}
	}

	public void actionPerformed(ActionEvent ev) {
		// The button's action command names the dialog to open.
		displayDialog(ev.getActionCommand());
	}

	protected void setBusyCursor(boolean s) {
		Cursor c;
		if (s)
			c = Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR);
		else
			c = Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR);
		setCursor(c);
	}

	/**
	 * Returns the directory holding the named resource rather than the resource itself; for
	 * example …/images/icon.gif gives …/images/. Standalone it uses the system class loader,
	 * otherwise this class's loader. Returns null if the resource is not found or the URL cannot
	 * be rebuilt.
	 */
	protected URL getResourceURL(String imageName) {
		URL url = null;
		String path = null;

		if (documentBase == null) {
			url = ClassLoader.getSystemResource(imageName);
		} else {
			url = getClass().getResource(imageName);
		}

		if (url != null) {
			path = url.getPath();
			path = path.substring(0, path.lastIndexOf("/")+1);
			try {
				url = new URL(url.getProtocol (), url.getHost(), url.getPort(), path);
			} catch(MalformedURLException ex) {
				url = null;
			}
		}

		return url;
	}

	/**
	 * Reads a resource as ISO-8859-1 text and ends every line, the last included, with a newline.
	 * Returns null if the resource is missing or reading fails.
	 */
	protected String loadTextFile(String fileName) {
		InputStream in = null;
		try {
			if (documentBase == null) {
				URL url = ClassLoader.getSystemResource(fileName);
				if (url != null)
					in = url.openStream();
			} else {
				in = getClass().getResourceAsStream(fileName);
			}
			if (in == null) return null;

			// load text
			String line = null;
			StringBuffer text = new StringBuffer();

			BufferedReader tempStream = new BufferedReader(new InputStreamReader(in, "iso-8859-1"));
			while ((line = tempStream.readLine()) != null) {
				text.append(line);
				text.append('\n');
			}
			tempStream.close();
			in.close();

			return text.toString();
		} 
		catch(IOException ex) {
			return null;
		}
	}

	/**
	 * Standalone, builds the icon straight from the resource URL. As an applet, it copies the
	 * resource into memory one byte at a time and makes the image from those bytes. Returns null
	 * when the resource is absent.
	 */
	protected ImageIcon loadImage(String imageName) {
		ImageIcon image = null;

		if (documentBase == null) {
			URL url = ClassLoader.getSystemResource(imageName);
			if (url != null)
				image = new ImageIcon(url);
		}
		else {
		    Image tempImage = null;
			try {
				InputStream in = getClass().getResourceAsStream(imageName);
				if (in != null) {
					ByteArrayOutputStream dump = new ByteArrayOutputStream();
					int r = 0;
					while ((r = in.read()) >= 0)
						dump.write(r);
					in.close();							
					tempImage = getToolkit().createImage(dump.toByteArray());
				}
			}
			catch(IOException ex) {
			}
			if (tempImage != null) {
				// Waits until the image is fully decoded so the icon knows its size before layout;
				// an interrupt just ends the wait.
				MediaTracker mt = new MediaTracker(this);
				mt.addImage(tempImage, 0);
				try {
					mt.waitForAll();
				} catch (InterruptedException e) {}
				image = new ImageIcon(tempImage);
			}
		}

		return image;
	}

	/**
	 * Runs only in the browser: flattens the text to one line and calls the named page function
	 * with it as the single argument.
	 */
	protected void callJavaScript(String fname, String outText) {
		if (documentBase == null) return;

		JSObject win = JSObject.getWindow(this);
		if (win != null) {
			outText = strOneLine(outText);
			String[] arg = {outText};
			win.call(fname, arg);
		}
	}

	// Collapses line breaks and runs of spaces, and drops anchor tags
	private String strOneLine(String str) {
		// Pending whitespace becomes one space before the next text or tag, so words stay apart.
		// It is dropped at the start and at the end. Text inside anchor tags is kept.
		StringBuffer str2 = new StringBuffer();
		// space counts pending whitespace characters; len counts every other character seen,
		// including those inside tags.
		int space = 0, len = 0;
		boolean isHTML = false;
		String htmlTag = "";

		// For example, <a href=x>Hán</a>, then two spaces, then Việt and a newline, becomes Hán
		// Việt: both anchor tags are dropped, the two spaces become one, and the trailing newline
		// is never written.
		for (int i = 0; i < str.length(); i++) {
			char ch = str.charAt(i);
			switch (ch) {
				case '\n':
				case '\r':
				// Only newlines, carriage returns and plain spaces count as whitespace; tabs fall
				// through to the default case as text.
				case ' ':
					space++;
					break;
				case '<': // htmlTag='<'
					// Whitespace ahead of a tag that opens the text is discarded; elsewhere a
					// single space is written before the tag.
					if (len == 0)
						space = 0;
					else if (space > 0) {
						str2.append(' ');
						space = 0;
					}
					isHTML = true;
					htmlTag = "<";
					break;
				case '>':
					// The finished tag is written out unless it opens or closes an anchor, so link
					// text survives without its markup.
					htmlTag += ch;
					if (!htmlTag.startsWith("<a ")
						&& !htmlTag.equals("</a>"))
						str2.append(htmlTag);
					isHTML = false;
					break;
				default:
					len++;
					if (space > 0) {
						// Inside a tag, a run of whitespace becomes one space in the tag text.
						if (isHTML)
							htmlTag += " ";
						else
							str2.append(' ');
						space = 0;
					}
					if (isHTML)
						htmlTag += ch;
					else
						str2.append(ch);
			}
		}

		return str2.toString();
	}

	/**
	 * Acts only if the string holds at least one character from U+4E00 to U+9FFE. The whole
	 * trimmed string, not just that character, goes to the conversion tab, and the loop stops
	 * after the first such character.
	 */
	public void traCau(String str) {
		if (str != null) {
			char ch;
			for (int i = 0; i < str.length(); i++) {
				ch = str.charAt(i);
				if (ch >= 0x4E00 && ch < 0x9FFF) {
					// changeTab is called directly so DH exists even when tab 4 is already
					// selected and setSelectedIndex fires no change event.
					changeTab(4);
					tabbedPane.setSelectedIndex(4);
					DH.traClipboard(str.trim());
					break;
				}
			}
		}
	}

	/**
	 * Only the Search command starts a lookup; s itself must not be null.
	 */
	public void traClipboard(String str, String s) {
		if (s.equals("Search"))
			traCau(str);
	}

	public void stateChanged(ChangeEvent e) {
		changeTab(tabbedPane.getSelectedIndex());
	}

	/**
	 * Creates a tab's panel the first time it is needed and puts it in place of the placeholder
	 * label; later calls reuse it. Tabs 2 and 3 also call focusFirst on every selection.
	 */
	private void changeTab(int index) {
		switch (index) {
			case 0:
				if (TB == null) {
					TB = new TraBo(this, hFont);
					tabbedPane.setComponentAt(index, TB);
				}
				break;
			case 1:
				if (TN == null) {
					TN = new TraNet(this, hFont, DB);
					tabbedPane.setComponentAt(index, TN);
				}
				break;
			case 2:
				TA.focusFirst();
				break;
			case 3:
				if (MC == null) {
					MC = new MayChu(this, hFont, DB);
					tabbedPane.setComponentAt(index, MC);
				}
				MC.focusFirst();
				break;
			case 4:
				if (DH == null) {
					DH = new DichHan(this, hFont, DB);
					tabbedPane.setComponentAt(index, DH);
				}
				break;
		}
	}

	/**
	 * Standalone, reads the key from HanViet.ini in the working directory. In the browser, it
	 * finds key= in document.cookie and returns the text up to the next semicolon or the end; for
	 * example, a=1; Diacritics=xyz gives xyz. Any failure, including a missing file or empty
	 * cookie, returns null.
	 */
	protected String readIni(String iKey) {
		Properties sVal;
		try {
			if (documentBase == null) {
				sVal = new Properties();
				FileInputStream is = new FileInputStream("HanViet.ini");
				sVal.load(is);
				is.close();
				return sVal.getProperty(iKey);
			}

			JSObject win = JSObject.getWindow(this);
			JSObject doc = (JSObject)win.getMember("document");
			String allValues = (String)doc.getMember("cookie");
			if (allValues.length() <= 0) return null;
			String searchFor = iKey+"=";
			int start = allValues.indexOf(searchFor);
			if (start == -1) return null;
			start += searchFor.length();
			int end = allValues.indexOf(";", start);
			if (end == -1) end = allValues.length();
			return allValues.substring(start, end);
		} catch(Exception e) {
			return null;
		}
	}

	/**
	 * Standalone, writes a new HanViet.ini holding only this one key. In the browser, it sets a
	 * cookie that expires ten years from now, formatted in GMT with US day and month names. Any
	 * exception is swallowed.
	 */
	protected void writeIni(String iKey,String iVal) {
		Properties sVal;
		try {
			if (documentBase == null) {
				sVal = new Properties();
				sVal.put(iKey,iVal);
				FileOutputStream os = new FileOutputStream("HanViet.ini");
				sVal.store(os, "/* Vietnamese Keyboard Settings */");
				os.close();
			}
			else {
				Calendar calendar = Calendar.getInstance();
				calendar.add(Calendar.YEAR, 10);
				// Cookie dates take the form "Wed, 17 Dec 2036 10:00:00 GMT".
				SimpleDateFormat gmt = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
				gmt.setTimeZone(TimeZone.getTimeZone("GMT"));
				String cookie = iKey+"="+iVal+"; expires="+gmt.format(calendar.getTime())+";";
				JSObject win = JSObject.getWindow(this);
				JSObject doc = (JSObject)win.getMember("document");
				doc.setMember("cookie", cookie);
			}
		} catch (Exception e) {}
	}

	public void windowActivated(WindowEvent e) { }
	public void windowClosed(WindowEvent e) { }
	public void windowDeactivated(WindowEvent e) { }
	public void windowIconified(WindowEvent e) { }
	public void windowDeiconified(WindowEvent e) { }
	public void windowOpened(WindowEvent e) { }
	/**
	 * Closing the window calls DB.logUser.
	 */
	public void windowClosing(WindowEvent e) {
		DB.logUser();
	}
}
