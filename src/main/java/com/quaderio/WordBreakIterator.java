/*
 * A minimal BreakIterator over a String that treats space, hyphen, newline and tab as break
 * characters. Only next, preceding and the two setText overloads are implemented; the other
 * methods throw. setText must be called first, because isBreakable reads the text and setText
 * resets the cursor that next advances.
 */
package com.quaderio;

import java.text.BreakIterator;
import java.text.CharacterIterator;

public class WordBreakIterator extends BreakIterator {
	private String text;
	private int position, end;

	@Override
	public int current() {
		throw new UnsupportedOperationException();
	}

	@Override
	public int first() {
		throw new UnsupportedOperationException();
	}

	@Override
	public int following(int offset) {
		throw new UnsupportedOperationException();
	}

	@Override
	public CharacterIterator getText() {
		throw new UnsupportedOperationException();
	}

	@Override
	public void setText(String text) {
		this.setTextInternal(text);
	}

	@Override
	public int last() {
		throw new UnsupportedOperationException();
	}

	/**
	 * Returns the index just after a run of break characters. For "ab cd" the first call returns
	 * 3, the next returns 5 (the end), and later calls return -1.
	 */
	@Override
	public int next() {
		while (position < end) {
			if (isBreakable(position)) {
				position++;
				while (position < end) {
					if (isBreakable(position))
						position++;
					else
						return position;
				}
				// A run of break characters reaches the end, so the end is returned and the cursor
				// moves past it, making the next call return -1.
				return position++;
			}
			position++;
		}
		return (position == end) ? position++ : -1;
	}

	@Override
	public int next(int offset) {
		throw new UnsupportedOperationException();
	}

	/**
	 * Returns the nearest break-character index at or below offset, or offset itself if there is
	 * none. For "ab cd", preceding(4) gives 2, the index of the space itself, unlike next.
	 */
	@Override
	public int preceding(int offset) {
		if (offset >= end)
			return end;

		if (isBreakable(offset))
			return offset;

		for (int k = offset; k >= 0; k--) {
			if (isBreakable(k)) {
				for (int j = k; j >= 0; j--) {
					if (isBreakable(j))
						return j;
				}
				return k;
			}
		}
		return offset;
	}

	@Override
	public int previous() {
		throw new UnsupportedOperationException();
	}

	@Override
	public void setText(CharacterIterator newText) {
		// Copies the characters into a String, since the scan works on a String.
		StringBuilder sb = new StringBuilder();
		for (char c = newText.first(); c != CharacterIterator.DONE; c = newText.next())
			sb.append(c);
		this.setTextInternal(sb.toString());
	}

	private boolean isBreakable(int pos) {
		char ch = text.charAt(pos);
		return ch == ' ' || ch == '-' || ch == '\n' || ch == '\t';
	}

	private void setTextInternal(String str) {
		this.text = str;
		this.position = 0;
		this.end = str.length();
	}

}
