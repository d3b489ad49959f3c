/*
 * Drives a returning user's app through the Etc menu into the collection, opens the character
 * catalog and then the item collection from rows of the same list, and checks CollectionManager's
 * counts against the records the server holds for the user. A character the user only saw, and no
 * longer owns, must still be counted and not marked new.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.etc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import jp.zalvilio.sangoku.tenkatrigger.AppDriver;
import jp.zalvilio.sangoku.tenkatrigger.R;
import jp.zalvilio.sangoku.tenkatrigger.model.collection.CollectionManager;
import jp.zalvilio.sangoku.tenkatrigger.model.collection.CollectionManager.CollectionType;
import standin.StandInUser;

/** The collection (Etc, map button 4101): the characters and the items the user has had. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EtcCollectionFragmentTest {

	@Test
	public void collectionShowsWhatTheUserHasHad() throws Exception {
		AppDriver app = new AppDriver();
		// No @After closes the driver here, so the finally block does it even when an assertion
		// fails.
		try {
			StandInUser user = app.returningUser();
			// A character drawn and sold since: no longer owned, still in the collection.
			user.getSeenCharacters().add(4001651);
			// The seen character is added before home(), so the data the app loads on reaching
			// home already holds it.
			app.home();
			app.mapButton(4101);
			app.tap(R.id.collection);
			ListView list = (ListView) app.find(android.R.id.list);
			// Row 1 of the collection list opens the character catalog; row 2 opens the items.
			app.tap(list.getChildAt(1));
			// Passing describe() as the message puts the shown screen into the failure report.
			assertTrue(app.describe(), app.describe().contains("+CatalogFragment"));
			CollectionManager collection = CollectionManager.getInstance();
			assertEquals(5, collection.getCount(CollectionType.CHARACTER));
			assertFalse(collection.isNew(CollectionType.CHARACTER, 4001651));

			// The list is looked up again after going back rather than reusing the old reference,
			// since the returned screen can hold a new ListView.
			app.tap(R.id.back_button);
			app.tap(((ListView) app.find(android.R.id.list)).getChildAt(2));
			assertTrue(app.describe(), app.describe().contains("+EtcCollectionItemFragment"));
			assertEquals(user.getSeenItems().size(), collection.getCount(CollectionType.ITEM));
		} finally {
			app.close();
		}
	}
}
