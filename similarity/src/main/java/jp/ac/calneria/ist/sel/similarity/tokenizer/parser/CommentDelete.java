/*
 * Removes line comments and block comments from source text in one pass over its characters, while
 * copying string and character literals unchanged so that comment markers inside quotes survive. A
 * ParseState value carried from one character to the next decides whether each character is
 * appended to the output buffer or dropped.
 */
package jp.ac.calneria.ist.sel.similarity.tokenizer.parser;

public class CommentDelete {
    /**
     * States of the scanner: outside any construct, inside a line comment, inside a block comment,
     * inside a double-quoted literal or inside a single-quoted literal.
     */
    private enum ParseState {
        _NON_STAT, _LINE_COMMENT, _BLOCK_COMMENT, _DOUBLE_QUAT, _SINGLE_QUAT
    }

    public static String deleteComments(final String src) {

        ParseState state = ParseState._NON_STAT;
        final StringBuffer buf = new StringBuffer();

        for (int i = 0; i < src.length(); ++i) {
            assert state.equals(ParseState._NON_STAT) || (i > 0);
            final char ch = src.charAt(i);
            switch (state) {
            case _NON_STAT:
                if ((i < src.length() - 1) && (ch == '/')
                        && (src.charAt(i + 1) == '/')) {
                    state = ParseState._LINE_COMMENT;
                } else if ((i < src.length() - 1) && (ch == '/')
                        && (src.charAt(i + 1) == '*')) {
                    state = ParseState._BLOCK_COMMENT;
                } else if (ch == '"') {
                    state = ParseState._DOUBLE_QUAT;
                    buf.append(ch);
                } else if (ch == '\'') {
                    state = ParseState._SINGLE_QUAT;
                    buf.append(ch);
                } else {
                    buf.append(ch);
                }
                break;
            case _LINE_COMMENT:
                // The newline that ends a line comment is dropped as well, so "x//c\ny" becomes
                // "xy".
                if ((i < src.length()) && (ch == '\n')) {
                    state = ParseState._NON_STAT;
                }
                break;
            case _BLOCK_COMMENT:
                if ((i < src.length() - 1) && (ch == '*')
                        && (src.charAt(i + 1) == '/')) {
                    // Skips the closing slash so it is not copied as ordinary text.
                    ++i;
                    state = ParseState._NON_STAT;
                }
                break;
            case _DOUBLE_QUAT: {
                if (ch == '"') {
                    // count the backslashes in front of the quote; an even number means it closes the literal
                    int j = 1;
                    for (char backSlash = src.charAt(i - j); backSlash == '\\'; backSlash = src
                            .charAt(i - j)) {
                        ++j;
                    }
                    // For a quote written as \", the loop stops with j equal to 2, so the quote is
                    // escaped and the literal continues.
                    if (j % 2 == 1) {
                        state = ParseState._NON_STAT;
                    }
                }
                buf.append(ch);
                break;
            }

            case _SINGLE_QUAT: {
                if (ch == '\'') {
                    // count the backslashes in front of the quote; an even number means it closes the literal
                    int j = 1;
                    for (char backSlash = src.charAt(i - j); backSlash == '\\'; backSlash = src
                            .charAt(i - j)) {
                        ++j;
                    }
                    if (j % 2 == 1) {
                        state = ParseState._NON_STAT;
                    }
                }
                buf.append(ch);
                break;
            }
            }
        }
        return buf.toString();
    }
}
