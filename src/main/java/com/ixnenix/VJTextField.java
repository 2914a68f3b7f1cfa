package com.ixnenix;

import java.awt.AWTEvent;
import java.awt.Font;
import java.awt.Toolkit;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.Calendar;
import java.util.StringTokenizer;

import javax.swing.JTextField;
import javax.swing.SwingUtilities;

/**
 * set Vietnamese mode on any JTextField
 */
public class VJTextField extends JTextField
{
	// Validation constants
	public final static int VIETMODE   = 0x0001;
	/**
	 * Flags are ORed together into the mode passed to setAttribute.
	 */
	public final static int CAPFIRST   = 0x0002;
	public final static int CHECKDATE  = 0x0004;
	public final static int CHECKADDR  = 0x0008;
	public final static int CHECKPHONE = 0x0010;
	public final static int CHECKEMPTY = 0x0020;
	public final static int CHECKNUM   = 0x0040;
	public final static int CHECKHEX   = 0x0080;
	public final static int CAPALL     = 0x0100;

	/**
	 * Parallel to newName. oldName[i] becomes newName[i], so both arrays must stay the same length
	 * and order.
	 */
	String[] oldName = {
		"Drive", "South", "North", "East", "West", 
		"Circle", "Court", "Wy", "Avenue", "Place", "Lane", "Street", "Road"
	};

	String[] newName = {
		"Dr", "S", "N", "E", "W", 
		"Cir", "Ct", "Way", "Ave", "Pl", "Ln", "St", "Rd"
	};
	
	private int eventID;
	private char lastChar;
	
	// isUnicode = true means Unicode, otherwise ASCII (ANHMINH 1.1)
	private boolean isUnicode = true;
	private boolean vietMode = true;
	private boolean capitalize = false;
	/**
	 * Full mode bit set, tested per check in normalize and processKeyEvent.
	 */
	private int filterMode = 0;
	/**
	 * A typed, uncomposed character is refused once the text reaches this length.
	 */
	private int maxLen = 128;


