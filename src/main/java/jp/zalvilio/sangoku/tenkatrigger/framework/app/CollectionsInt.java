/*
 * Keeps a set of ints on a SparseIntArray, storing each member as both key and value so that
 * membership is a binary-searched key lookup. Adding a duplicate overwrites its entry, and
 * getKeyArrayList copies the keys out in the array's ascending key order.
 */
package jp.zalvilio.sangoku.tenkatrigger.framework.app;

import android.util.SparseIntArray;

import java.util.ArrayList;
import java.util.List;

public class CollectionsInt extends SparseIntArray {
	public CollectionsInt() {
		super();
	}
	public CollectionsInt(int size) {
		super(size);
	}
	public final boolean contains(int key) {
		return indexOfKey(key) >= 0;
	}

	/**
	 * 要素追加
	 * @param key
	 */
	public final void add(int key) {
		put(key, key);
	}

	/**
	 * 要素追加
	 * @param list
	 */
	public final void addAll(List<Integer> list) {
		// Each element is unboxed, so a null in the list throws NullPointerException.
		for(int key: list) {
			put(key, key);
		}
	}

	public final boolean isEmpty() {
		return size() == 0;
	}

	/**
	 * keyのArrayList作成
	 * @return
	 */
	public ArrayList<Integer> getKeyArrayList() {
		ArrayList<Integer> ret = new ArrayList<Integer>();
		for(int i = 0, size = size(); i < size; i++) {
			int key = keyAt(i);
			ret.add(key);
		}
		return ret;
	}

}
