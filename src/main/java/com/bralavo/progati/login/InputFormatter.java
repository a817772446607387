package com.bralavo.progati.login;

/** Masks typed text: an Aadhaar number as xxxx-xxxx-xxxx, a date as dd/MM/yyyy. */
public class InputFormatter {

    public void formatAadhar(StringBuilder builder, CharSequence text) {
        format(builder, text, 14, 4, 9, '-');
    }

    public void formatDate(StringBuilder builder, CharSequence text) {
        format(builder, text, 10, 2, 5, '/');
    }

    /** Rewrites builder from text, cut to max characters, with the separator put in at first and
     * second when the text ends there. */
    private static void format(StringBuilder builder, CharSequence text, int max, int first,
            int second, char separator) {
        builder.setLength(0);
        builder.append(text.length() > max ? text.subSequence(0, max) : text);
        int last = builder.length() - 1;
        if ((last == first || last == second) && builder.charAt(last) != separator) {
            builder.insert(last, separator);
        }
    }
}
