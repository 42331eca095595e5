package com.xk72.lang;

import java.util.Iterator;

/**
 * Returns every element of the first iterator, then those of the second, and sends remove to
 * whichever iterator supplied the last element.
 */
public class ChainedIterator<T> implements Iterator<T> {

	private Iterator<T> firstIterator;
	private Iterator<T> secondIterator;
	
	/**
	 * Records which iterator next() last drew from. It starts true, so a remove() before any
	 * next() goes to the first iterator.
	 */
	private boolean lastIsA;
	
	public ChainedIterator(Iterator<T> firstIterator, Iterator<T> secondIterator) {
		this.firstIterator = firstIterator;
		this.secondIterator = secondIterator;
		
		lastIsA = true;
	}
	
	public boolean hasNext() {
		return firstIterator.hasNext() || secondIterator.hasNext();
	}

	public T next() {
		if (firstIterator.hasNext()) {
			lastIsA = true;
			return firstIterator.next();
		}
		lastIsA = false;
		// Once both iterators are exhausted, this throws whatever the second iterator's next()
		// throws.
		return secondIterator.next();
	}

	public void remove() {
		if (lastIsA) {
			firstIterator.remove();
		} else {
			secondIterator.remove();
		}
	}
}
