// Stand-in for the database tools library (com.borland.dbtools.common): only what this project calls.
package com.borland.dbtools.common;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/** A text document that takes digits only */
public class NumericFilterDocument extends PlainDocument {
	public void insertString(int offset, String text, AttributeSet a) throws BadLocationException {
		if (text != null && text.chars().allMatch(Character::isDigit)) super.insertString(offset, text, a);
	}
}
