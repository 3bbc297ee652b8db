/*
 * String helpers that report misses with -1 or "" instead of throwing for out-of-range positions
 * or empty arguments. left, right and mid treat null as empty and clamp lengths, and the other
 * extractors are built on them and on indexOf and lastIndexOf. replace picks a regex path or a
 * literal path depending on the replacement, and splitBetween feeds a wrapped string to a
 * lookaround pattern.
 */
package com.lormemex.zsqdlb.util;

import java.util.regex.Matcher;

public final class StringUtil {

    public static int indexOf(String s, String s2, int i) {
        if (i < 0 || i > s.length() ||
                "".equals(s) || "".equals(s2)) {
            return -1;
        }
        return s.indexOf(s2, i);
    }

    public static int lastIndexOf(String s, String s2, int i) {
        if (i < 0 || i > s.length() ||
                "".equals(s) || "".equals(s2)) {
            return -1;
        }
        return s.lastIndexOf(s2, i);
    }

    public static String left(String s, int size) {
        if (s == null) {
            s = "";
        }
        if ("".equals(s) || size <= 0) {
            return "";
        }
        if (size > s.length()) {
            return s;
        }
        return s.substring(0, size);
    }

    public static String right(String s, int size) {
        if (s == null) {
            s = "";
        }
        if ("".equals(s) || size <= 0) {
            return "";
        }
        if (size > s.length()) {
            return s;
        }
        // Keeps the last size characters; TimeUtil pads with this, so right("0" + "7", 2) is "07"
        // and right("0" + "12", 2) is "12".
        return s.substring(s.length() - size, s.length());
    }

    public static String mid(String str, int pos, int len) {
        if (str == null) {
            str = "";
        }
        if ("".equals(str)
                || pos < 0
                || len <= 0
                || pos > str.length()) {
            return "";
        }

        // pos is zero-based and the end is clipped: mid("hello", 3, 10) gives "lo", and a pos
        // equal to the length gives "".
        int _pos = pos + len;
        if (_pos > str.length()) {
            _pos = str.length();
        }
        return str.substring(pos, _pos);
    }

    public static String trimTrailingNewlines(String content) {
        int length = 0;

        char[] cs = content.toCharArray();
        int index = cs.length - 1;
        // Counts '\n' characters back from the end and stops at the first other character.
        for (int i = index; i > 0; i--) {
            if (cs[i] == '\n') {
                length++;
            } else {
                break;
            }
        }
        if (length > 0) {
            content = new String(cs, 0, cs.length - length);
        }
        return content;
    }

    // Replaces without regex, so '$' in the replacement stays literal.
    private static String replaceLiteral(String source, String replacestr, String replace) {
        int length = replacestr.length();
        if (source.indexOf(replacestr) >= 0) {
            int from = 0;
            // Each pass searches after the last replacement, so text created by a replacement is
            // not replaced again.
            while (source.indexOf(replacestr, from) >= 0) {
                int len = source.length();
                // A match at the start is handled separately.
                if (source.indexOf(replacestr, from) == 0) {
                    source = replace + source.substring(length, len);
                    // Example: replacing "X" with "$yy$yy" in "XaX" first gives "$yy$yyaX" with
                    // from at 6, so the next match is found at 7, after the inserted text.
                    from = replace.length();
                    continue;
                }
                int index = source.indexOf(replacestr, from);
                source = source.substring(0, index) + replace + source.substring(index + length, len);
                from = index + replace.length();
            }
        }
        return source;
    }

    public static String replace(String s, String replace, String replacement) {
        // Only a replacement longer than five characters that contains '$' takes the literal path,
        // which skips the null and empty checks below.
        if (replacement.contains("$") && replacement.length() > 5) {
            return replaceLiteral(s, replace, replacement);
        }
        if (s == null) {
            s = "";
        }
        if ("".equals(replace) || "".equals(s)) {
            // An empty source or an empty search string returns "" rather than s.
            return "";
        }
        return s.replaceAll("\\Q" + replace + "\\E", Matcher.quoteReplacement(replacement));
    }

    public static String[] splitBetween(String s, String sp) {
        if ("".equals(sp) || "".equals(s)) {
            return new String[0];
        }
        if (sp.equals("\n")) {
            // For a newline separator, carriage returns are removed first, so "\r\n" text splits
            // into lines without a trailing '\r'.
            s = replace(s, "\r", "");
        }
        // Wraps s in separators, leaving off the closing one when s already ends with sp, so "a,b"
        // with "," becomes ",a,b," and each field sits between two separators.
        if (StringUtil.right(s, sp.length()).equals(sp)) {
            return regexBetween(sp + s, sp, sp);
        } else {
            return regexBetween(sp + s + sp, sp, sp);
        }
    }

    private static String[] regexBetween(String s, String s2, String s3) {
        if ("".equals(s) || "".equals(s2) || "".equals(s3)) {
            return new String[0];
        }
        // The lookarounds keep separators out of each match, and the lazy .*? stops at the next
        // separator: ",a,,b," matches "a", an empty string, then "b". '.' does not match line
        // breaks, so a field spanning a newline is not matched.
        return RegexUtil.matchAll(s, "(?<=\\Q" + s2 + "\\E).*?(?=\\Q" + s3 + "\\E)");
    }

    public static String substringBetween(String source, String sp1, String sp2) {
        if (source == null) {
            source = "";
        }
        int start = StringUtil.indexOf(source, sp1, 0) + sp1.length();
        if (StringUtil.indexOf(source, sp1, 0) == -1) {
            return "";
        }
        // Example: ("k=[v];", "[", "]") finds '[' at 2, so start is 3, ']' is at 4 and mid returns
        // "v"; a missing or empty sp2 returns "".
        int end = StringUtil.indexOf(source, sp2, start);
        if (StringUtil.indexOf(source, sp2, start) != -1 && start <= end) {
            return StringUtil.mid(source, start, end - start);
        }
        return "";
    }

    public static String substringAfterLast(String str, String separator) {
        // Without a separator, lastIndexOf gives -1, so start is 0 and the whole string is kept.
        int last = StringUtil.lastIndexOf(str, separator, str.length());
        int start = last == -1 ? 0 : last + separator.length();
        int end = str.length();
        // Example: ("a/b/c", "/") finds the last '/' at 3, so start is 4 and right keeps 1
        // character, "c".
        return StringUtil.right(str, end - start);
    }

    public static String substringBefore(String str, String separator) {
        int end = StringUtil.indexOf(str, separator, 0);
        // A missing separator gives -1 and a separator at 0 gives 0, and left returns "" for both;
        // ("a=b", "=") gives "a".
        return StringUtil.left(str, end);
    }

    public static String randomAlnum(int length) {
        String charset = "0123456789QWERTYUIOPASDFGHJKLZXCVBNM";
        String result = "";
        while (result.length() < length) {
            double d = Math.random();
            double d2 = (double) charset.length();
            Double.isNaN(d2);
            // Math.random lies in [0, 1), so the index runs from 0 to 35 over the 36 digits and
            // capital letters, and mid takes one character; a length of 0 or less returns "".
            result += StringUtil.mid(charset, (int) (d * d2 + 0.0D), 1);
        }
        return result;
    }
}
