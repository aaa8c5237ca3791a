/*
 * Static string helpers: a blank check limited to four whitespace characters and first-letter
 * capitalization. It also keeps per-thread date formatters and an email pattern as constants.
 */
package com.velrinor.factory.util;

import java.text.SimpleDateFormat;
import java.util.regex.Pattern;

public class StringUtil {
	
    /**
     * ThreadLocal gives each thread its own SimpleDateFormat, since one instance is not safe to
     * share across threads.
     */
    private static final ThreadLocal<SimpleDateFormat> monthDayTimeFormat = new ThreadLocal<SimpleDateFormat>() {
        protected SimpleDateFormat createFormat() {
            return new SimpleDateFormat("MM-dd HH:mm");
        }

        @Override
        protected SimpleDateFormat initialValue() {
            return createFormat();
        }
    };

    private static final ThreadLocal<SimpleDateFormat> dateTimeFormat = new ThreadLocal<SimpleDateFormat>() {
        protected SimpleDateFormat createFormat() {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm");
        }

        @Override
        protected SimpleDateFormat initialValue() {
            return createFormat();
        }
    };

    private static final ThreadLocal<SimpleDateFormat> dateFormat = new ThreadLocal<SimpleDateFormat>() {
        protected SimpleDateFormat createFormat() {
            return new SimpleDateFormat("yyyy-MM-dd");
        }

        @Override
        protected SimpleDateFormat initialValue() {
            return createFormat();
        }
    };

	/**
	 * Matches word-character groups joined by -, + or ., then @, then a domain of word groups that
	 * contains at least one dot.
	 */
	private static final Pattern EMAIL_PATTERN = Pattern.compile("\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*");

    /**
     * 判断给定字符串是否空白串。 空白串是指由空格、制表符、回车符、换行符组成的字符串 若输入字符串为null或空字符串，返回true
     *          
     * @param input 输入内容
     * @return 空白串返回true
     */
	public static boolean isBlank(String input) {
        if (input == null || "".equals(input)) {
            return true;
        } else {
            for (int i = 0; i < input.length(); i++) {
                char c = input.charAt(i);
                // Only space, tab, CR and LF count as blank. A string holding a form feed or a
                // non-breaking space returns false.
                if (c != ' ' && c != '\t' && c != '\r' && c != '\n') return false;
            }
        }
        
		return true;
	}

    /**
     * 字符串首字母大写
     * 
     * @param str 输入内容
     */
    public static String capitalize(String str) {
        // A blank string is returned unchanged. Otherwise only the first character is uppercased,
        // so "hello" becomes "Hello" and " hi" keeps its leading space.
        if (!StringUtil.isBlank(str)) {
            String firstStr = str.substring(0, 1).toUpperCase();
            return firstStr + str.substring(1);
        } else
            return str;
    }
}
