package com.xk72.lang;

import java.util.Arrays;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Interns strings into a named pool of at most maxSize entries, kept as a sorted array and
 * searched by binary search. Lookups read the array without locking. A miss takes the object's
 * lock, searches again, and replaces the array with a copy that has the string inserted in sorted
 * position. Once the pool is full, new strings are either passed to String.intern() or returned
 * unchanged, and a warning is logged once.
 */
public class InternGroup {

	private static final Logger log = LoggerFactory.getLogger(InternGroup.class);
	
	private final String name;
	/**
	 * With maxSize 0 nothing is ever pooled and every call takes the fallback branch.
	 */
	private final int maxSize;
	
	private boolean useStandardIntern;
	private boolean loggedMaxSize;
	
	private String[] interned;
	
	public InternGroup(String name, int maxSize) {
		this(name, maxSize, true);
	}
	
	public InternGroup(String name, int maxSize, boolean useStandardIntern) {
		this.name = name;
		this.maxSize = maxSize;
		this.useStandardIntern = useStandardIntern;
		
		interned = new String[0];
	}
	
	public String intern(String s) {
		// A null input returns null without touching the pool.
		if (s == null) {
			return null;
		}
		String[] arr = interned;
		int index = Arrays.binarySearch(arr, s);
		if (index >= 0) {
			return arr[index];
		} else if (interned.length >= maxSize) {
			if (!loggedMaxSize) {
				loggedMaxSize = true;
				if (useStandardIntern) {
					log.warn("Intern group \"" + name + "\" full, falling back to using standard intern()");
				} else {
					log.warn("Intern group \"" + name + "\" full, falling back to no interning");
				}
			}
			return (useStandardIntern ? s.intern() : s);
		} else synchronized (this) {
			arr = interned;
			index = Arrays.binarySearch(arr, s);
			if (index >= 0) {
				return arr[index];
			} else {
				// binarySearch returns -(insertion point) - 1 on a miss. For ["a", "c"] and "b" it
				// returns -2, so insertPosn is 1.
				int insertPosn = -(index + 1);
				if (useStandardIntern) {
					// With standard interning on, the pooled instance is the JVM-interned one, so
					// both paths hand out the same object.
					s = s.intern();
				}
				String[] newArr = new String[arr.length + 1];
				System.arraycopy(arr, 0, newArr, 0, insertPosn);
				newArr[insertPosn] = s;
				System.arraycopy(arr, insertPosn, newArr, insertPosn + 1, arr.length - insertPosn);
				
				interned = newArr;
				
				return s;
			}
		}
	}
	
	public int size() {
		return interned.length;
	}
}
