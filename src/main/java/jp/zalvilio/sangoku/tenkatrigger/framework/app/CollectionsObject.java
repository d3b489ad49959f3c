package jp.zalvilio.sangoku.tenkatrigger.framework.app;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * keyとobjectは同じ値をセットする
 */
public class CollectionsObject<T> extends HashMap<T, T> {
	/**
	 * A HashMap used as a set in which each element maps to itself. getObjectArrayList copies the
	 * keys in HashMap iteration order, which is unspecified. Re-adding an equal element keeps the
	 * stored key and replaces only its value.
	 */
	public CollectionsObject() {
		super();
	}
	public CollectionsObject(int size) {
		super(size);
	}
	public final boolean contains(T key) {
		return containsKey(key);
	}

	/**
	 * 要素追加
	 * @param key
	 */
	public final void add(T key) {
		put(key, key);
	}
	/**
	 * 要素追加
	 * @param list
	 */
	public final void addAll(List<T> list) {
		for(T key: list) {
			add(key);
		}
	}
	public final boolean isEmpty() {
		return size() == 0;
	}

	public ArrayList<T> getObjectArrayList() {
		ArrayList<T> ret = new ArrayList<T>();
		for(Map.Entry<T, T> e : this.entrySet()){
			T key = e.getKey();
			ret.add(key);
		}
		return ret;
	}

}
