/*
 * Base for the user data objects: a long id that falls back to uid, two sort keys, shallow cloning
 * and a release hook that subclasses override to drop references; the static releaseArray helpers
 * call release on every element and then empty the container.
 */
package jp.zalvilio.sangoku.tenkatrigger.model.user.data;

import android.util.SparseArray;

import java.util.ArrayList;


public class UserObject implements Cloneable {

	private long uid;

	private long id;

	private long sort_key;

	private long sort_prio_key;

	public UserObject() {
	}
	
	/**
	 * When only uid is set, it is copied into id on the first read, and later reads return that
	 * id.
	 */
	public long getId() {
		if (this.uid != 0 && this.id == 0) {
			this.id = this.uid;
		}
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public long getSort_key() {
		return sort_key;
	}

	public void setSort_key(long sort_key) {
		this.sort_key = sort_key;
	}

	public long getSort_prio_key() {
		return sort_prio_key;
	}

	public void setSort_prio_key(long sort_prio_key) {
		this.sort_prio_key = sort_prio_key;
	}

	/**
	 * Object.clone copies fields shallowly, so lists and cached objects are shared with the copy;
	 * since the class implements Cloneable, the checked exception is rethrown as an InternalError.
	 */
	@Override
	public UserObject clone() {
		UserObject result = null;

		try {
			result = (UserObject) super.clone();
		} catch (CloneNotSupportedException e) {
			throw new InternalError(e.toString());
		}
		return result;
	}

	
	public void release() {

	}

	

	public final static <T extends UserObject> void releaseArray(ArrayList<T> array){
		if(array != null){
			for(T a : array){
				a.release();
			}
			array.clear();
		}
	}

	public final static <T extends UserObject> void releaseArray(SparseArray<T> array){
		if(array != null){
			int size = array.size();
			for(int i = 0; i < size; i++){
				T a = array.valueAt(i);
				a.release();
			}
			array.clear();
		}
	}

}
