package com.xk72.util;

import java.util.AbstractCollection;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * Creates a collection that keeps a source collection but locks changes to it, at the same time allowing members of the
 * collection to be transformed. It is best demonstated by showing an example:
 * <p/>
 * <pre><code>
 * Collection<String> stringCollection = ...;
 * LazyTransformedCollection<Integer> transformedCollection = new LazyTransformedCollection<Integer>(stringCollection) {
 * 		protected Integer transform(Object val) {
 *            	try {
 * 				return Integer.parseInt(val.toString());
 * 		} catch (Exception e) {
 * 				return -1;
 *            }
 *    }
 * };
 * </code></pre>
 * <p/>
 * transformedCollection now contains a collection of integer values that are converted from the original string values in
 * the collection by Integer.parseInt(). Since it is lazy, it does not iterate through the source collection elements until
 * the collection is iterated.
 </p>
 */
@SuppressWarnings("unchecked")
public abstract class LazyTransformedCollection<T> extends AbstractCollection<T> implements Collection<T> {
    /**
     * Every iterator of this collection reads the source through this one shared iterator.
     * Transformed values are cached in order, so each element is transformed at most once and
     * later iterators replay the cache before reading on.
     */
    private Collection<?> source;
    private Collection<T> transformed;
    private Iterator<?> sourceIterator;
    private boolean skipNulls;
    private int sourceIteratorCount;

    public LazyTransformedCollection(Collection<?> source) {
        this(source, false);
    }

    public LazyTransformedCollection(Collection<?> source, boolean skipNulls) {
        this.source = source;
        sourceIterator = source.iterator();
        // The source iterator is taken here, so the source must not change after construction.
        transformed = new ArrayList<T>(source.size());
        this.skipNulls = skipNulls;
    }

    /**
     * Transform the specified source object into the type in this collection.
     *
     * @param val The source object
     * @return The transformed object
     */
    protected abstract T transform(Object val);

    @SuppressWarnings("unchecked")
	@Override
    public Iterator<T> iterator() {
        if (!skipNulls)
            return new Iterator<T>() {
                private Iterator<T> transformedIterator = transformed.iterator();

                @Override
                public boolean hasNext() {
                    return (transformedIterator != null && transformedIterator.hasNext()) || sourceIterator.hasNext();
                }

                @Override
                public T next() {
                    if (transformedIterator != null && transformedIterator.hasNext())
                        return transformedIterator.next();
                    Object next = sourceIterator.next();
                    T tn = transform(next);
                    transformed.add(tn);
                    // Adding to the cache would make the cached-list iterator fail on its next
                    // use. It is dropped once the cache is exhausted, and reading continues from
                    // the source.
                    transformedIterator = null;
                    return tn;
                }

                @Override
                public void remove() {
                    throw new UnsupportedOperationException();
                }
            };
        else {
            // must lazily evaluate to handle null objects
            return new Iterator<T>() {
                // This is a one-element lookahead, and null means nothing is buffered. That works
                // because only non-null values are cached or returned.
                private T next;
                private Iterator<T> transformedIterator = transformed.iterator();

                @Override
                public boolean hasNext() {
                    if (next != null)
                        return true;
                    if (transformedIterator != null) {
                        if (transformedIterator.hasNext()) {
                            next = transformedIterator.next();
                            return true;
                        }
                        transformedIterator = null;
                    }
                    while (sourceIterator.hasNext()) {
                        Object n = sourceIterator.next();
                        sourceIteratorCount++;
                        T tn = transform(n);
                        if (tn != null) {
                            transformed.add(tn);
                            next = tn;
                            return true;
                        }
                    }
                    return false;
                }

                @Override
                public T next() {
                    if (!hasNext())
                        throw new NoSuchElementException();
                    T n = next;
                    next = null;
                    return n;
                }

                @Override
                public void remove() {
                    throw new UnsupportedOperationException();
                }
            };
        }
    }

    /**
     * Obtain the size of the collection. If nulls are being skipped then the collection must be walked, otherwise just use
     * the size of the source collection.
     *
     * @return the size of the collection
     */
    @Override
    public int size() {
        // Without skipNulls every element counts, so no transform runs.
        if (!skipNulls)
            return source.size();
        // Once the source is exhausted, the cache holds exactly the non-null results.
        if (!sourceIterator.hasNext())
            return transformed.size();
        // otherwise we must iterate everything
        int i = 0;
        // Counting transforms and caches every remaining source element.
        for (T t : this) {
            i++;
        }
        return i;
    }

    /**
     * Determine if the collection if empty. This will walk through the source collection and apply the transform method until it
     * finds a non-null item, or until the collection is exhausted.
     *
     * @return true if the collection is empty
     */
    public boolean isEmpty() {
        if (!skipNulls)
            return source.isEmpty();
        if (!transformed.isEmpty())
            return false;
        if (source.isEmpty())
            return true;
        // This stops at the first non-null transform and leaves the rest of the source unread.
        return !iterator().hasNext();
    }
}
