/*
 * Provides getLineIterator, which greedily word-wraps text into indented lines, optionally framed
 * as a Javadoc-style comment block, and returns them already collected in a list.
 */
package com.ws.cim.codegen.java;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Helpers for writing source code text.
 */
public class JavaCodeWriterConstants {
	
	/** System dependent character to indicate an end of a line */
	private static final String NEWLINE = System.getProperty("line.separator");
	
	/** The columns that one tab of indentation counts for */
	private static final int TAB_WIDTH = 4;
	
	/**
	 * Word-wraps a text into lines of at most pMaxLen columns, where the words
	 * allow it. A line break in the text starts a new line. Each line is
	 * indented by pTabs tabs and ends with the line separator.
	 * 
	 * @param pText the text
	 * @param pMaxLen the maximum length of a line, indentation included
	 * @param pTabs the number of tabs to indent each line with
	 * @param pComment <b>true</b> to form the lines into one comment block
	 *            (<code>/**</code>, <code> * </code> lines, <code> *&#47;</code>)
	 * @return an iterator over the lines
	 */
	public static Iterator<String> getLineIterator(String pText, int pMaxLen, int pTabs, boolean pComment) {
		String indent = "\t".repeat(pTabs);
		String prefix = indent + (pComment ? " * " : "");
		// Width left for words: with pMaxLen 78, no tabs and a comment, 78 - 0 - 3 = 75, where the
		// 3 is the " * " prefix.
		int width = pMaxLen - pTabs * TAB_WIDTH - (pComment ? 3 : 0);
		ArrayList<String> lines = new ArrayList<String>();
		if (pComment) {
			lines.add(indent + "/**" + NEWLINE);
		}
		for (String paragraph : pText.stripTrailing().split("\n", -1)) {
			StringBuffer line = new StringBuffer();
			for (String word : paragraph.trim().split("\\s+")) {
				// A word moves to a new line only if the line already holds text, so a word longer
				// than the width still stands alone on an overlong line.
				if (line.length() > 0 && line.length() + 1 + word.length() > width) {
					lines.add(prefix + line + NEWLINE);
					line.setLength(0);
				}
				line.append(line.length() > 0 ? " " : "").append(word);
			}
			// An empty paragraph yields one empty word, so in comment mode it becomes the line "
			// *" after stripping.
			lines.add((prefix + line).stripTrailing() + NEWLINE);
		}
		if (pComment) {
			lines.add(indent + " */" + NEWLINE);
		}
		return lines.iterator();
	}
}
