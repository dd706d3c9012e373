/*
 * Static helpers for display text: toPersianDigits rewrites a numeric string with Persian digits
 * and thousands commas, getOrdinalWord gives ordinal words from 1 to 39, and getNameById,
 * getIdByName and validateId search the subcategory list in AppConfig. scrambleCode reorders
 * characters of a string using the index lists recentIds and pendingIds, and dpToPx scales by the
 * system display density. AppConfig.loEnabled picks Persian over English wherever a language
 * choice is made; the class only reads AppConfig and never writes to it.
 */
package com.telveto.utils;

import android.content.res.Resources;

public class PersianUtils {
    // English to Persian num
    public static String toPersianDigits(String input) {
        // Builds the result left to right: the integer part with commas, or a lone Persian zero
        // when the value is below 1, then the fraction unless it holds only zeros. For example,
        // 1234.50 gives ۱,۲۳۴.۵۰, 12.00 gives ۱۲ and 0.5 gives ۰.۵.
        StringBuilder builder = new StringBuilder();

        // Null or empty input returns an empty string before parsing, so it never reaches
        // parseDouble.
        if (input == null || input.equals(""))
            return "";

        // parseDouble throws NumberFormatException for text it cannot read as a number; the parsed
        // value is used only to decide which branch renders the integer part.
        double i = Double.parseDouble(input);
        String decimal = "";
        String num = "";

        // Contains decimal
        if (input.indexOf(".") != -1) {
            // Splits at the first point; decimal keeps the point itself, so .50 is later copied
            // through as a literal dot followed by digits.
            int index = input.indexOf(".");
            // Number without decimal
            num = input.substring(0, index);
            // Decimal digits
            decimal = input.substring(index);

            // Checking whether the decimal part contains numbers
            boolean containNumber = false;
            char[] decimalArray = decimal.toCharArray();
            for (char temp : decimalArray) {
                // One nonzero digit keeps the whole fraction, trailing zeros included: .50 stays
                // .50, while .00 is dropped.
                if (temp != '0' && temp != '.') {
                    containNumber = true;
                    break;
                }
            }

            // if decimal don't have any number (just have zero), then remove it
            if (containNumber == false) {
                decimal = "";
            }
        } else {
            num = input;
        }

        char[] inputArray = num.toCharArray();
        int length = inputArray.length;

        // if number is smaller than 1 attach zero sign to left-hand side of digits
        if (i < 1) {
            // Below 1 the integer digits are not converted at all; this single zero takes their
            // place, so 0.75 starts with ۰.
            builder.append('۰');
        }

        // Convert number if it's at least 1 (and separate groups of thousands by comma)
        if (i >= 1) {

            for (int j = 0; j < inputArray.length; j++) {
                // There is no default case here, so characters other than ASCII 0 to 9 in the
                // integer part add nothing, unlike in the fraction loop.
                switch (inputArray[j]) {
                    case '0':
                        builder.append('۰');
                        break;
                    case '1':
                        builder.append('۱');
                        break;
                    case '2':
                        builder.append('۲');
                        break;
                    case '3':
                        builder.append('۳');
                        break;
                    case '4':
                        builder.append('۴');
                        break;
                    case '5':
                        builder.append('۵');
                        break;
                    case '6':
                        builder.append('۶');
                        break;
                    case '7':
                        builder.append('۷');
                        break;
                    case '8':
                        builder.append('۸');
                        break;
                    case '9':
                        builder.append('۹');
                        break;
                }

                // Comma separator (every 3 digits, left-hand side)
                if ((((length - (j + 1)) % 3) == 0) && (length != j + 1)) {
                    // length - (j + 1) is the count of digits still to come, and a comma follows
                    // whenever that count is a positive multiple of three. For 1234567, commas
                    // follow j = 0 and j = 3, giving ۱,۲۳۴,۵۶۷.
                    builder.append(",");
                }
            }
        }

        // Convert decimal part (right side of the decimal point ".")
        inputArray = decimal.toCharArray();
        for (char element : inputArray) {
            switch (element) {
                case '0':
                    builder.append('۰');
                    break;
                case '1':
                    builder.append('۱');
                    break;
                case '2':
                    builder.append('۲');
                    break;
                case '3':
                    builder.append('۳');
                    break;
                case '4':
                    builder.append('۴');
                    break;
                case '5':
                    builder.append('۵');
                    break;
                case '6':
                    builder.append('۶');
                    break;
                case '7':
                    builder.append('۷');
                    break;
                case '8':
                    builder.append('۸');
                    break;
                case '9':
                    builder.append('۹');
                    break;
                default:
                    // The decimal point and any other non-digit are copied unchanged.
                    builder.append(element);
            }
        }

        return builder.toString();
    }

