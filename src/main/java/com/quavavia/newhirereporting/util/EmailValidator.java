/*
 * Stateless checks for email and password fields. isValidEmail matches a trimmed address against
 * one fixed pattern, and isValidPassword counts how many of four character kinds appear in a long
 * enough password.
 */
package com.quavavia.newhirereporting.util;

import java.util.regex.Pattern;

/**
 * Email and password checks shared by the forms.
 */
public class EmailValidator {

    private static final Pattern EMAIL = Pattern.compile("^[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}$");
    /**
     * Only these fifteen characters count as specials; a space or any other punctuation adds no
     * kind.
     */
    private static final String SPECIALS = "~!@#$%^&*()_-+=";

    public static boolean isValidEmail(String email) {
        // Trims the address before matching, so leading or trailing spaces don't fail a valid
        // address. Null gives false.
        return email != null && EMAIL.matcher(email.trim()).matches();
    }

    /**
     * At least 8 characters with 3 of the 4 kinds: upper case, lower case, digits, and the
     * specials ~!@#$%^&*()_-+=.
     */
    public static boolean isValidPassword(String password) {
        // Null or shorter than 8 characters fails before any counting.
        if (password == null || password.length() < 8) {
            return false;
        }
        boolean upper = false, lower = false, digit = false, special = false;
        // One pass sets a flag for each kind seen. Character.isUpperCase and isLowerCase also
        // accept letters outside ASCII.
        for (char c : password.toCharArray()) {
            upper |= Character.isUpperCase(c);
            lower |= Character.isLowerCase(c);
            digit |= Character.isDigit(c);
            special |= SPECIALS.indexOf(c) >= 0;
        }
        // "Passw0rd" has upper, lower and digit, which is 3 kinds and passes; "password1" has only
        // lower and digit, which is 2 kinds and fails, even though it is long enough.
        int kinds = (upper ? 1 : 0) + (lower ? 1 : 0) + (digit ? 1 : 0) + (special ? 1 : 0);
        return kinds >= 3;
    }
}
