/*
 * Keeps a set of longs as LongSparseArray keys whose values are all null. Because get returns null
 * both for present and absent keys, contains, via indexOfKey, is the membership test. A duplicate
 * collapses into one entry, and getKeyArrayList returns the keys in ascending order.
 */
package jp.zalvilio.sangoku.tenkatrigger.framework.app;

import android.support.v4.util.LongSparseArray;

import java.util.ArrayList;
import java.util.List;

public class CollectionsLong extends LongSparseArray<Object> {
	public CollectionsLong() {
		super();
	}

	public CollectionsLong(int size) {
		super(size);
	}

	public final boolean contains(long key) {
		return indexOfKey(key) >= 0;
	}

	/**
	 * 要素追加
	 * @param key
	 */
	public final void add(long key) {
		put(key, null);
	}

	/**
	 * 要素追加
	 * @param list
	 */
	public final void addAll(List<Long> list) {
		// Unboxing means a null element throws NullPointerException.
		for(long key: list) {
			put(key, null);
		}
	}

	public final boolean isEmpty() {
		return size() == 0;
	}

	/**
	 * keyのArrayList作成
	 * @return
	 */
	public ArrayList<Long> getKeyArrayList() {
		ArrayList<Long> ret = new ArrayList<Long>();
		for(int i = 0, size = size(); i < size; i++) {
			long key = keyAt(i);
			ret.add(key);
		}
		return ret;
	}

}
