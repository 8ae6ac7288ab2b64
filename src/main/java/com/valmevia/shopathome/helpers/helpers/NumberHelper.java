package com.valmevia.shopathome.helpers.helpers;

/**
 * Reading numbers from text and writing them as words.
 */
public final class NumberHelper {
    private static final String[] ONES = {"zero", "one", "two", "three", "four", "five", "six", "seven", "eight", "nine", "ten",
            "eleven", "twelve", "thirteen", "fourteen", "fifteen", "sixteen", "seventeen", "eighteen", "nineteen"};
    private static final String[] TENS = {"", "", "twenty", "thirty", "forty", "fifty", "sixty", "seventy", "eighty", "ninety"};
    private static final String[] GROUPS = {"", " thousand", " million", " billion"};

    private NumberHelper() {
    }

    /**
     * @param text         the text to read, surrounding spaces allowed
     * @param defaultValue returned when the text is null or no whole number
     * @return the number in the text, or defaultValue
     */
    public static int parseIntWithDefault(String text, int defaultValue) {
        try {
            return Integer.parseInt(text.trim());
        } catch (NumberFormatException | NullPointerException e) {
            return defaultValue;
        }
    }

    /**
     * Writes the number in English words, lower case and joined by spaces: 1 gives "one", 42
     * gives "forty two", 1200 gives "one thousand two hundred".
     *
     * @param number the number
     * @return the number in words
     */
    public static String convertToFriendlyString(int number) {
        if (number == 0) {
            return ONES[0];
        }

        long remaining = Math.abs((long) number);
        String words = "";
        for (int group = 0; remaining > 0; group++, remaining /= 1000) {
            int hundreds = (int) (remaining % 1000);
            if (hundreds > 0) {
                words = TextHelper.join(" ", convertBelowThousand(hundreds) + GROUPS[group], words);
            }
        }
        return number < 0 ? "minus " + words : words;
    }

    private static String convertBelowThousand(int number) {
        String hundreds = number >= 100 ? ONES[number / 100] + " hundred" : "";
        int rest = number % 100;
        String tens = rest == 0 ? "" : rest < 20 ? ONES[rest] : TextHelper.join(" ", TENS[rest / 10], rest % 10 > 0 ? ONES[rest % 10] : "");
        return TextHelper.join(" ", hundreds, tens);
    }
}
