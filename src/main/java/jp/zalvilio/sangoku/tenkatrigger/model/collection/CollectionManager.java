/*
 * Keeps two in-memory lists of integer ids, one for characters and one for items, inside a
 * singleton created on first use. updateCollection replaces a whole list. add appends an id only
 * when it is not already present, and isNew performs the same absence test. getCount and
 * getCollection read the lists back. Both lists are final and live as long as the singleton.
 */
package jp.zalvilio.sangoku.tenkatrigger.model.collection;

import java.util.ArrayList;

import jp.zalvilio.sangoku.tenkatrigger.framework.app.CollectionsInt;

public class CollectionManager {
	@SuppressWarnings("unused")
	private static final String TAG = CollectionManager.class.getSimpleName();
	private static final boolean IS_LOG = false;

	private static CollectionManager instance;
	private CollectionManager() {
	}

	public static CollectionManager getInstance() {
		if( instance == null ) {
			instance = new CollectionManager();
		}
		return( instance );
	}

	public enum CollectionType{
		CHARACTER,
		ITEM,
	}

	final CollectionsInt m_character_collection_list = new CollectionsInt();
	final CollectionsInt m_item_collection_list = new CollectionsInt();

	public void updateCollection( CollectionType type, ArrayList<Integer> collections ) {
		// A null argument leaves both lists untouched. An empty list clears the chosen list.
		if( collections == null ) return;
		switch (type) {
		case CHARACTER:
			m_character_collection_list.clear();
			m_character_collection_list.addAll( collections );
			break;
		case ITEM:
			m_item_collection_list.clear();
			m_item_collection_list.addAll( collections );
			break;
		default:
			break;
		}
	}

	/**
	 * ret starts false, so a type without a case is reported as not new.
	 */
	public final boolean isNew( CollectionType type, int id ) {
		boolean ret = false;
		switch (type) {
		case CHARACTER:
			ret = isNewCharacter( id );
			break;
		case ITEM:
			ret = isNewItem( id );
			break;
		}

		return( ret );
	}
	public void add( CollectionType type, int id ) {
		switch (type) {
		case CHARACTER:
			addCharacter( id );
			break;
		case ITEM:
			addItem( id );
			break;
		default:
			break;
		}
	}
	public int getCount( CollectionType type ) {
		int ret = 0;
		switch (type) {
		case CHARACTER:
			ret = m_character_collection_list.size();
			break;
		case ITEM:
			ret = m_item_collection_list.size();
			break;
		default:
			break;
		}
		return( ret );
	}
	private boolean isNewCharacter( int character_id ) {
		return( !m_character_collection_list.contains( character_id ) );
	}
	/**
	 * This is public, so callers can skip add(). It still checks presence first, so adding id 5
	 * twice leaves a single 5.
	 */
	public void addCharacter( int character_id ) {
		if( isNewCharacter( character_id ) ) {
			m_character_collection_list.add( character_id );
		}
	}

	/**
	 * Only CHARACTER returns the stored list itself, so a caller's changes alter the collection.
	 * ITEM falls to default and gets a fresh empty CollectionsInt; item ids are read through
	 * getItemList instead.
	 */
	public CollectionsInt getCollection( CollectionType type ) {
		CollectionsInt collections;

		switch (type) {
		case CHARACTER:
			collections = getCharacterCollection();
			break;
		default:
			collections = new CollectionsInt();
			break;
		}

		return( collections );
	}

	private CollectionsInt getCharacterCollection() {
		return( m_character_collection_list == null ? new CollectionsInt() : m_character_collection_list );
	}

	public CollectionsInt getItemList() { return( m_item_collection_list ); };
	private boolean isNewItem( int id ) { return !m_item_collection_list.contains(id); };
	private void addItem( int id ) {
		CollectionsInt itemList = m_item_collection_list;
		if( isNewItem(id) ) {
			itemList.add(id);
		}
	}

	/**
	 * Only CHARACTER is handled. An ITEM request leaves the item list unchanged.
	 */
	public void resetColleciton( CollectionType type ) {
		switch (type) {
		case CHARACTER:
			m_character_collection_list.clear();
			break;
		}
	}
}