    // get subcategory id by subcategory name (Persian or English name)
    public static int getIdByName(String name) {
        // Linear scan that compares the name against both the Persian and the English name of each
        // subcategory; the first match wins, and no match gives -1.
        for (int i = 0; i < AppConfig.subcategories.size(); ++i) {
            if (AppConfig.subcategories.get(i).getNameFa().equals(name) ||
                    AppConfig.subcategories.get(i).getNameEn().equals(name)) {
                return AppConfig.subcategories.get(i).getId();
            }
        }

        return -1; // not found
    }

    // GET ORDINAL WORD BY NUMBER
    public static String getOrdinalWord(String number) {
        String result = "";

        // Switching on a String throws NullPointerException for null; only the exact strings 1
        // through 39 match, so 0, 40 or 01 return the empty string.
        switch (number) {
            case "1":
                result = (AppConfig.loEnabled) ? "اول" : "first";
                break;

            case "2":
                result = (AppConfig.loEnabled) ? "دوم" : "second";
                break;

            case "3":
                result = (AppConfig.loEnabled) ? "سوم" : "third";
                break;

            case "4":
                result = (AppConfig.loEnabled) ? "چهارم" : "fourth";
                break;

            case "5":
                result = (AppConfig.loEnabled) ? "پنجم" : "fifth";
                break;

            case "6":
                result = (AppConfig.loEnabled) ? "ششم" : "sixth";
                break;

            case "7":
                result = (AppConfig.loEnabled) ? "هفتم" : "seventh";
                break;

            case "8":
                result = (AppConfig.loEnabled) ? "هشتم" : "eighth";
                break;

            case "9":
                result = (AppConfig.loEnabled) ? "نهم" : "ninth";
                break;

            case "10":
                result = (AppConfig.loEnabled) ? "دهم" : "tenth";
                break;

            case "11":
                result = (AppConfig.loEnabled) ? "یازدهم" : "eleventh";
                break;

            case "12":
                result = (AppConfig.loEnabled) ? "دوازدهم" : "twelfth";
                break;

            case "13":
                result = (AppConfig.loEnabled) ? "سیزدهم" : "thirteenth";
                break;

            case "14":
                result = (AppConfig.loEnabled) ? "چهاردهم" : "fourteenth";
                break;

            case "15":
                result = (AppConfig.loEnabled) ? "پانزدهم" : "fifteenth";
                break;

            case "16":
                result = (AppConfig.loEnabled) ? "شانزدهم" : "sixteenth";
                break;

            case "17":
                result = (AppConfig.loEnabled) ? "هفدهم" : "seventeenth";
                break;

            case "18":
                result = (AppConfig.loEnabled) ? "هجدهم" : "eighteenth";
                break;

            case "19":
                result = (AppConfig.loEnabled) ? "نوزدهم" : "nineteenth";
                break;

            case "20":
                result = (AppConfig.loEnabled) ? "بیستم" : "twentieth";
                break;

            case "21":
                result = (AppConfig.loEnabled) ? "بیست و یکم" : "twenty-first";
                break;

            case "22":
                result = (AppConfig.loEnabled) ? "بیست و دوم" : "twenty-second";
                break;

            case "23":
                result = (AppConfig.loEnabled) ? "بیست و سوم" : "twenty-third";
                break;

            case "24":
                result = (AppConfig.loEnabled) ? "بیست و چهارم" : "twenty-fourth";
                break;

            case "25":
                result = (AppConfig.loEnabled) ? "بیست و پنجم" : "twenty-fifth";
                break;

            case "26":
                result = (AppConfig.loEnabled) ? "بیست و ششم" : "twenty-sixth";
                break;

            case "27":
                result = (AppConfig.loEnabled) ? "بیست و هفتم" : "twenty-seventh";
                break;

            case "28":
                result = (AppConfig.loEnabled) ? "بیست و هشتم" : "twenty-eighth";
                break;

            case "29":
                result = (AppConfig.loEnabled) ? "بیست و نهم" : "twenty-ninth";
                break;

            case "30":
                result = (AppConfig.loEnabled) ? "سی ام" : "thirtieth";
                break;

            case "31":
                result = (AppConfig.loEnabled) ? "سی و یکم" : "thirty-first";
                break;

            case "32":
                result = (AppConfig.loEnabled) ? "سی و دوم" : "thirty-second";
                break;

            case "33":
                result = (AppConfig.loEnabled) ? "سی و سوم" : "thirty-third";
                break;

            case "34":
                result = (AppConfig.loEnabled) ? "سی و چهارم" : "thirty-fourth";
                break;

            case "35":
                result = (AppConfig.loEnabled) ? "سی و پنجم" : "thirty-fifth";
                break;

            case "36":
                result = (AppConfig.loEnabled) ? "سی و ششم" : "thirty-sixth";
                break;

            case "37":
                result = (AppConfig.loEnabled) ? "سی و هفتم" : "thirty-seventh";
                break;

            case "38":
                result = (AppConfig.loEnabled) ? "سی و هشتم" : "thirty-eighth";
                break;

            case "39":
                result = (AppConfig.loEnabled) ? "سی و نهم" : "thirty-ninth";
                break;
        }

        return result;
    }