	public VJTextField()
	{
		super();
		initVietHandler();
	}
	public VJTextField(int columns)
	{
		super(columns);
		initVietHandler();
	}
	public VJTextField(String s)
	{
		super(s);
		initVietHandler();
	}
	public VJTextField(String s, int columns)
	{
		super(s, columns);
		initVietHandler();
	}
	public VJTextField(int columns, boolean bUnicode, int mode, int len)
	{
		super(columns);
		setAttribute(bUnicode, mode, len);
		// Attributes are set before initVietHandler so that setUnicodeMode picks the font for
		// bUnicode.
		initVietHandler();
	}
	public VJTextField(int columns, boolean bUnicode, int mode, int len, Font f)
	{
		super(columns);
		setAttribute(bUnicode, mode, len);
		// Skips setUnicodeMode so that the given font is kept.
		setEvents();
		setFont(f);
	}
	public void setAttribute(boolean bUnicode, int mode, int len)
	{
		isUnicode = bUnicode;
		vietMode = (mode & VIETMODE) != 0;

		// must convert to UPCASE before VIETMODE
		capitalize = (mode & CAPALL) != 0; 
		filterMode = mode;
		maxLen = len;
	}
	private void initVietHandler()
	{
		setEvents();
		setUnicodeMode(isUnicode);
	}
	private void setEvents()
	{
		lastChar = ' ';
		
		// Microsoft VM: handle KEY_PRESSED instead of KEY_TYPED
		if (System.getProperty("java.vendor").startsWith("Microsoft")) {
			eventID = KeyEvent.KEY_PRESSED;
		}
		else {
			eventID = KeyEvent.KEY_TYPED;
		}
		enableEvents(AWTEvent.KEY_EVENT_MASK | AWTEvent.MOUSE_EVENT_MASK | AWTEvent.FOCUS_EVENT_MASK);
	}
	/**
	 * set VA to AM1.1 or Unicode input mode
	 * @param bUnicode set to true will use Unicode, otherwise ASCII (AnhMinh1.1)
	 */
	public void setUnicodeMode(boolean bUnicode)
	{
		isUnicode = bUnicode;
		String fontName;
		if (bUnicode)
			fontName = "Tahoma";
		else
			fontName = "\u00c1nhMinh 1.1";
		
		Font f = new Font(fontName, Font.PLAIN, 12);
		setFont(f);
	}
	/**
	 * Process MouseEvent - in case moving away cursor.
	 */
	public void processMouseEvent(MouseEvent me)
	{
		if (me.getID() == MouseEvent.MOUSE_PRESSED)
			lastChar = ' ';	
		super.processMouseEvent(me);
	}
	/**
	 * Validate the data
	 */
	public boolean validation()
	{
		// On failure, normalize has already beeped and the text is left unchanged.
		String oldString = getText();
		String newString = normalize(oldString);
		
		if (newString != null) 
		{
			// Corrected. Modify component text if needed
			if (!newString.equals(oldString)) {
				setText(newString);
			}
			return true;
		}
		// Failed. Do not modify component's original text
		return false;
	}
	private String normalize()
	{
		String s = getText();
		return normalize(s);
	}
	/**
	 * Checks run in this order, and a null from any of them means rejection and stops the later
	 * checks. s must not be null.
	 */
	private String normalize(String s)
	{
		// not allow empty string
		if ((filterMode & CHECKEMPTY) != 0) {
			if (s.trim().length() == 0)
				s = null;
		}
		// check number
		if (s != null) {
			if ((filterMode & CHECKNUM) != 0) {
				s = NumVerifier(s);
			}
		}
		// check date
		if (s != null) {
			if ((filterMode & CHECKDATE) != 0) {
				s = DateVerifier(s);
			}
		}
		// check phone
		if (s != null) {
			if ((filterMode & CHECKPHONE) != 0) {
				s = PhoneVerifier(s);
			}
		}
		if (s != null) 
		{
			// must upcase first
			if ((filterMode & CAPFIRST) != 0) {
				// Capitalization runs before address shortening.
				s = VietText.upcaseFirst(s, isUnicode);
			}
			// address
			if ((filterMode & CHECKADDR) != 0) {
				s = AddressVerifier(s);
			}
		}
		else {
			Toolkit.getDefaultToolkit().beep();
		}
		return s;
	}
	/**
	 * Process FocusEvent - in case moving focus.
	 */
	public void processFocusEvent(FocusEvent fe)
	{
		if (fe.getID() == FocusEvent.FOCUS_GAINED)
		{
			lastChar = ' ';	
		}
		else if (fe.getID() == FocusEvent.FOCUS_LOST)
		{
			String oldString = getText();
			String newString = normalize(oldString);
			// form filled ?
			if (newString != null) 
			{
				// Corrected. Modify component text if needed
				if (!newString.equals(oldString)) {
					setText(newString);
				}
			}
			else {
				// Deferred until this focus change has finished, then the text is selected and
				// focus is pulled back.
				SwingUtilities.invokeLater(new VJTextFocus(this));
			}
		}			
		super.processFocusEvent(fe);
	}
	/**
	 * processKeyEvent
	 * @param ke a KeyEvent
	 */	
	public void processKeyEvent(KeyEvent ke)
	{
		// process correct event only
		if (ke.getID() == eventID)
		{
			// Translate key to char
			char oldChar = ke.getKeyChar();
			
			// process character key only
			if (oldChar > 0)
			{
				// numeric/hex filtered keys skip Vietnamese composition
				boolean allowViet = true;
				// In numeric mode only digits and backspace get through. Digits bypass Vietnamese
				// composition.
				if ((filterMode & CHECKNUM) != 0) 
				{
					if (oldChar != KeyEvent.VK_BACK_SPACE)
					{
						if (oldChar < '0' || oldChar > '9') {
							ke.consume();
							Toolkit.getDefaultToolkit().beep();
							return;
						}
						allowViet = false;
					}
				}
				if ((filterMode & CHECKHEX) != 0) 
				{
					if (oldChar != KeyEvent.VK_BACK_SPACE)
					{
						char upChar = Character.toUpperCase(oldChar);
						// && binds tighter than ||, so this accepts 0-9, A-F and a-f and rejects
						// everything else.
						if (upChar < '0' || upChar > '9' && upChar < 'A' || upChar > 'F') {
							ke.consume();
							Toolkit.getDefaultToolkit().beep();
							return;
						}
						allowViet = false;
					}
				}
				// Get original string, and convert character if needed
				String strOld = getText();
				
				if (allowViet)
				{
					if (capitalize) {
						oldChar = Character.toUpperCase(oldChar);
						// Changing the event too makes the default insertion use the uppercase
						// character.
						ke.setKeyChar(oldChar);
					}
					// Verify viet character for both VIETMODE and UPPERCASE
					if (vietMode)
						lastChar = VietText.charVIQRtoVIS(lastChar, oldChar);
					else
						lastChar = 0;
				}
				else
				{
					// Zero disables composition for this key.
					lastChar = 0;
				}
				if (lastChar != 0)
				{		
					char newChar = lastChar;
					if (isUnicode)
						newChar = VietText.charVIStoUNI(lastChar);
					
					// Insert the new character, always before the replaced one
					int pos = getCaretPosition();
					String newString = null;
					if (pos > 0) {
						String s1 = strOld.substring(0,pos-1);
						String s2 = strOld.substring(pos);
						newString = s1 + newChar + s2;
					}
					else {
						newString = newChar + strOld;
						pos = 1; // to replace
					}
				
					// Write back to text component 
					setText(newString);
					setCaretPosition(pos);
					ke.consume();
					return;
				}
				else if (oldChar != KeyEvent.VK_BACK_SPACE && strOld.length() >= maxLen)
				{
					ke.consume();
					Toolkit.getDefaultToolkit().beep();
					return;
				}
				lastChar = oldChar;
			}
			else 
			{
				if (ke.getKeyCode() != KeyEvent.VK_SHIFT)
					lastChar = ' ';
			}
		}
		super.processKeyEvent(ke);
	}

