/*
 * Formats numbers, decimals and dates as Brazilian Portuguese text, builds styled spans for
 * struck-out and asterisk-marked text, and offers case conversion, substring matching,
 * null-tolerant equality and accent stripping. The Date and String dateFormat overloads all funnel
 * into one private formatter; string inputs are first parsed through Dates, and these overloads
 * catch any exception and return an empty string. That formatter either builds relative or
 * spelled-out forms, using Dates.now(), Dates.yesterday() and resources from
 * Singleton.getContext(), or picks a SimpleDateFormat pattern for each Enums.DateFormat value. All
 * methods are static and share no state.
 */
package com.zaltafen.utilities;

import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;
import android.text.style.StrikethroughSpan;
import android.text.style.SuperscriptSpan;

import com.zaltafen.app.R;
import com.zaltafen.enumerators.Enums;
import com.zaltafen.objects.Singleton;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class Texts {

    /**
     * Lowercases the whole string, then uppercases the first letter after each whitespace, period
     * or apostrophe, so "ab.cd ef" becomes "Ab.Cd Ef".
     */
    static public String capitalize(String s) {
        char[] ca = s.toLowerCase().toCharArray();
        boolean capitalize = false;
        // Non-letter characters other than the three separators leave the flag unchanged, so the
        // next letter in the same segment is still the one that gets uppercased.
        for (int i = 0; i < ca.length; i++) {
            if (!capitalize && Character.isLetter(ca[i])) {
                ca[i] = Character.toUpperCase(ca[i]);
                capitalize = true;
            } else if (Character.isWhitespace(ca[i]) || ca[i] == '.' || ca[i] == '\'') {
                capitalize = false;
            }
        }
        return String.valueOf(ca);
    }

    /**
     * Only whitespace starts a new word here, unlike capitalize, so "ab.cd ef" becomes "Ab.cd Ef";
     * a null input is returned as null.
     */
    static public String titleCase(String input) {
        if (input == null) {
            return null;
        }

        StringBuilder titleCase = new StringBuilder(input);
        boolean nextTitleCase = true;

        for (int i = 0; i < titleCase.length(); i++) {
            char c = titleCase.charAt(i);

            if (nextTitleCase) {
                if (!Character.isWhitespace(c)) {
                    // Uses title case rather than upper case, which differs only for the few
                    // characters that have a distinct title-case form.
                    titleCase.setCharAt(i, Character.toTitleCase(c));
                    nextTitleCase = false;
                }
            } else {
                if (Character.isWhitespace(c)) {
                    nextTitleCase = true;
                } else {
                    titleCase.setCharAt(i, Character.toLowerCase(c));
                }
            }
        }

        return titleCase.toString();
    }

    static public String numberFormat(double number) {
        // The cast truncates toward zero before formatting, so 3.99 is shown as "3" and -3.99 as
        // "-3".
        return numberFormat((long) number);
    }

    static public String numberFormat(long number) {
        // The pt-BR locale groups thousands with a period, so 1234567 is formatted as "1.234.567".
        return DecimalFormat.getInstance(new Locale("pt", "BR")).format(number);
    }

    static public String numberFormat(int number) {
        return DecimalFormat.getInstance(new Locale("pt", "BR")).format(number);
    }

    static public String decimalFormat(double number) {
        // Always two decimals with a comma separator in pt-BR, so 3.14159 becomes "3,14".
        return String.format(new Locale("pt", "BR"), "%.2f", number);
    }

    static public String decimalFormat(double number, int qt) {
        // Builds the pattern from qt, so qt = 3 gives "%.3f" and 2.5 is shown as "2,500".
        String format = "%." + qt + "f";

        return String.format(new Locale("pt", "BR"), format, number);
    }

    static public String dateFormat(int y , int m , int d){
        // Day and month are zero-padded to two digits, but the year is not, so (123, 3, 7) gives
        // "07/03/123".
        return String.format("%02d", d )+ "/"+String.format("%02d", m )+ "/" + y ;
    }

    static public String dateFormat(Date date) {
        try {
            // The relative form with format None yields the localized "now" or "yesterday" string,
            // or otherwise the day plus the abbreviated month name.
            return dateFormat(date, true, false, Enums.DateFormat.None);
        } catch (Exception e) {
            return "";
        }
    }

    static public String dateFormat(Date date, Enums.DateFormat dateFormat) {
        try {
            return dateFormat(date, false, false, dateFormat);
        } catch (Exception e) {
            return "";
        }
    }

    static public String dateFormat(Date date, boolean useRelativeName, Enums.DateFormat dateFormat) {
        try {
            return dateFormat(date, useRelativeName, false, dateFormat);
        } catch (Exception e) {
            return "";
        }
    }

    static public String dateFormat(String date) {
        try {
            // Tries the "dd/MM/yyyy HH:mm" pattern first and falls back to the default parser in
            // Dates only when that returns null.
            Date _date = Dates.toDate(date, "dd/MM/yyyy HH:mm");
            _date = _date != null ? _date : Dates.toDate(date);
            return dateFormat(_date, true, false, Enums.DateFormat.None);
        } catch (Exception e) {
            return "";
        }
    }

    static public String dateFormat(String date, Enums.DateFormat dateFormat) {
        try {
            Date _date = Dates.toDate(date, "dd/MM/yyyy HH:mm");
            _date = _date != null ? _date : Dates.toDate(date);
            return dateFormat(_date, false, false, dateFormat);
        } catch (Exception e) {
            return "";
        }
    }

    static public String dateFormat(String date, boolean useRelativeName, Enums.DateFormat dateFormat) {
        try {
            Date _date = Dates.toDate(date, "dd/MM/yyyy HH:mm");
            _date = _date != null ? _date : Dates.toDate(date);
            return dateFormat(_date, useRelativeName, false, dateFormat);
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Catches every exception internally and returns whatever ret held at that point, often "", so
     * the declared ParseException is never actually thrown from here.
     */
    static private String dateFormat(Date date, boolean useRelativeName, boolean useTime, Enums.DateFormat dateFormat) throws ParseException {
        String ret = "";
        Date _date = date;
        try {
            if (useRelativeName) {
                Date _now = Dates.now();
                Date _yesterday = Dates.yesterday();

                if (dateFormat == Enums.DateFormat.None) {
                    SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
                    // Formats to "dd/MM/yyyy" and parses back through Dates so that the time of
                    // day is dropped before the exact compareTo checks against now and yesterday.
                    _date = Dates.toDate(sdf.format(date));

                    if (_date.compareTo(_now) == 0) {
                        ret = Singleton.getContext().getString(R.string.date_now);
                    } else if (_date.compareTo(_yesterday) == 0) {
                        ret = Singleton.getContext().getString(R.string.date_yesterday);
                    } else {
                        sdf = new SimpleDateFormat("dd");
                        ret = sdf.format(_date);
                        sdf = new SimpleDateFormat("MMM", new Locale("pt", "BR"));
                        ret += " " + sdf.format(_date);
                    }
                } else if (dateFormat == Enums.DateFormat.Text) {

                    SimpleDateFormat sdf = new SimpleDateFormat("dd");
                    ret = sdf.format(date);
                    sdf = new SimpleDateFormat("MMMM", new Locale("pt", "BR"));
                    // Text form is the day, then "de", then the full month name, with no year.
                    ret += " de " + sdf.format(date);


                } else if (dateFormat == Enums.DateFormat.Medium) {

                    SimpleDateFormat sdf = new SimpleDateFormat("dd");
                    ret = sdf.format(date);
                    sdf = new SimpleDateFormat("MMM", new Locale("pt", "BR"));
                    ret += " " + sdf.format(date);
                    sdf = new SimpleDateFormat("yyyy");
                    ret += " " + sdf.format(date);

                } else if (dateFormat == Enums.DateFormat.Long) {

                    SimpleDateFormat sdf = new SimpleDateFormat("dd");
                    ret = sdf.format(date);
                    sdf = new SimpleDateFormat("MMMM", new Locale("pt", "BR"));
                    ret += " " + sdf.format(date);
                    sdf = new SimpleDateFormat("yyyy");
                    ret += " " + sdf.format(date);

                }

                // Formats _date, which in the None branch is the re-parsed day-only value rather
                // than the original date.
                if (useTime) {
                    SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
                    ret += " " + sdf.format(_date);
                }

            } else {
                // The "dd/MM/yyyy" pattern is kept for any value without a case below; a null
                // dateFormat throws in the switch, and the outer catch turns that into "".
                SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
                switch (dateFormat) {
                    case Hours_Minutes:
                        sdf = new SimpleDateFormat("HH:mm");
                        break;
                    case Month_Long:
                        sdf = new SimpleDateFormat("MMMM", new Locale("pt", "BR"));
                        // Cases that set ret directly skip the final sdf.format step; the others
                        // only choose a pattern.
                        ret = sdf.format(date);
                        break;
                    case Month_Short:
                        sdf = new SimpleDateFormat("MMM", new Locale("pt", "BR"));
                        ret = sdf.format(date);
                        break;
                    case Month_Year:
                        sdf = new SimpleDateFormat("MM/yyyy", new Locale("pt", "BR"));
                        break;
                    case Day_Month_Long:
                        sdf = new SimpleDateFormat("dd MMMM", new Locale("pt", "BR"));
                        // The replace puts "de" between the day and month name, turning "05" plus
                        // a month into "05 de" plus that month.
                        ret = sdf.format(date).replace(" ", " de ");
                        break;
                    case Day_Month:
                        sdf = new SimpleDateFormat("dd/MM");
                        break;
                    case Month_Short_Year:
                        sdf = new SimpleDateFormat("MMM yyyy", new Locale("pt", "BR"));
                        ret = sdf.format(date);
                        // Uppercases only the first character of the abbreviated month and leaves
                        // the year untouched.
                        ret = ret.substring(0, 1).toUpperCase() + ret.substring(1, ret.length());
                        break;
                    case Period:
                        // The branches are tested in order, so any period whose getMinutes() is
                        // under 60 is shown in minutes whatever its hours or days; the last
                        // argument adds the plural "s" only for counts above 1.
                        Dates.Period period = Dates.getPeriod(Dates.now("dd/MM/yyyy HH:mm"), date);

                        if (period.getMinutes() < 60) {
                            ret = Singleton.getContext().getString(R.string.date_period_minutes, period.getMinutes(), period.getMinutes() > 1 ? "s" : "");
                        } else if (period.getHours() < 24) {
                            ret = Singleton.getContext().getString(R.string.date_period_hours, period.getHours(), period.getHours() > 1 ? "s" : "");
                        } else if (period.getDays() > 30) {
                            ret = Singleton.getContext().getString(R.string.date_period_month);
                        } else {
                            ret = Singleton.getContext().getString(R.string.date_period_days, period.getDays(), period.getDays() > 1 ? "s" : "");
                        }
                        break;
                    case Day:
                        sdf = new SimpleDateFormat("dd");
                        break;
                    case Month:
                        sdf = new SimpleDateFormat("MM");
                        break;
                    case Year:
                        sdf = new SimpleDateFormat("yyyy");
                        break;
                    case Year_Short:
                        sdf = new SimpleDateFormat("yy");
                        break;
                    case Long:
                        sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
                        break;
                }

                if (ret == "")
                    ret = sdf.format(date);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * Any invalid mask or null date yields "" instead of an exception.
     */
    static public String dateFormat(Date date, String mask) {
        String ret = "";
        try {
            ret = new SimpleDateFormat(mask).format(date);
        } catch (Exception ex) {
        }
        return ret;
    }


    static public SpannableStringBuilder strike(String text) {
        SpannableStringBuilder spannableBuilder = new SpannableStringBuilder(text);
        // Strikes through the whole text; the exclusive-exclusive flag stops characters inserted
        // at either edge from inheriting the span.
        spannableBuilder.setSpan(new StrikethroughSpan(), 0, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableBuilder;
    }

    /**
     * Only value is lowercased, so entries in array must already be lowercase to match; returns at
     * the first hit and is false for an empty array.
     */
    static public boolean contains(String value, String[] array) {
        for (String s : array) {
            if (value.toLowerCase().contains(s)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Lowercases both sides and checks every entry with no early exit; an empty array yields true.
     */
    static public boolean containsAll(String value, String[] array) {
        boolean ret = true;
        for (String s : array) {
            ret &= value.toLowerCase().contains(s.toLowerCase());
        }
        return ret;
    }

    static public SpannableStringBuilder setAsterisc(String text, boolean begin) {
        text = begin ? "*" + text : text + "*";
        SpannableStringBuilder str = new SpannableStringBuilder(text);
        // The superscript and 0.7 relative size make the marker a small raised asterisk, and the
        // indexOf result is the first asterisk in the combined text.
        int i = text.indexOf("*");
        if (i >= 0) {
            str.setSpan(new SuperscriptSpan(), i, i + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            str.setSpan(new RelativeSizeSpan(0.7f), i, i + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return str;
    }

    /**
     * Builds a styled copy and writes it back into value, replacing its contents. Both branches
     * prepend the asterisk.
     */
    static public void setAsterisc(SpannableStringBuilder value, boolean begin) {
        // Appending value copies its existing spans into the new builder, so earlier styling
        // survives the rewrite.
        SpannableStringBuilder str = new SpannableStringBuilder();
        if (begin) {
            str.append("*");
            str.append(value);
        } else {
            str.append("*");
            str.append(value);
        }

        int i = str.toString().indexOf("*");

        if (i >= 0) {
            str.setSpan(new SuperscriptSpan(), i, i + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            str.setSpan(new RelativeSizeSpan(0.7f), i, i + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        // The method returns nothing, so this in-place replace is how the caller sees the result,
        // spans included.
        value.replace(0, value.length(), str);
    }

    static public boolean equals(String str1, String str2) {
        // Nulls are treated as empty strings, so null equals "" and two nulls are equal.
        str1 = str1 != null ? str1 : "";
        str2 = str2 != null ? str2 : "";
        return str1.compareTo(str2) == 0;
    }

    static public String sanitizer(String input) {
        if (input == "")
            return "";

        // Lowercases first so that only lowercase accented letters need mapping, so "Ação" becomes
        // "acao"; any other character is left as it is.
        String filtered = input.toLowerCase().replaceAll("[àáäãâ]", "a")
                .replaceAll("[èéëê]","e")
                .replaceAll("[ìíïî]","i")
                .replaceAll("[òóöõô]","o")
                .replaceAll("[ùúüû]","u")
                .replaceAll("ç","c")
                .replaceAll("ñ","n");
     return filtered;
    }
}