    // Scramble the input (colons removed) by the index tables recentIds and pendingIds
    public static String scrambleCode(String urlEn) {
        StringBuilder scramble = new StringBuilder();
        // Every colon is removed before indexing, so the values in recentIds refer to positions in
        // the colon-free string.
        String sgn = urlEn.replace(":", "");

        AppLogger.log(AppLogger.LogLevel.error, "sgn => " + sgn);

        for (int i = 0; i < AppConfig.recentIds.size(); ++i) {
            // Pairs position i with the entry pendingIds.get(i) steps further on, wrapping past
            // the end by modulo: with four entries, i = 3 and an offset of 2 give k = 5, then 5 %
            // 4 = 1.
            int k = i + AppConfig.pendingIds.get(i);
            if (k >= AppConfig.recentIds.size())
                k %= AppConfig.recentIds.size();

            // Each pass appends two characters, the one at recentIds[i] and the one at
            // recentIds[k], so the result is twice as long as recentIds. pendingIds needs at least
            // as many entries, and every index must lie inside sgn, or the lookup throws.
            scramble.append(sgn.charAt(AppConfig.recentIds.get(i)));
            scramble.append(sgn.charAt(AppConfig.recentIds.get(k)));
        }

        return scramble.toString();
    }

    public static String getNameById(int id) {
        // Returns the first subcategory with this id, named in Persian when AppConfig.loEnabled is
        // set and in English otherwise; no match gives an empty string.
        for (int i = 0; i < AppConfig.subcategories.size(); ++i) {
            if (AppConfig.subcategories.get(i).getId() == id) {
                return AppConfig.loEnabled ? AppConfig.subcategories.get(i).getNameFa() : AppConfig.subcategories.get(i).getNameEn();
            }
        }

        return "";  // not found
    }

    public static int dpToPx(int dp) {
        // Scales by the system-wide display density, not that of any app Context, and the cast
        // truncates: 10 dp at density 2.75 is 27.5, returned as 27.
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density);
    }

    public static int validateId(int id) {
        // Gives back the same id when some subcategory carries it and -1 otherwise, so a caller
        // can test an id and keep it in one step.
        for (int i = 0; i < AppConfig.subcategories.size(); ++i) {
            if (AppConfig.subcategories.get(i).getId() == id) {
                return AppConfig.subcategories.get(i).getId();
            }
        }

        return -1;
    }
}
