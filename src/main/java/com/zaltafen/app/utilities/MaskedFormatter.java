package com.zaltafen.app.utilities;

import java.text.ParseException;

/**
 * Formats a value through a text mask such as "###.###.###-##" (CPF), "(##) #####-####" (phone)
 * or "#####-###" (CEP). Mask characters: # a digit, A a letter or digit, ? a letter, U a letter
 * shown upper case, L a letter shown lower case, H a hexadecimal digit, * any character, ' shows
 * the next character literally. Any other character is a literal. With literals included (the
 * default) the value already holds the literals; without, it holds only the characters that fill
 * the mask and the literals are added.
 */
public class MaskedFormatter {

    /**
     * An empty mask returns the value unchanged.
     */
    private String mask = "";
    private boolean literalsIncluded = true;

    public MaskedFormatter() {
    }

    public MaskedFormatter(String mask) {
        this.mask = mask;
    }

    public void setLiteralsIncluded(boolean literalsIncluded) {
        this.literalsIncluded = literalsIncluded;
    }

    /**
     * The value laid out in the mask; an empty mask leaves it as it is. Throws when the value
     * does not fit the mask, e.g. a letter where a digit goes or too few characters.
     */
    public String valueToString(Object value) throws ParseException {
        // A null value is formatted as empty text.
        String text = value == null ? "" : value.toString();
        if (mask.isEmpty())
            return text;

        StringBuilder result = new StringBuilder();
        // index walks the value while i walks the mask; they differ when literals are not
        // included.
        int index = 0;
        for (int i = 0; i < mask.length(); i++) {
            char m = mask.charAt(i);
            boolean literal = !isPlaceholder(m);
            // A quote makes the next mask character literal, even a placeholder. A trailing quote
            // is dropped.
            if (m == '\'') {
                i++;
                if (i >= mask.length())
                    break;
                m = mask.charAt(i);
                literal = true;
            }
            if (literal) {
                // For example, with "###.###.###-##", "123.456.789-01" fits when literals are
                // included. When they are not, "12345678901" gives the same result.
                if (literalsIncluded) {
                    if (index >= text.length() || text.charAt(index) != m)
                        throw new ParseException("Literal '" + m + "' expected", index);
                    index++;
                }
                result.append(m);
            } else {
                if (index >= text.length())
                    throw new ParseException("Value too short for the mask", index);
                result.append(convert(m, text.charAt(index), index));
                index++;
            }
        }
        // Extra characters are an error, not cut off.
        if (index < text.length())
            throw new ParseException("Value too long for the mask", index);
        return result.toString();
    }

    private static boolean isPlaceholder(char m) {
        return "#A?ULH*".indexOf(m) >= 0;
    }

    private static char convert(char m, char c, int index) throws ParseException {
        boolean valid;
        switch (m) {
            // isDigit accepts any Unicode digit, not only 0-9.
            case '#': valid = Character.isDigit(c); break;
            case 'A': valid = Character.isLetterOrDigit(c); break;
            case '?':
            case 'U':
            case 'L': valid = Character.isLetter(c); break;
            // Accepts 0-9, a-f and A-F; the case is kept.
            case 'H': valid = Character.digit(c, 16) >= 0; break;
            // Reached only by '*', which takes any character.
            default: valid = true; break;
        }
        if (!valid)
            throw new ParseException("Character '" + c + "' does not fit '" + m + "'", index);
        if (m == 'U')
            return Character.toUpperCase(c);
        if (m == 'L')
            return Character.toLowerCase(c);
        return c;
    }
}
