package com.lormemex.zsqdlb.util;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class RegexUtil {

    /** Every match of regex in text, in order. */
    public static String[] matchAll(String text, String regex) {
        List<String> found = new ArrayList<>();
        // Each call compiles the pattern again. An invalid regex throws PatternSyntaxException
        // before any search runs.
        Matcher matcher = Pattern.compile(regex).matcher(text);
        while (matcher.find()) {
            found.add(matcher.group());
        }
        // With no match the result is an empty array, never null.
        return found.toArray(new String[0]);
    }
}
