/*
 * Swing panel for looking up CJK ideographs (codes 0x4E00 to 0x9FFF) in several input modes, with
 * results shown as HTML: a clickable choice list on the left and a definition page in the centre.
 * Search text from searchBox goes through actionPerformed, which picks a route by the selected
 * radio button (searchHanViet, traCau or searchUniHan); these query Data and pass the result to
 * displayResult or fillUniHan. History stores each visited code with its record vector, so back
 * and forward rebuild pages without another lookup, and fillUniHan caches its rendered HTML inside
 * that vector. A negative code in history, and a negative total-stroke count in a record, mark
 * entries not yet committed to the database. When runMode is 2 the admin panel can be built;
 * fillUniHan then also fills the edit fields, and saveChar and deleteChar write back through Data.
 */
import com.ixnenix.VJTextArea;
import com.ixnenix.VJTextField;
import com.ixnenix.VietText;
import com.caltevik.Data;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

public class TraAm extends		JPanel
						implements	HyperlinkListener,
										ActionListener {

	public static final String CSS= "<style type=\"text/css\"><!-- "
		+"BODY { font-family:  \"Arial Unicode MS\"; } a { text-decoration: none; } "
			+"--></style>";
	/**
	 * Full head with a UTF-8 meta tag, used only when actionPerformed sends the current page out
	 * through callJavaScript; it replaces the shorter headHTML prefix.
	 */
	public static final String headOHTML="<html><head>"
		+"<meta http-equiv=\"Content-Type\" content=\"text/html; "
			+"charset=UTF-8\">" +CSS
		+"<title>Han Viet</title></head>";
	/**
	 * Every page built in this panel starts with exactly this string, and actionPerformed strips
	 * it from curPage by its length, so editing it changes what is cut there.
	 */
	public static final String headHTML= "<html><head>" +CSS +"</head><body>\n";
	public static final String endHTML = "\n</font></body></html>";
	public static final String emptyHTML = "<html><body></body></html>\n";
	public static final String NOTFOUND = "Không tìm thấy!";

	public static final String NOTFOUNDHTML= "<html><body>"
					+NOTFOUND +"</body></html>";

	private static final String helpOpt0= "chữ Việt bằng các nút dấu"
											+" đã được định nghĩa trong bàn phím.";
	private static final String helpOpt1= "một chữ Hán dùng mã Unicode"
											+" (4-digits hexadecimal)";
	private static final String helpOpt2= "một chữ Hán trong dạng Unicode.";
	private static final String helpOpt3= "một âm pinyin."
								+ " (Xin dùng: \u0101=a1, \u00e1=a2,"
									+" \u01ce=a3, \u00e0=a4, \u00fc=u: )";
	private static final String helpOpt4= "Xin nhấn nút [Vẽ]"
							+" và dùng mouse vẽ 1 chữ Hán với đúng số nét và thứ tự.";

	/**
	 * Index of the cached HTML inside a record vector; a record as read from Data holds elements 0
	 * to 8, so its size equals LASTDEF until fillUniHan appends the page.
	 */
	private final int LASTDEF= 9;

	JLabel statusBar;
	JPanel adminPanel= null;
	JPanel mainPanel;

	VJTextField[] editField;
	VJTextArea editDef;
	JButton aSave, aDelete, aInfo;
	JButton clpBrd= null;
	JButton handRec= null;
	JButton	navToWin= null;
	JButton	navBak= null;
	JButton	navFwd= null;
	VJTextField searchBox;
	JEditorPane choiceBox, meanBox;
	JRadioButton[] optButton;

	HanViet papa;
	Data DB;
	Font HFont;
	/**
	 * Last rendered definition page; set to empty while the not-found entry form is shown, and the
	 * window button sends nothing while it is empty.
	 */
	String curPage= "";
	int runMode;
	History history;

	public TraAm(	HanViet papa, Font HFont, Data DB, int runMode	) {
		super(false); // no double buffering

		this.papa= papa;

		this.DB= DB;
		this.HFont= HFont;
		this.runMode= runMode;

		// Holds visited codes paired with their record vectors; a negative code marks a code that
		// has no database record yet.
		history= new History(5);

		setLayout(new BorderLayout(2,2));

		  // first part: viewing mode
			mainPanel= new JPanel(false);
			mainPanel.setLayout(new BorderLayout());

			JPanel panel= new JPanel(false);
			// Only runMode 0 gets the window button and logs the user; in other modes navToWin
			// stays null and every use of it is null-checked.
			if(runMode==0) {
				navToWin= new JButton(papa.loadImage("images/winbut.gif"));
				// Navigation buttons start disabled; fillUniHan enables navToWin and setBFButtons
				// enables back and forward from the history state.
				navToWin.setEnabled(false);
				navToWin.addActionListener(this);
				panel.add(navToWin);
				DB.logUser();
			}
			navBak= new JButton( papa.loadImage("images/bakbut.gif") );
			navBak.setEnabled(false);
			navBak.addActionListener(this);
			panel.add(navBak);
			navFwd= new JButton( papa.loadImage("images/fwdbut.gif") );
			navFwd.setEnabled(false);
			navFwd.addActionListener(this);
			panel.add(navFwd);
			mainPanel.add(panel, BorderLayout.NORTH);

			meanBox= new JEditorPane();
			meanBox.setEditable(false);
			meanBox.setContentType("text/html; charset=UTF-8");
			meanBox.addHyperlinkListener(this);
			JScrollPane scroll= new JScrollPane(meanBox,
				JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
				JScrollPane.HORIZONTAL_SCROLLBAR_NEVER );
			scroll.setBorder(BorderFactory.createLoweredBevelBorder());
			mainPanel.add(scroll, BorderLayout.CENTER);
		add(mainPanel, BorderLayout.CENTER);

		statusBar= new JLabel("Xin gõ "+helpOpt0);
		statusBar.setBorder(BorderFactory.createLoweredBevelBorder());
		add(statusBar, BorderLayout.SOUTH);

		JPanel panel0= new JPanel(false);
		panel0.setLayout(new BorderLayout());
		choiceBox= new JEditorPane();
		choiceBox.setEditable(false);
		choiceBox.setContentType("text/html; charset=UTF-8");
		choiceBox.setBackground(new Color(0xccffff));
		choiceBox.addHyperlinkListener(this);
		scroll= new JScrollPane(choiceBox,
			JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
			JScrollPane.HORIZONTAL_SCROLLBAR_NEVER );
		scroll.setBorder(BorderFactory.createLoweredBevelBorder());

		panel0.add(scroll, BorderLayout.CENTER);

		JPanel choicePanel= new JPanel(false);
		choicePanel.setBorder(BorderFactory.createRaisedBevelBorder());
		String[] choiceLabel= {
			"Âm Hán-Việt (vd: việt)", "Mã Unicode (vd: 8D8A)",
			"Chữ Unicode (vd:越)", "Pinyin (vd: ba1)", "Dạng chữ viết  " };

		int choiceLen= choiceLabel.length;
		// Rows are the title label, one per option, the search box and the result label: 5 options
		// plus 3 gives 8.
		choicePanel.setLayout(	new GridLayout(choiceLen+3,1));
			choicePanel.add(new JLabel("Tìm chữ bằng"));

		ButtonGroup choiceGroup = new ButtonGroup();
		optButton= new JRadioButton[choiceLen];
		for(int i= 0; i < optButton.length; i++) {
			// Option 0 starts selected, which matches the status bar text set above with helpOpt0.
			JRadioButton button= new JRadioButton(choiceLabel[i], i==0 );
			choiceGroup.add(button);
			button.addActionListener(this);
			// Option 4 always gets the draw button, option 2 gets the clipboard button only in
			// runMode 0, so clpBrd may stay null; a null field never equals an event source, so
			// its branch in actionPerformed is then never taken.
			if(	i == 4															// [ Vẽ ]
				|| (i == 2 && runMode==0) ) {	// [clpboard]
				JPanel rPanel= new JPanel(false);
				rPanel.setLayout(new BorderLayout());
				rPanel.add(button, BorderLayout.WEST);
			  JButton sideBut= null;
				if(i == 2) {
					clpBrd= new JButton(papa.loadImage("images/clpbrd.gif"));
					sideBut= clpBrd;
				}
				else
					sideBut= handRec= new JButton("Vẽ");
				sideBut.setMargin(new Insets(0,0,0,0));
				sideBut.addActionListener(this);
				rPanel.add(sideBut, BorderLayout.CENTER);
				choicePanel.add(rPanel);
			}
			else
				choicePanel.add(button);
			optButton[i]= button;
		}

		searchBox= new VJTextField(10, true, 1, 10, HFont);
		searchBox.addActionListener(this);
		// Passing -1 leaves editField untouched, which matters because editField is still null
		// until makeAdminPanel runs.
		setVJ(searchBox, -1);
		choicePanel.add(searchBox);
		choicePanel.add(new JLabel("Chữ tìm được là:"));
		panel0.add(choicePanel, BorderLayout.NORTH);

		add(panel0, BorderLayout.WEST);
	}

	public void focusFirst() { searchBox.requestFocus(); }

	/**
	 * Runs a mode 2 lookup and returns the meanBox HTML; when the code is out of range or has no
	 * record, meanBox is not rewritten, so the page shown before is returned.
	 */
	public String getUniHanDef(int uniChar) {
		searchUniHan(uniChar, 2);
		return meanBox.getText();
	}

	public void searchUniHan(int num, int mode) {
	/*	mode: 0 normal
				1 also shows the character in the choice box
				2 without radical and pinyin details (used by getUniHanDef)
	*/
		if(num < 0) num= - num;
		// The sign is dropped first, so negative codes are accepted; the range is inclusive, so
		// 0x8D8A passes while 0x3400 or 0 ends at the not-found text in the choice box.
		if(num < 0x4e00 || num > 0x9fff ) {
			choiceBox.setText( NOTFOUNDHTML );
			return;
		}

		// The busy cursor covers only the database call; fillUniHan sets and clears it again for
		// rendering.
		papa.setBusyCursor(true);
		Vector uniChar= DB.getUniChar(num);
		papa.setBusyCursor(false);

		// Without the admin panel a missing record only shows not-found; with it, the entry form
		// is shown and the negated code is pushed so saveChar and deleteChar can tell a new entry
		// from a stored one.
		if(uniChar == null) {
			if(adminPanel == null) // not null if is in developing mode
				choiceBox.setText( NOTFOUNDHTML );
			else {
				fillUniHan(num, uniChar, 0);

				history.newPage(-num, uniChar);
				setBFButtons();
			}
			return;
		}
		statusBar.setText(" ");

		// History is pushed before rendering, so back and forward later replay the same record
		// vector, including any HTML cached in it.
		history.newPage(num, uniChar);
		setBFButtons();
		fillUniHan(num, uniChar, mode);
	}

	public void setBFButtons() {
		navBak.setEnabled( history.ableGoBack() );
		navFwd.setEnabled( history.ableForward() );
	}

	private String sTrim(String str, boolean convertx) {
		String ret;
		if(str == null)
				ret= "";
		else {
			// A null value becomes "" and a trailing comma is removed, so "viet, " becomes "viet";
			// the strip needs at least two characters after trimming.
			ret= str.trim();
			int len= ret.length()-1;
			if(len > 0) {
				if(ret.charAt(len) == ',') ret= ret.substring(0, len);
				if(convertx) { // "n1 n2" -> "&#n1;&#n2;"
					// Stored lists have the form "n1, n2", so "27721, 28450" becomes
					// "&#27721;&#28450;". A value of one character skips both the comma strip and
					// this conversion.
					ret= (" "+ret+",").replaceAll(" ", "&#").replaceAll(",", ";");
				}
			}
		}
		return ret;
	}

  // mode:
  //	0: normal (by number)
  //	1: search by Unicode code, also fills the choice box
  //	2: by getUniHanDef
	public String fillUniHan(int num, Vector uniChar, int mode) {

		// Renders a record into meanBox (and into the choice box in mode 1), caching the HTML in
		// the record, and in admin mode also loads the edit fields; it always returns null.
		papa.setBusyCursor(true);

		// A null record produces the entry form only in admin mode: fields are cleared, saving is
		// allowed and deleting is not, since there is nothing stored to delete.
		if(uniChar == null) {
			if(adminPanel == null) // not null if is in developing mode
				choiceBox.setText( NOTFOUNDHTML );
			else {
				if(num < 0) num= - num;
				// The code is shown in lowercase hex and decimal, so 0x8D8A reads "(8d8a =
				// 36234)".
				String buff= headHTML+ "<b>Database</b>: "+NOTFOUND+"\n"
					+"<p>Xin nhập dữ kiện ở phần dưới đây cho chữ "
						+"("+Integer.toHexString(num)+" = "+num+")" + "\n"
					+"<p><font size=+2>"+outChar(num)+"</font>\n"
								+endHTML;
				meanBox.setText(buff);
				curPage= "";
				if(navToWin != null) navToWin.setEnabled(false);
				for(int i= 0; i<editField.length; i++) editField[i].setText("");
				editDef.setText("");
				aSave.setEnabled(true);
				aDelete.setEnabled(false);
			}
			papa.setBusyCursor(false);
			return null;
		}

		// Element 8 is the code stored in the record; in admin mode a mismatch with the requested
		// code is handled as a missing record, while outside admin mode the record is rendered
		// under its own code.
		num= num < 0? -num: num;
		int code= ((Integer)uniChar.elementAt(8)).intValue();
		if( (num != code) && (adminPanel != null) )
			return fillUniHan(num, null, mode);

	  // uniHanDef[0-9]
				int bookNum= ((Integer)uniChar.elementAt(0)).intValue();
				int subStokes= ((Integer)uniChar.elementAt(1)).intValue();
				int nTotalStokes= ((Integer)uniChar.elementAt(2)).intValue();
				nTotalStokes= nTotalStokes < 0? -nTotalStokes: nTotalStokes;
				String hanViet= sTrim((String)uniChar.elementAt(3), false);
				String pinyin= sTrim( (String)uniChar.elementAt(4), false);
					// without ',' at the end
				String def= (String)uniChar.elementAt(5);
				String variantic= sTrim( (String)uniChar.elementAt(6), true);
				String simple= sTrim( (String)uniChar.elementAt(7), true);
				// This local shadows the field; the field is set from it only after the page is
				// ready.
				String curPage;

				// Size LASTDEF means this record has not been rendered yet. The HTML built here is
				// appended as entry LASTDEF (9), so later visits reuse it whatever mode first
				// built it.
				if(uniChar.size() == LASTDEF) {
					StringBuffer buff= new StringBuffer();
					buff.append(headHTML);
					buff.append("<hr>\n");
					if(mode != 2) {
						// Strokes are shown as total then (total minus extra / extra): total 12
						// with 8 extra gives "12 (4/8)"; the code is printed in uppercase hex such
						// as 8D8A.
						buff.append("<b>Bộ thủ</b>: "+bookNum+", "
							+ "<b>Số nét</b>: "+nTotalStokes
								+" ("+ (nTotalStokes-subStokes) +"/"
													+subStokes+"),"
								+ " <b>Unicode</b>: "
								+ Integer.toHexString(code).toUpperCase());
						buff.append("\n</font><hr>\n");

						buff.append("<font size=+2>Bộ: ");
						// bookNum indexes the DataCnst name and code tables; saveChar only accepts
						// radical values from 1 to 214.
						buff.append(DataCnst.bothuName[bookNum]);
						buff.append(" ("+DataCnst.bothuCode[bookNum]+")"
								+"</font><p>\n");
					}

					// With stroke data present the character links to its negated code, which
					// hyperlinkUpdate treats as a request to play the stroke animation rather than
					// a search.
					if( DB.hasStrokeData(code) ) {
						buff.append("<a href=\"");
						buff.append(-code);
						buff.append("\"><font size=\"+2\">");
						buff.append(outChar(code));
						buff.append("</font></a>");
					}
					else {
						buff.append("<font size=\"+2\">");
						buff.append(outChar(code));
						buff.append("</font>");
					}

					buff.append("<font size=\"+2\"");
					String defPart;
					// A leading '*' in the definition colours the reading green and is cut off
					// before the definition is rendered.
					if( def.length() > 0 && def.charAt(0) == '*' ) {
						buff.append(" color=\"green\"");
						defPart= def.substring(1);
					}
					else
						defPart= def;

					buff.append("> ");
					buff.append("<b> &nbsp;");
					buff.append(hanViet);
					buff.append("</b></font>\n");

					// The pinyin, variant and simplified block is left out in mode 2, and also
					// when all three are empty.
					if(mode != 2 && (	pinyin.length() > 0
											|| variantic.length() > 0
											|| simple.length() > 0 ) ) {
						buff.append("<p align=\"right\">");
						if(pinyin.length() > 0) {
							buff.append("<font color=\"red\">");
							buff.append("[<b>Pinyin:</b> ");
							buff.append(DataCnst.toPinyin(pinyin));
							buff.append("]");
							buff.append("</font>");
						}
						if(variantic.length() > 0) {
							buff.append("<br><font color=\"red\">");
							buff.append("[<b>Dị dạng:</b> ");
							// sTrim with true has already turned the stored list into NCR form, so
							// each variant comes out as a clickable character.
							buff.append(strNCRtoHTML(0, variantic));
							buff.append("]");
							buff.append("</font>");
						}
						if(simple.length() > 0) {
							buff.append("<br><font color=\"red\">");
							buff.append("[<b>Giản thể:</b> ");
							buff.append(strNCRtoHTML(0, simple));
							buff.append("]");
							buff.append("</font>");
						}
						buff.append("</p>\n");
					}

					buff.append("<ol>\n");
					buff.append(strNCRtoHTML(code, defPart));
					buff.append("\n</ol>\n");
					buff.append("</body></html>");
					curPage= buff.toString();

					uniChar.add(curPage);
					uniChar.trimToSize();
				}
				else
					curPage= (String)uniChar.elementAt(LASTDEF);

			this.curPage= curPage;
			// A page now exists, so it can be sent to the window.
			if(navToWin != null) navToWin.setEnabled(true);
			meanBox.setText(curPage);
			meanBox.setCaretPosition(0);

			// Mode 1 replaces the choice list with a single link for this character followed by
			// its readings.
			if(mode == 1) {
				StringBuffer buff= new StringBuffer();
				buff.append(headHTML);
				buff.append("<a href=\""+code+"\"><font size=+2>"+outChar(code)
						+"</font></a>: "+hanViet);
				buff.append(endHTML);
				choiceBox.setText( buff.toString() );
				choiceBox.setCaretPosition(0);
			}

			// The edit fields get readable characters: NCRs in variants, simplified forms and the
			// definition are turned back into characters, and the definition keeps its markup for
			// editing.
			if(adminPanel != null) {
				editField[0].setText(bookNum+"");
				editField[1].setText(subStokes+"");
				editField[2].setText(nTotalStokes+"");
				editField[3].setText(hanViet);
				editField[4].setText(pinyin);

				variantic= strNCRtoUniHan(variantic);
				editField[5].setText(variantic);

				simple= strNCRtoUniHan(simple);
				editField[6].setText(simple);
				// Caret at 0 keeps the start of long text in view.
				for(int i= 3; i<=6; i++) editField[i].setCaretPosition(0);

				def= strNCRtoUniHan(def);
				editDef.setText(def);
				editDef.setCaretPosition(0);

				aSave.setEnabled(true);
				aDelete.setEnabled(true);
			}

		papa.setBusyCursor(false);
		return null;
	}

	/**
	 * Link hrefs are decimal codes; 0 from parseNum means nothing to do, ENTERED shows the
	 * character as a tooltip, EXITED clears it, and ACTIVATED either searches (positive) or plays
	 * strokes (negative).
	 */
	public void hyperlinkUpdate(HyperlinkEvent e) {
		HyperlinkEvent.EventType etype= e.getEventType();

		if(etype == HyperlinkEvent.EventType.EXITED) {
			if(e.getSource() == choiceBox)
				choiceBox.setToolTipText(null);
			else
				meanBox.setToolTipText(null);
			return;
		}
		int num= DataCnst.parseNum( e.getDescription() );
		if(num == 0) return;

		if( etype == HyperlinkEvent.EventType.ENTERED ) {
			if(num < 0) num= -num;
			if(e.getSource() == choiceBox)
				choiceBox.setToolTipText((char)num+"");
			else
				meanBox.setToolTipText((char)num+"");
		}
		else
		if( etype == HyperlinkEvent.EventType.ACTIVATED ) {
			if(num > 0) {
				if(e.getSource() == choiceBox)
					choiceBox.setToolTipText(null);
				else
					meanBox.setToolTipText(null);
				// A click on the character already shown is ignored, so no duplicate history entry
				// is pushed.
				if(num != history.getCurUniHan())
					searchUniHan(num, 0);
			}
			else {
				// negative link: play the stroke animation
				String strokeData= DB.getStrokeData(-num);
				if(strokeData != null) {
					Frame mainWin= papa.getMainFrame();
					Animate strokPlay= new Animate ( mainWin );
					// The animation window is shown only when init accepts the stroke data.
					if( strokPlay.init(strokeData) )
							strokPlay.show();
				}
			}
		}
	}

	public void actionPerformed(ActionEvent e) {
		// Admin buttons are checked first and only once the admin panel exists, since before that
		// aSave, aDelete and aInfo are null.
		if(	adminPanel != null) {
			if(e.getSource() == aSave) {
				saveChar();
				return;
			}
			else if(e.getSource() == aDelete) {
				deleteChar();
				return;
			}
			else if(e.getSource() == aInfo) { viewDBInfo(); return; }
		}

		if(e.getSource() == navToWin) {
			meanBox.requestFocus();

			// Only a rendered definition is sent, its body after headHTML; the not-found page
			// leaves curPage empty.
			if(curPage.length() > 0) {
				// curPage always starts with headHTML, so cutting that length off leaves the body
				// content, which is re-wrapped with headOHTML and a body tag.
				String scripts= headOHTML+"<body>"+curPage.substring(headHTML.length());
				papa.callJavaScript("displayDef", scripts);
			}
		}
		else if(e.getSource() == navBak) {
			meanBox.requestFocus();
			// History moves first, then the stored record is re-rendered; its cached HTML at
			// LASTDEF is reused instead of rebuilding.
			history.goBackward();
			fillUniHan(
							history.getCurUniHan(),
							history.getCurUniData(),
							0 ); // normal mode
			setBFButtons();
		}
		else if(e.getSource() == navFwd) {
			meanBox.requestFocus();
			history.goForward();
			fillUniHan(
							history.getCurUniHan(),
							history.getCurUniData(),
							0 ); // normal mode
			setBFButtons();
		}
		else if(e.getSource() == handRec) {
			// Draw mode clears the search box, selects option 4, shows its help and opens the "HR"
			// dialog through the parent.
			searchBox.setText("");
			searchBox.setAttribute(true, 0, 0);
		  optButton[4].setSelected(true);
			statusBar.setText(helpOpt4);
			papa.displayDialog("HR");
		}
		else if(e.getSource() == clpBrd) {
			papa.callJavaScript("getPaste", "Search");
		}
		else {
			// 1- get selection (load optButton)
			int nButton= 0;
			while(nButton<optButton.length && !optButton[nButton].isSelected())
					nButton++;
			if(e.getSource() == searchBox) {
				String bufString= searchBox.getText();
				if(bufString != null) bufString= bufString.trim();
				int len= bufString == null? 0: bufString.length();

				if(len > 0) {
					// Input is capped at 64 characters, and the choice box is emptied before any
					// search writes to it.
					if(len > 64) bufString= bufString.substring(0, 64);
					choiceBox.setText(emptyHTML);
					switch(nButton) {
					// Option 0: the text is converted by VietText to lowercase before lookup by
					// Hán-Việt reading.
					default: searchHanViet(
									VietText.strToLowerVIS(VietText.strUNItoVIS(bufString)),
									0 );
									break;
					// Pinyin input is lowercased and searched through the extra-words mode.
					case 3: searchHanViet(bufString.toLowerCase(), 2); break;
					// Option 2 takes Ideograph text; one keyword instead builds the admin panel,
					// which makeAdminPanel itself allows only in runMode 2.
					case 2:
								if(bufString.equals("faifo")) // hidden switch to the admin panel
									makeAdminPanel();
								else
									traCau(bufString);
									break;
					// Option 1 parses hex, so "8D8A" becomes 36234; mode 1 also writes that
					// character into the choice box.
					case 1: int uniChar= DataCnst.parseNum(bufString, 16);
									searchUniHan(uniChar, 1); break;
					case 4: // do nothing
									break;
					}
					searchBox.setText("");
				}
			}
			else {
				// Choosing an option sets the input length limit and help text: 4 for hex codes, 1
				// for a character, 10 for readings, 0 for drawing, where focus goes to the draw
				// button.
				int maxLen;
				String msg= "Xin gõ ";
				switch(nButton) {
				case 1 :	// Unicode code
								maxLen= 4;
								msg+= helpOpt1;
								break;
				case 2:		// UniHan
								maxLen= 1;
								msg+= helpOpt2;
								break;
				case 3:		// Pinyin
								maxLen= 10;
								msg+= helpOpt3;
								break;
				case 4:		// [Vẽ]
								maxLen= 0;
								msg= helpOpt4;
								break;
				default:	// Hán-Việt
								maxLen= 10;
								msg+= helpOpt0;
								break;
			  }
				searchBox.setText("");
				searchBox.setAttribute(true, 1, maxLen);
				if(nButton == 4)
						handRec.requestFocus();
				else
						searchBox.requestFocus();
				statusBar.setText(msg);
			}
		}
	}

	/**
	 * Mode 0 looks up by reading, mode 1 by a string of characters, mode 2 by extra words; every
	 * result, including null, ends in displayResult.
	 */
	synchronized public void searchHanViet(String amViet, int mode) {
	/*
		mode= 0 normal search
		mode= 1 multi char search
		mode= 2 search "extra" words
	*/
		papa.setBusyCursor(true);

		Vector result;
		switch(mode) {
			case 1: result= DB.getMultiUniChars(amViet);
							// In mode 1, a single character with no record gets the not-found or
							// entry page and a negated history entry, while the choice box shows
							// the not-found text.
							if(result==null && amViet.length()==1) {
								char ch= amViet.charAt(0);
								fillUniHan(ch, result, 0);
								history.newPage(-ch, result);
								setBFButtons();
							}
							break;
			case 2: result= DB.searchXtra(amViet); break;
			default: result= DB.getAmViet(amViet);
		}
		papa.setBusyCursor(true);
		displayResult(result);
	}

	/**
	 * Each result line starts with the character and continues with its readings; for U+8D8A the
	 * line "越 việt," becomes a link with href 36234 followed by ": " and " việt", the trailing
	 * comma removed.
	 */
	private void displayResult(Vector result) {
		papa.setBusyCursor(true);

		StringBuffer buff= new StringBuffer();
		buff.append(headHTML);
		statusBar.setText(" ");

		if(result == null)
			buff.append(NOTFOUND);
		else {
		  int ch= 0, i, len;
		  for(i= 0; i<result.size(); i++) {
		  	String line= (String)result.elementAt(i);
				line= line.trim();

				// Lines of one character or less are skipped, as are two-character lines ending in
				// '?'.
				if( (len=line.length()-1) <= 0) continue;
				int lastChar= line.charAt(len);
				if(lastChar == '?' && len == 1) continue;
				if(lastChar == ',') line= line.substring(0, len);

				ch= line.charAt(0);
				buff.append("<a href=\""+ch+"\">"
					+"<font size=+2>"+outChar(ch)+"</font></a>: "
					+line.substring(1));
				buff.append("<br>\n");
			}
			// After the loop i equals the result size, so a result of exactly one entry also opens
			// its definition page, using the last character linked.
			if(i==1) searchUniHan(ch, 0); // normal mode
		}
		buff.append(endHTML);
		choiceBox.setText(buff.toString());
		choiceBox.setCaretPosition(0);

		papa.setBusyCursor(false);
	}

	private void deleteChar() {
		int dialogResult= JOptionPane.showConfirmDialog (papa,
						"Are you sure that you want to delete the current character?",
						"Delete Confirmation", JOptionPane.YES_NO_OPTION,
						JOptionPane.QUESTION_MESSAGE );

		// Only an explicit Yes deletes; No or closing the dialog cancels.
		if(dialogResult != JOptionPane.YES_OPTION) {
			return;
		}

		// The history code keeps its sign when passed to the database; afterwards the entry
		// becomes the positive code with no record, and the entry form is shown again.
		int uniHan= history.getCurUniHan();
		DB.deleteUniChar(uniHan);
		if(uniHan < 0) uniHan= -uniHan;
		history.setCurPage(uniHan, null);
		fillUniHan(uniHan, null, 0);
 }

	/**
	 * Turns definition markup into list HTML: '/' starts a list item, '$' starts a red list item
	 * that lasts until the next '/', '$' or the end, braces make bold, brackets are dropped, and
	 * each "&#n;" becomes a linked character; "&#27721;a" becomes the link for 27721 followed by
	 * "&nbsp;a".
	 */
	private String strNCRtoHTML(int unicode, String str) {
			// "&#ncrcode;"
		StringBuffer buff= new StringBuffer();
		String luuchu= "";
		int mod= 0;	// 0: normal
							// 1: after '&'
							// 2: reading the NCR number
							// 3: right after an NCR
		boolean inColor= false;
		for(int i= 0; i<str.length(); i++) {
			char c= str.charAt(i);
			switch(c) {
			case '&': mod= 1;	break;
			case '[':
							// brackets are dropped
				break;
			case ']':
				break;
			case '{':
							// bold
							buff.append("<b>");
				break;
			case '}':
							buff.append("</b>");
				break;
			case '#':
				if(mod == 1) { mod= 2; luuchu= ""; }
				break;
			case '/':
				if(inColor) {
					buff.append("</font>");
					inColor= false;
				}
				buff.append("<li>");
				break;
			case '$':
				// A '$' while already red closes the previous red span and opens a new one, so
				// inColor stays true.
				if(inColor) buff.append("</font>");
				else inColor= true;
				buff.append("<li><font color=\"red\">");
				break;
			case ';':
				if(mod == 2) {
					int uniChange= DataCnst.parseNum(luuchu);
					buff.append("<a href=\""+uniChange+"\">");
					buff.append("<font size=+1>"+outChar(uniChange)
								+"</font></a>");
					mod= 3;
					break;
				}
				// otherwise handled as a normal character
			default:
				// An '&' not followed by '#' is written back literally before the current
				// character.
				if(mod == 2) {
					luuchu+= c;
				}
				else {
					if(mod == 1) {
						buff.append('&');
						mod= 0;
					}
					else if(mod == 3) {
				  	if(c <= ' ' || c >= 'A')	// no space before punctuation
							buff.append("&nbsp;");
						mod= 0;
					}
					buff.append(c);
				}
			}
		}
		if(inColor) buff.append("</font>");
		return buff.toString();
	}

	/**
	 * Reverses the NCR form for editing: "&#27721;" becomes the character itself, and values from
	 * 0xFFFF up become "<hex>", so "&#131072;" becomes "<20000>", which strUniHantoNCR reads back.
	 */
	private String strNCRtoUniHan(String str) {
		StringBuffer buff= new StringBuffer();
		String luuchu= "";
		int mod= 0;	// 0: normal
							// 1: after '&'
							// 2: reading the NCR number
		for(int i= 0; i < str.length(); i++) {
			char ch= str.charAt(i);
			switch(ch) {
			case '&': mod= 1;	break;
			case '#':
							if(mod == 1) { mod= 2; luuchu= ""; }
							break;
			case ';':
					if(mod == 2) {
						int ch0= DataCnst.parseNum(luuchu);
						if(ch0<0xffff) buff.append((char)ch0);
						else buff.append( "<"+Integer.toHexString(ch0)+">" );
						mod= 0;
						break;
					}
					// otherwise handled as a normal character
			default:
					if(mod == 2) {
						luuchu+= ch;
					}
					else {
						if(mod == 1) {
							buff.append('&');
							mod= 0;
						}
						buff.append(ch);
					}
			}
		}
		return buff.toString();
	}

	/**
	 * Inverse of strNCRtoUniHan: characters from 0x4E00 up become "&#decimal;", "<20000>" becomes
	 * "&#131072;", a bracket that parses to 0 is dropped, and newlines become spaces.
	 */
	private String strUniHantoNCR(String str) {
		StringBuffer buff= new StringBuffer();
		String luuchu= null;
		for(int i=0; i<str.length(); i++) {
			char ch= str.charAt(i);
			// Characters below 0x4E00 are copied, or collected as hex while inside angle brackets;
			// any character from 0x4E00 up is written as an NCR at once.
			if(ch < 0x4e00) {
				if(luuchu == null) {
					if(ch == '<')
						luuchu= "";
					else {
				  	if(ch == '\n') ch= ' ';
						buff.append(ch);
					}
				}
				else if(ch == '>') {
					int unicode= DataCnst.parseNum(luuchu, 16);
					if(unicode != 0) buff.append("&#"+unicode+";");
					luuchu= null;
				}
				else luuchu+= ch;
			}
			else buff.append("&#"+(int)ch+";");
		}
		return buff.toString();
	}

	private String formatSearchable(String str) {
	// collapses blanks to single spaces, with ", " after each comma
		StringBuffer buff= new StringBuffer();
		// The count goes to -999 after a comma so the blanks after it never add a second space: "
		// viet ,  việt  " becomes "viet, việt".
		int nSpace= 0;
		for(int i= 0; i<str.length(); i++) {
			char c= str.charAt(i);
			if(c == ' ') {
				nSpace++;
				continue;
			}
			else {
				if(c == ',') {
					buff.append(c); buff.append(' ');
					nSpace= -999;
				}
				else {
				  if(nSpace >0) {
				  	buff.append(' ');
				  }
				  nSpace= 0;
					buff.append(c);
				}
			}
		}
		return buff.toString().trim();
	}

	public void traCau(String line) {
		StringBuffer buff= new StringBuffer();

		for(int i= 0; i<line.length(); i++) {
			char c= line.charAt(i);
				// Only characters from 0x4E00 up to below 0x9FFF are kept, at most 60 of them; if
				// none are left, nothing is searched.
				if( 	(c >=0x4e00 && c < 0x9fff) ) {
				 buff.append(c);
				}
		}
		String uniLine= buff.toString();
		int len= uniLine.length();
		if(len > 0) {
			if(len > 60)  uniLine= uniLine.substring(0, 60);
			searchHanViet(uniLine, 1);
		}
	}

	private void setVJ(VJTextField field, int loc) {
		field.setBorder(BorderFactory.createLoweredBevelBorder());
		field.setBackground(new Color(0xffff99));
		field.setFocusable(true);
		// editField must already be allocated when loc is 0 or more; makeAdminPanel allocates it
		// before its first call here.
		if(loc >= 0) editField[loc]= field;
	}

	private void setAdminComponent(JPanel adminPanel, int x, int y, int nCells,
									int mCells, GridBagLayout gBagLayout, GridBagConstraints gBag,
									JComponent o) {
		gBag.gridx= x;
		gBag.gridy= y;
		gBag.gridwidth= nCells;
		gBag.gridheight= mCells;
		// GridBagLayout.setConstraints stores a copy, so the one shared GridBagConstraints can be
		// changed for each component.
		gBagLayout.setConstraints(o, gBag);
		adminPanel.add(o);
	}

	/**
	 * Info layout: 0 total, 1 and 2 counts subtracted from the total, 4 a vector of newest
	 * entries, last element a user list; a total of 1000 with 700 and 100 gives 200 manual
	 * entries, and the newest entries are listed in the choice box.
	 */
	synchronized private void viewDBInfo() {
		 Vector dbState= DB.getDBInfo();
		 if(dbState != null) {
			 String resultString;

			 int nTotal= ((Integer)dbState.elementAt(0)).intValue();
			 int nHan = ((Integer)dbState.elementAt(1)).intValue();
			 int nHom = ((Integer)dbState.elementAt(2)).intValue();
			 int nVN = ((Integer)dbState.elementAt(3)).intValue();

			 int nManual= nTotal-nHan-nHom;
			 String DBuser= (String)dbState.elementAt(dbState.size()-1);
			 if(DBuser != null) {
				resultString=
					"Danh sách 10 người dùng TĐ mới nhất:\n"
						+ DBuser +"\n\n";
			 }
			 else
			 		resultString= "";
			 resultString+= "Database: "
					+nTotal+" chữ tổng cộng (bao gồm "+nManual+" chữ cập nhật, "
					+nHom+" chữ mới)";
			 Vector newestWord= (Vector)dbState.elementAt(4);
			 if(newestWord != null) {
			 	 resultString+= "\n(Xin xem danh sách những chữ"
					+" mới cập nhật ở cột trái)";
				displayResult(newestWord);
			}
			JOptionPane.showMessageDialog (papa, resultString);
		}
	}

	/**
	 * Reads the form into a new record vector in the stored layout, checks each field in order and
	 * stops at the first error, so nothing reaches the database unless all eight fields pass.
	 */
	private void saveChar() {
		// 1- verify the data
		final String emptyField= "Empty field is not allowed.";
		final String badRad= "Radical index must be between 1 & 214";
		final String badStrokes= "Total strokes must be between 1 & 50";
		String result;
		Vector uniChar= new Vector();

		// loc indexes editField: it is decremented for the definition, which lives in editDef, so
		// i 0 to 4 use fields 0 to 4 and i 6 and 7 use fields 5 and 6.
		int loc= 0;
		for(int i= 0; i<8; i++) {
			String data;
			int len;
			if(i == 5) {
				data= editDef.getText();
				data= data.trim();
				loc--; // editDef is not in editField
			}
			else {
				data= editField[loc].getText();
				data= data.trim();
			}
			// Radical, strokes, readings and definition are required; pinyin, variants and
			// simplified forms may be empty.
			if ( (i < 4 || i == 5) && data.length() == 0)
					result= emptyField;
			else
					result= null;

			// data cleaning
			if(i < 3) {
				int num= DataCnst.parseNum(data);
				switch(i) {
				// Radical must be 1 to 214 and total strokes 1 to 50; extra strokes are taken as
				// parsed.
				case 0: if( num <= 0 || num > 214 ) result= badRad;
							else uniChar.add(new Integer(num));
							break;
				case 1: uniChar.add(new Integer(num));
							break;
				case 2: if( num <= 0 || num > 50 ) result= badStrokes;
							else { // negative marks an uncommitted character
								Vector curChar= history.getCurUniData();
								if( curChar == null)	// save (Uncommited)
									num= -num;
								else {
									// check if is Uncommited
									int uncom= ((Integer)curChar.elementAt(2)).intValue();
									if(uncom < 0) num= -num;
								}
								uniChar.add(new Integer(num));
							}
				}
			}
			else {
				switch(i) {
				// The definition becomes NCR text, runs of spaces collapse to one, and "; &#" is
				// closed up so consecutive NCRs sit side by side.
				case 5: data= strUniHantoNCR(data);
							for(len= data.indexOf("  "); len >= 0;//  whiteSpaces
										len= data.indexOf("  "))
								data= data.replaceAll("  ", " ");
							for(len= data.indexOf("; &#"); len >= 0;
										len= data.indexOf("; &#"))
									data= data.replaceAll("; &#", ";&#");
							break;
				case 6:
				// Up to 7 characters become a comma list: "汉漢" turns into "&#27721;&#28450;", then
				// " 27721, 28450,", and after the trim and the final comma strip "27721, 28450",
				// the form sTrim expects.
				case 7: len= data.length();
							if(len > 0) {
								if(len > 7) data= data.substring(0, 7);
								String NCRstring= strUniHantoNCR(data);
								NCRstring= NCRstring.replaceAll("&#", " ");
								for(len= NCRstring.indexOf("  ");// double whiteSpaces
										len >= 0;
										len= NCRstring.indexOf("  ")) {
									NCRstring= NCRstring.replaceAll("  ", " ");
								}
								data= NCRstring.replaceAll(";", ",").trim();
							}
							break;
				default:		data= formatSearchable(data);		// Hán-Viet & Pinyin
				}
				// final before adding
				len= data.length()-1;
				if(len >= 0 && data.charAt(len) == ',')
					data= data.substring(0, len);

				uniChar.add(data);
			}
			if(result != null) {
				JOptionPane.showMessageDialog (papa, result);
				if(i == 5)
					editDef.requestFocus();
				else
					editField[loc].requestFocus();
				return ;
			}
			loc++;
		}

		// Element 8 gets the positive code while the database receives the history code with its
		// sign, which is negative for an entry that had no record; the new 9-element vector is
		// rendered and cached fresh.
		int uniHan= history.getCurUniHan();
		int finalUni;
		if(uniHan < 0) finalUni= -uniHan; else finalUni= uniHan;
		uniChar.add(new Integer(finalUni));
		DB.saveUniChar(uniHan, uniChar);
		history.setCurPage(finalUni, uniChar);

		fillUniHan(finalUni, uniChar, 0); // normal mode
	}

	private void makeAdminPanel() {
		// The panel is built at most once and only in runMode 2.
		if(adminPanel != null)
			return;
		else if(runMode != 2)
			return;

		String[] labelString= {
			"Bộ thủ:",
			"Nét phụ:",
			"Tổng số nét:",
		 	"Âm Hán Việt:",
			"Pinyin:",
			"Dị dạng:",
			"Giản thể:",
			"Định nghĩa:",
		};
		JLabel[] label= new JLabel[ labelString.length ];

		for(int i= 0; i<label.length; i++)
				label[i]= new JLabel( labelString[i], JLabel.RIGHT );

		GridBagLayout gBagLayout= new GridBagLayout();
		GridBagConstraints gBag= new GridBagConstraints();
		gBag.fill= GridBagConstraints.BOTH;
		gBag.insets= new Insets(1,1,1,1);
		gBag.weightx= 1.0;
		gBag.weighty= 1.0;

		JPanel adminHanViet= new JPanel(false);
		adminHanViet.setLayout(gBagLayout);

		// One field per label except the definition, which uses editDef: 7 fields for 8 labels.
		editField= new VJTextField[label.length-1 /*editDef*/];

		// Radical
		setAdminComponent(adminHanViet, 0, 0, 1, 1, gBagLayout, gBag, label[0]);
		VJTextField curElement= new VJTextField(10, true, 64, 3, HFont);
		setVJ(curElement, 0);
		setAdminComponent(adminHanViet, 1, 0, 1, 1, gBagLayout, gBag, curElement);
		// StrokeMinor
		setAdminComponent(adminHanViet, 2, 0, 1, 1, gBagLayout, gBag, label[1]);
		curElement= new VJTextField(10, true, 64, 2, HFont);
		setVJ(curElement, 1);
		setAdminComponent(adminHanViet, 3, 0, 1, 1, gBagLayout, gBag, curElement);
		// StrokeTotal
		setAdminComponent(adminHanViet, 4, 0, 1, 1, gBagLayout, gBag, label[2]);
		curElement= new VJTextField(10, true, 64, 2, HFont);
		setVJ(curElement, 2);
		setAdminComponent(adminHanViet, 5, 0, 1, 1, gBagLayout, gBag, curElement);
		// HanViet
		setAdminComponent(adminHanViet, 0, 1, 1, 1, gBagLayout, gBag, label[3]);
		curElement= new VJTextField(50, true, 1, 50, HFont);
		setVJ(curElement, 3);
		setAdminComponent(adminHanViet, 1, 1, 2, 1, gBagLayout, gBag, curElement);
		// PinYin
		setAdminComponent(adminHanViet, 3, 1, 1, 1, gBagLayout, gBag, label[4]);
		curElement= new VJTextField(50, true, 1, 50, HFont);
		setVJ(curElement, 4);
		setAdminComponent(adminHanViet, 4, 1, 2, 1, gBagLayout, gBag, curElement);
		// Variantic
		setAdminComponent(adminHanViet, 0, 2, 1, 1, gBagLayout, gBag, label[5]);
		curElement= new VJTextField(10, true, 1, 4, HFont);
		setVJ(curElement, 5);
		setAdminComponent(adminHanViet, 1, 2, 2, 1, gBagLayout, gBag, curElement);
		// Simple
		setAdminComponent(adminHanViet, 3, 2, 1, 1, gBagLayout, gBag, label[6]);
		curElement= new VJTextField(10, true, 1, 2, HFont);
		setVJ(curElement, 6);
		setAdminComponent(adminHanViet, 4, 2, 2, 1, gBagLayout, gBag, curElement);
		// Definition
		label[7].setHorizontalAlignment(JLabel.LEFT);
		setAdminComponent(adminHanViet, 0, 3, 1, 1, gBagLayout, gBag, label[7]);

		JPanel definition= new JPanel(false);
		definition.setLayout(new GridLayout(1,1));
		editDef= new VJTextArea(6, 6, HFont);
		editDef.setFocusable(true);
		editDef.setLineWrap(true);
		editDef.setWrapStyleWord(true);
		editDef.setBackground(new Color(0xffff99));
		JScrollPane scroll= new JScrollPane(editDef,
				JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
				JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		scroll.setBorder(BorderFactory.createLoweredBevelBorder());
		definition.add(scroll);

		JPanel buttons= new JPanel(false);
		buttons.setLayout(new FlowLayout(FlowLayout.CENTER, 30, 5));

		String[] buttonString= {
			" Database Info ",
			" Xóa bỏ chữ ",
			" Cập nhật dữ kiện ",
		};
		JButton curButton;
		for(int i= 0; i < buttonString.length; i++) {
			curButton= new JButton( buttonString[i] );
			// Only Info starts enabled; fillUniHan enables Delete and Save once a record or the
			// entry form is shown.
			curButton.setEnabled(i==0);
			curButton.setBorder(BorderFactory.createRaisedBevelBorder());
			curButton.addActionListener(this);
			switch(i) {
			case 0: aInfo= curButton; break;
			case 1: aDelete= curButton; break;
			case 2: aSave= curButton; break;
			}
			buttons.add(curButton);
		}

		adminPanel= new JPanel(false);
		adminPanel.setBorder(BorderFactory.createLoweredBevelBorder());
		adminPanel.setLayout(new BorderLayout());
		adminPanel.add(adminHanViet, BorderLayout.NORTH);
		adminPanel.add(definition, BorderLayout.CENTER);
		adminPanel.add(buttons, BorderLayout.SOUTH);

		// The panel is added after the window is already laid out, so validate is needed to lay it
		// out again.
		mainPanel.add(adminPanel, BorderLayout.SOUTH);
		validate();
	}

	private String outChar(int unicode) {
		// Decimal NCR: 36234 becomes "&#36234;".
		return "&#"+unicode+';';
	}
}
