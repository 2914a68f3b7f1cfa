package com.ixnenix;

import java.awt.AWTEvent;
import java.awt.Font;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

import javax.swing.JTextArea;

/**
 * set Vietnamese mode on any JTextArea
 */
public class VJTextArea extends JTextArea 
{
	/**
	 * Key event ID that drives composition: KEY_PRESSED on a Microsoft VM, KEY_TYPED everywhere
	 * else. Events with any other ID pass straight to the superclass.
	 */
	private int eventID;
	/**
	 * Previous raw character, to be combined with the next key. A space means there is nothing to
	 * combine with.
	 */
	private char lastChar;
	
	// isUnicode = true means Unicode, otherwise ASCII (ANHMINH 1.1)
	private boolean isUnicode = true;

	public VJTextArea()
	{
		super();
		initVietHandler();
	}
	public VJTextArea(int rows, int columns)
	{
		super(rows, columns);
		initVietHandler();
	}
	/**
	 * This constructor skips setUnicodeMode so that the given font is not replaced. isUnicode
	 * stays true.
	 */
	public VJTextArea(int rows, int columns, Font f)
	{
		super(rows, columns);
		setEvents();
		setFont(f);
	}	
	public VJTextArea(String s)
	{
		super(s);
		initVietHandler();
	}
	public VJTextArea(String s, int rows, int columns)
	{
		super(s, rows, columns);
		initVietHandler();
	}
	/**
	 * @param bUnicode=true : Unicode, otherwise ASCII (AnhMinh1.1)
	 */
	public VJTextArea(boolean bUnicode, int rows, int columns)
	{
		super(rows, columns);
		// Must be set before initVietHandler so that the matching font is chosen.
		isUnicode = bUnicode;
		initVietHandler();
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
		
		// Both modes use a fixed plain 12-point font.
		Font f = new Font(fontName, Font.PLAIN, 12);
		setFont(f);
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
				// Combine with the previous character into a VIS character, if possible
				lastChar = VietText.charVIQRtoVIS(lastChar, oldChar);
			
				// check VIETNAMESE character
				if (lastChar != 0)
				{
					// Get original string, and convert character if needed
					String t = getText();
					
					char newChar = lastChar;
					if (isUnicode)
						newChar = VietText.charVIStoUNI(lastChar);
					
					// Insert the new character, always before the replaced one
					int pos = getCaretPosition();
					String newString = null;
					if (pos > 0) {
						String s1 = t.substring(0,pos-1);
						String s2 = t.substring(pos);
						newString = s1 + newChar + s2;
					}
					else {
						// With the caret at 0 there is nothing to replace, so the character is
						// prepended and the caret moves to 1.
						newString = newChar + t;
						pos = 1; // to replace
					}
				
					// Write back to text component 
					setText(newString);
					setCaretPosition(pos);
					// Consumed so that the superclass does not also insert the raw key.
					ke.consume();
					return;
				}
				// Remember the raw character as the base for the next combination.
				lastChar = oldChar;
			}
			else 
			{
				// Any other key resets composition, except Shift, so that a shifted key can still
				// combine with the previous character.
				if (ke.getKeyCode() != KeyEvent.VK_SHIFT)
					lastChar = ' ';
			}
		}
		super.processKeyEvent(ke);
	}
	/**
	 * Process MouseEvent - in case moving away cursor.
	 */
	public void processMouseEvent(MouseEvent me)
	{
		// A click may move the caret away from lastChar, so composition restarts.
		if (me.getID() == MouseEvent.MOUSE_PRESSED)
			lastChar = ' ';	
		super.processMouseEvent(me);
	}
	/**
	 * Process FocusEvent - in case moving focus.
	 */
	public void processFocusEvent(FocusEvent fe)
	{
		// Composition restarts after focus returns.
		if (fe.getID() == FocusEvent.FOCUS_GAINED)
			lastChar = ' ';	
		
		super.processFocusEvent(fe);
	}

}