    /** 
     * DateVerifier - used to validate and align date MM/DD/YY.
     */
    private String DateVerifier(String s) 
    {
    	// Empty input passes unchanged.
    	int	len = s.length();
    	if (len == 0)
    		return s;

		// Init some vars
		int		num  = 0;
		// Counts the '/' or '-' separators seen. The two kinds are interchangeable, and a third
		// separator rejects the date.
		int		part = 0;
		int		month= 0, day = 0, year = 0;
		char	c;
		
		for (int i=0; i<len; i++)
		{
	    	c = s.charAt(i);
	    	if (c >= '0' && c <= '9') 
	    	{
				// calculate each part
				num = num * 10 + (c - '0');
	    	} 
	    	else 
	    	{
	    		// only digits and separators allowed
				if (c != '/' && c != '-')
					return null;
				// check partial date
				switch ( part )
				{
					case 0: // month
						// An empty part leaves num at 0, which fails this range.
						if (num >= 1 && num <= 12) 
							month=num;
						else
							return null;
						break;

					case 1: // day
						if (num >= 1 && num <= 31)
							day=num;
						else
							return null;
						break;

					case 2: // year
						return null;
				}
				part++;
				num = 0;
	    	}
		}
		// expect two dash, and a year after the second
		if (part != 2 || s.charAt(len-1) == '/' || s.charAt(len-1) == '-')
			return null;
		
		// Two-digit years up to last2Digits are taken as 20xx, and the rest as 19xx. With
		// last2Digits = 24, "05" gives 2005 and "85" gives 1985. Four-digit years pass unchanged.
		int last2Digits = Calendar.getInstance().get(Calendar.YEAR) - 2000;	
		if (num <= last2Digits)
			num += 2000;
		else if (num <= 99) 
			num += 1900;

		// check valid year
		if (num >= 1900 && num <= 2000 + last2Digits + 1)
			year=num;
		else
			return null;
		
		// adjust MM/DD/YYYY with correct number of days
		if ( month == 2 )
		{
			// Setting day to 0 makes the range check below reject it. A 29th is allowed only in a
			// leap year: year % 4 == 0, and not a century unless year % 400 == 0.
			if ( day > 29 )
				day=0;
			else if ( day == 29 && ((year % 4) != 0 || (year % 100 == 0 && year % 400 != 0)) )
				day=0;
		}
		else if ( day == 31 && ( month==4 || month==6 || month==9 || month==11 ) )
			day=0;

		// check valid day
		if (day < 1 || day > 31)
			return null;

		// Correct date MM/DD/YYYY
		String DD = day + "/" + year; 
		// Zero-padded output, so "3/7/05" becomes "03/07/2005".
		if (day < 10) DD = "0" + DD;

		String MM = month + "/" + DD; 
		if (month < 10) MM = "0" + MM;
		
		return MM;
    }
    private String NumVerifier(String s) 
    {
		// digits only
		int	len = s.length();
		// Empty input passes. Otherwise every character must be a digit.
		if (len != 0)
		{		
			char	c;

			for (int i=0; i<len; i++)
			{
	    		c=s.charAt(i);
		    	if (c < '0' || c > '9') 
					return null;
			}
		}
		return s;
    }
    private String PhoneVerifier(String s) 
    {
		// 12 characters: digits, dashes allowed only at positions 3 and 7
		int	len = s.length();
		// Empty input passes. Otherwise exactly 12 characters: digits, with '-' allowed only at
		// index 3 or 7, as in "555-123-4567".
		if (len != 0)
		{		
			if (len != 12)
				return null;
				
			char	c;
			for (int i=0; i<len; i++)
			{
		    	c = s.charAt(i);
		    	if (c == '-') {
		    		if (i != 3 && i != 7)
			    		return null;
		    	}
		    	else if (c < '0' || c > '9') 
		    		return null;
			}
		}
		return s;
    }
    /**
     * Normalize address
     */
    private String AddressVerifier(String s) 
    {
    	int len = s.length();
    	if (len == 0)
    		return s;

		// Commas and periods become spaces. The tokenizer then collapses whitespace, so "12 North
		// Main Street." becomes "12 N Main St".
		s = s.replace(',', ' ').replace('.', ' ');
		
		int listSize = oldName.length;
		StringBuffer sb = new StringBuffer();
		StringTokenizer st = new StringTokenizer(s);
		while (st.hasMoreTokens()) {
			String w = st.nextToken();
			for (int i=0; i<listSize; i++) {
				// Whole-token, case-sensitive match only.
				if (w.equals(oldName[i])) {
					w = newName[i];
					break;
				}
			}
			sb.append(w);
			sb.append(' ');
		}
		// Trims the trailing space added after the last word.
		return sb.toString().trim();
	}
}
