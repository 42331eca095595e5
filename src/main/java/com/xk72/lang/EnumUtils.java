package com.xk72.lang;

import java.util.ArrayList;
import java.util.EnumSet;

/**
 * Builds an EnumSet from constant names, given either separately or as one string split by
 * StringUtils.tokenize. A null or empty string yields an empty set.
 */
public class EnumUtils {

	public static <T extends Enum<T>> EnumSet<T> of(Class<T> klass, String string) {
		if (string != null && !string.isEmpty()) {
			String[] names = StringUtils.tokenize(string);
			return of(klass, names);
		} else {
			return EnumSet.noneOf(klass);
		}
	}
	
	public static <T extends Enum<T>> EnumSet<T> of(Class<T> klass, String... names) {
		
		// EnumSet.copyOf throws IllegalArgumentException for an empty non-EnumSet collection, so
		// no names must be handled separately.
		if (names.length == 0) {
			return EnumSet.noneOf(klass);
		} else {
			ArrayList<T> sets = new ArrayList<T>(names.length);
			for (String name : names) {
				// Names are trimmed and must match exactly. An unknown name makes Enum.valueOf
				// throw IllegalArgumentException, and duplicates collapse in the set.
				sets.add(Enum.valueOf(klass, name.trim()));
			}
			return EnumSet.copyOf(sets);
		}
	}
}
