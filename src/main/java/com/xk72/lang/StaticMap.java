package com.xk72.lang;

import java.util.AbstractMap;
import java.util.Set;

/**
 * A read-only map whose values are looked up by {@link #get(Object)} on demand; its entries cannot be listed.
 */
public abstract class StaticMap<K, V> extends AbstractMap<K, V> {

	@Override
	public abstract V get(Object key);

	@Override
	public boolean containsKey(Object key) {
		return get(key) != null;
	}

	@Override
	public Set<Entry<K, V>> entrySet() {
		throw new UnsupportedOperationException("StaticMap entries cannot be listed");
	}
}
