package com.xk72.lang;

/**
 * Picks the singular or plural form of a word for a count. The two-argument form appends s, except
 * that person becomes people, with capitalisation matched by WordUtils.
 */
public class LanguageUtils {

	public static String pluralize(int n, String word) {
		if ("person".equals(word.toLowerCase())) {
			return pluralize(n, word, WordUtils.matchCapitalisation("people", word));
		} else {
			return pluralize(n, word, WordUtils.matchCapitalisation(word + "s", word));
		}
	}
	
	public static String pluralize(int n, String word, String multipleWordForm) {
		// Only exactly 1 is singular, so 0 and negative counts get the plural form.
		if (n == 1) {
			return word;
		} else {
			return multipleWordForm;
		}
	}
}
