package com.xk72.lang;

public class WordUtils {

	/**
	 * Gives <code>word</code> the capitalisation of <code>model</code>: all upper case, an initial capital, or as is.
	 */
	public static String matchCapitalisation(String word, String model) {
		if (model.length() > 1 && model.equals(model.toUpperCase())) {
			return word.toUpperCase();
		} else if (!model.isEmpty() && Character.isUpperCase(model.charAt(0))) {
			return Character.toUpperCase(word.charAt(0)) + word.substring(1);
		}
		return word;
	}
}
