package com.lormemex.zsqdlb.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class StringUtilTest {

    /** A '$' in the replacement is put in as typed, whether it is short (the regex path) or longer (the literal path). */
    @Test(timeout = 5000)
    public void replaceKeepsDollarLiteral() {
        // In a regex replacement "$1" names group 1; here it must come out as typed.
        assertEquals("$1", StringUtil.replace("x", "x", "$1"));
        assertEquals("$aaaaa", StringUtil.replace("a", "a", "$aaaaa"));
    }
}
