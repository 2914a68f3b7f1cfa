package com.ixnenix;

/*
 * Selects the field's text and returns focus to it.
 */
public class VJTextFocus implements Runnable
{
	VJTextField textField;
	public VJTextFocus(VJTextField e)
	{
		textField=e;
	}
	/**
	 * Selecting all text lets the user retype the rejected value directly.
	 */
	public void run()
	{
		textField.selectAll();
		textField.requestFocus();
	}
}
