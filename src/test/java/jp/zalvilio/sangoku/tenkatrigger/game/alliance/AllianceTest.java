/*
 * Every test starts from a returning user and a second player, other-player, on the same server,
 * named Sonken so the name can be found on screen. Screens are driven through the driver's taps.
 * Steps a test does not examine are sent straight to the server as one player through mApp.call.
 * Assertions read both the screen's texts and the two players' records on the server.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.alliance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.support.v4.app.ListFragment;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import jp.zalvilio.sangoku.tenkatrigger.AppDriver;
import jp.zalvilio.sangoku.tenkatrigger.R;
import jp.zalvilio.sangoku.tenkatrigger.game.home.HomeActivity;
import jp.zalvilio.sangoku.tenkatrigger.game.home.SituationListFragment;
import standin.StandInUser;

/**
 * Alliances from the Etc menu (searching a lord, asking, agreeing, the ally's detail and leaving
 * it) and the call for support from a sortie's live report.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AllianceTest {

	private AppDriver mApp;
	private StandInUser mUser;
	/** Another player on the same server, who has begun to fight. */
	private StandInUser mOther;

	@Before
	public void setUp() throws Exception {
		mApp = new AppDriver();
		mUser = mApp.returningUser();
		mOther = mApp.mServer.getOrCreateUser("other-player");
		mOther.setInfluence(10);
		mOther.getInfo().addProperty("name", "Sonken");
	}

	@After
	public void tearDown() {
		mApp.close();
	}

	/** Opens the Etc menu (map button 4101) and its alliance entry at the position: 0 the allies, 1 the requests, 2 the search. */
	private void openAllianceMenu(int position) {
		mApp.tap(R.id.alliance);
		ListView menu = (ListView) mApp.find(android.R.id.list);
		// getChildAt indexes the rows currently laid out, so the position only works while the
		// menu's entries are all on screen.
		mApp.tap(menu.getChildAt(position));
	}

	/** Taps the first row of the shown list screen of this class, once it has one. */
	private void tapFirstRow(Class<? extends ListFragment> screen) {
		ListView list = null;
		// The loop keeps the last attached fragment of the class; if none is attached, list stays
		// null.
		for (Fragment f : ((HomeActivity) mApp.activity()).getSupportFragmentManager().getFragments()) {
			list = screen.isInstance(f) ? ((ListFragment) f).getListView() : list;
		}
		// A final copy is needed for the lambda, because list is reassigned in the loop.
		ListView shown = list;
		// The count includes header and footer views, so a data row exists only when it exceeds
		// both: with one header and no footer, a count of 2 means one row.
		mApp.waitFor("a row", () -> shown.getCount() > shown.getHeaderViewsCount() + shown.getFooterViewsCount());
		// The first child after the headers is the first data row, assuming the list is still
		// scrolled to its top.
		mApp.tap(list.getChildAt(list.getHeaderViewsCount()));
	}

	private void search(long friend_code) {
		((TextView) mApp.find(R.id.alliance_search_edittext)).setText(String.valueOf(friend_code));
		mApp.tap(R.id.alliance_search_button);
	}

	private boolean shows(int string_id) {
		return mApp.texts().contains(mApp.activity().getString(string_id));
	}

	@Test
	public void searchedLordIsAskedForAnAlliance() throws Exception {
		mApp.home();
		mApp.mapButton(4101);
		openAllianceMenu(2);
		// No player is expected to have this code, so the not-found dialog appears, and submit
		// dismisses it before the real search.
		search(999999999L);
		assertTrue(mApp.describe(), shows(R.string.dialog_alliance_not_found_id));
		mApp.tap(R.id.submit);
		search(mOther.getFriendCode());
		mApp.tap(R.id.alliance_request_submit);
		assertTrue(mApp.describe(), shows(R.string.dialog_alliance_request_finished));
		// The request stored on the other player's record must carry the asking user's friend
		// code.
		assertEquals(mUser.getFriendCode(), mOther.getFriendRequests().get(0).get("friend_code").getAsLong());
	}

	@Test
	public void requestIsAgreedTo() throws Exception {
		mApp.home();
		mApp.mapButton(4101);
		// The request is made on the server as the other player, so it already exists when the
		// requests list is opened.
		mApp.call(mOther, "userRequestFriend", "friend_code=" + mUser.getFriendCode());
		openAllianceMenu(1);
		tapFirstRow(AllianceListFragment.class);
		mApp.tap(R.id.alliance_agree_submit);
		// After consent both records hold the same value, 3, under the other player's friend code.
		assertEquals(Integer.valueOf(3), mUser.getFriends().get(mOther.getFriendCode()));
		assertEquals(Integer.valueOf(3), mOther.getFriends().get(mUser.getFriendCode()));
	}

	@Test
	public void allyIsShownAndLeft() throws Exception {
		openAlly();
		assertTrue(mApp.describe(), mApp.texts().contains("Sonken"));
		mApp.tap(R.id.alliance_detail_delete_button);
		mApp.tap(R.id.submit);
		assertTrue(mApp.describe(), shows(R.string.dialog_alliance_delete_finish));
		assertTrue(mUser.getFriends().isEmpty() && mOther.getFriends().isEmpty());
	}

	@Test
	public void allyWhoLeftFirstLeavesTheList() throws Exception {
		openAlly();
		// The other player leaves on the server while this user's detail screen is still open, so
		// the delete finds no alliance and the not-exist dialog appears.
		mApp.call(mOther, "userCancelFriend", "friend_code=" + mUser.getFriendCode());
		mApp.tap(R.id.alliance_detail_delete_button);
		mApp.tap(R.id.submit);
		assertTrue(mApp.describe(), shows(R.string.dialog_alliance_delete_user_not_exist));
		mApp.tap(R.id.submit);
		assertTrue(mApp.describe(), !mApp.texts().contains("Sonken"));
		// Any alliance list still attached must have no data rows left.
		for (Fragment f : ((HomeActivity) mApp.activity()).getSupportFragmentManager().getFragments()) {
			ListView list = f instanceof AllianceListFragment ? ((ListFragment) f).getListView() : null;
			assertTrue(mApp.describe(), list == null || list.getCount() == list.getHeaderViewsCount() + list.getFooterViewsCount());
		}
	}

	/** Makes the other player an ally and opens the ally's details from the alliance list. */
	private void openAlly() throws Exception {
		// Request and consent go through the server, so the alliance exists without touching the
		// screens.
		mApp.call(mOther, "userRequestFriend", "friend_code=" + mUser.getFriendCode());
		mApp.call(mUser, "userConsentFriend", "friend_code=" + mOther.getFriendCode());
		mApp.home();
		mApp.mapButton(4101);
		openAllianceMenu(0);
		tapFirstRow(AllianceListFragment.class);
	}

	@Test
	public void supportJoinsTheSortie() throws Exception {
		mUser.addItem(2, 30);
		long uid = mUser.getCharacters().get(0).get("uid").getAsLong();
		// The sortie is sent directly with only the first slot filled; the other four slots are 0.
		mApp.call(mUser, "sortie", "field_id=1001&item_id=0&prov=10&speed_id=1&expend_prov_by_ticket=0&c1_uid=" + uid + "&c2_uid=0&c3_uid=0&c4_uid=0&c5_uid=0");
		mApp.home();
		mApp.mapButton(4097);
		tapFirstRow(SituationListFragment.class);
		mApp.tap(R.id.reinforcement_button);
		mApp.tap(R.id.submit);
		tapFirstRow(AllianceListFragment.class);
		mApp.tap(R.id.alliance_confirm_row_2_character_icon_1);
		mApp.tap(R.id.alliance_confirm_submit);
		mApp.tap(R.id.submit);
		assertTrue(mApp.describe(), shows(R.string.dialog_alliance_shift_success_message));
		// The user's newest log entry must name the ally who joined.
		assertEquals(mOther.getFriendCode(), mUser.getLogs().get(0).get("friend_code").getAsLong());
	}
}
