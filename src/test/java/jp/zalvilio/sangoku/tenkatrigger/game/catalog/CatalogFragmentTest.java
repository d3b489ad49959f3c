/*
 * Each test starts from a returning user whose first two characters are kept in mFirst and
 * mSecond. It adds characters or items to the server record, opens one catalog button from home
 * and taps through its screens. Assertions compare the server's record (mUser) with the client's
 * in-memory UserProperty from UserManager. A test passes only when the operation reached the
 * server and the client updated its copy. Operations that play an animation activity are watched
 * through before results are read.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.catalog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import jp.zalvilio.sangoku.tenkatrigger.AppDriver;
import jp.zalvilio.sangoku.tenkatrigger.R;
import jp.zalvilio.sangoku.tenkatrigger.common.ScreenManager;
import jp.zalvilio.sangoku.tenkatrigger.game.catalog.view.CatalogCell;
import jp.zalvilio.sangoku.tenkatrigger.game.home.RewardDialogFragment;
import jp.zalvilio.sangoku.tenkatrigger.game.present.CharacterDoyaFace;
import jp.zalvilio.sangoku.tenkatrigger.game.select.view.ItemListColumn;
import jp.zalvilio.sangoku.tenkatrigger.game.opengl.anim_composition.AnimCompositionActivity;
import jp.zalvilio.sangoku.tenkatrigger.game.opengl.anim_evolution.AnimEvoActivity;
import jp.zalvilio.sangoku.tenkatrigger.game.opengl.anim_rebirth.AnimRebActivity;
import jp.zalvilio.sangoku.tenkatrigger.model.master.MasterManager;
import jp.zalvilio.sangoku.tenkatrigger.model.user.CharacterFavoriteManager;
import jp.zalvilio.sangoku.tenkatrigger.model.user.UserManager;
import jp.zalvilio.sangoku.tenkatrigger.model.user.data.UserCharacter;
import jp.zalvilio.sangoku.tenkatrigger.model.user.data.UserProperty;
import standin.StandInUser;

/**
 * The catalog (map button 4100, CatalogMainFragment) and what is done with characters through
 * CatalogFragment: each sends its operation, and the catalog shows the result afterwards.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CatalogFragmentTest {

	private AppDriver mApp;
	private StandInUser mUser;
	/** The uids of the user's first two characters (the tutorial's). */
	private long mFirst;
	private long mSecond;

	@Before
	public void setUp() throws Exception {
		mApp = new AppDriver();
		mUser = mApp.returningUser();
		// The uids are taken by position in the server's character list, so they depend on its
		// order.
		mFirst = uid(0);
		mSecond = uid(1);
	}

	@After
	public void tearDown() {
		mApp.close();
	}

	private long uid(int index) {
		return mUser.getCharacters().get(index).get("uid").getAsLong();
	}

	/** Enters the catalog from home and taps one of its buttons, scrolled into sight as a user does. */
	private void open(int button) {
		mApp.home();
		mApp.mapButton(4100);
		View v = mApp.find(button);
		ScrollView scroll = null;
		int y = 0;
		// Walks up from the button, summing each view's top offset, until the parent is a
		// ScrollView; y is then the button's offset in the scroll content. The loop assumes such
		// an ancestor exists.
		for (View p = v; scroll == null; p = (View) p.getParent()) {
			y += p.getTop();
			scroll = p.getParent() instanceof ScrollView ? (ScrollView) p.getParent() : null;
		}
		// Centres the button: with y 900, button height 60 and scroll height 400, it scrolls to
		// 900 + (60 - 400) / 2 = 730. ScrollView clamps the value to its content.
		scroll.scrollTo(0, y + (v.getHeight() - scroll.getHeight()) / 2);
		mApp.tap(v);
	}

	/** Taps the catalog's cell of this character. */
	private void tapCell(long uid) {
		mApp.tap(cell((ViewGroup) mApp.find(R.id.gridView), uid));
	}

	/**
	 * Searches only the grid's direct children and returns null when no laid-out cell has this
	 * character.
	 */
	private static CatalogCell cell(ViewGroup grid, long uid) {
		for (int i = 0; i < grid.getChildCount(); i++) {
			if (grid.getChildAt(i) instanceof CatalogCell && ((CatalogCell) grid.getChildAt(i)).getCharaId() == uid) {
				return (CatalogCell) grid.getChildAt(i);
			}
		}
		return null;
	}

	/**
	 * The client's copy of the user, compared against the server's record in the assertions.
	 */
	private static UserProperty property() {
		return UserManager.getInstance().getUserProperty();
	}

	@Test
	public void catalogSortsFiltersAndKeepsAFavourite() {
		long rare = mUser.addCharacter(1000123, 1).get("uid").getAsLong();
		long shu = mUser.addCharacter(3001081, 1).get("uid").getAsLong();
		open(R.id.catalog_button);
		mApp.tap(R.id.menu_button);
		mApp.tap(R.id.influence);
		// The filter of Wei: its button is drawn at (100, 50) to (172, 122) in the filter window.
		mApp.tap(R.id.filter_btn);
		View filters = mApp.find(R.id.window);
		// The design coordinates are scaled to pixels: the Wei button's centre, halfway between
		// (100, 50) and (172, 122), is (136, 86).
		float ds = ScreenManager.getInstance().getDisplayScale();
		int[] at = new int[2];
		filters.getLocationInWindow(at);
		long t = SystemClock.uptimeMillis();
		View root = filters.getRootView();
		// A down and an up at the same point, 80 ms apart, are sent to the root view so the filter
		// window handles them as a finger tap.
		root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, at[0] + 136 * ds, at[1] + 86 * ds, 0));
		root.dispatchTouchEvent(MotionEvent.obtain(t, t + 80, MotionEvent.ACTION_UP, at[0] + 136 * ds, at[1] + 86 * ds, 0));
		mApp.tap(R.id.submit_button);
		ViewGroup grid = (ViewGroup) mApp.find(R.id.gridView);
		// After sorting by country and filtering, the added rare character must come first.
		assertEquals(rare, ((CatalogCell) grid.getChildAt(0)).getCharaId());
		// The character of another country is shown shaded.
		assertTrue(property().getCharacter(shu).isSortFiltered());
		assertFalse(property().getCharacter(mSecond).isSortFiltered());

		tapCell(mSecond);
		assertTrue(mApp.describe(), mApp.describe().contains("+CharacterDetailFragment"));
		mApp.tap(R.id.favorite);
		mApp.tap(R.id.back_button);
		assertFalse(mApp.describe(), mApp.describe().contains("+CharacterDetailFragment"));
		// The favourite must outlive leaving the detail screen; the manager returns a positive
		// value for a marked character.
		assertTrue(CharacterFavoriteManager.getInstance().getFavoriteCharacter(mSecond) > 0);
	}

	@Test
	public void compositionFeedsAMaterialToItsBase() {
		open(R.id.composition_button);
		tapCell(mFirst);
		mApp.tap(R.id.submit_button);
		mApp.tap(R.id.character_bamboo);
		tapCell(mSecond);
		mApp.tap(R.id.submit_button);
		mApp.tap(R.id.submit_button);
		mApp.tap(R.id.submit);
		// Plays the composition animation through, so results are read only after the client is
		// back on its fragment.
		mApp.watch(AnimCompositionActivity.class);
		assertTrue(mApp.describe(), mApp.describe().contains("+CompositionFragment"));
		assertNull(mUser.getCharacter(mSecond));
		assertNull(property().getCharacter(mSecond));
		UserCharacter base = property().getCharacter(mFirst);
		assertEquals(mUser.getCharacter(mFirst).get("level").getAsInt(), base.getLevel());
		assertTrue(base.getLevel() > 1);
		// The expectation rests on 3000 before the operation and a composition cost of 110, on the
		// server and in the client alike.
		assertEquals(3000 - 110, mUser.getItem(1));
		assertEquals(3000 - 110, property().getMoney());
	}

	@Test
	public void evolutionMakesTheNextCharacter() {
		// The added character is at level 30 and item 31 is the one the evolution must use; the
		// result expected is 3001103.
		long uid = mUser.addCharacter(3001101, 30).get("uid").getAsLong();
		mUser.addItem(31, 1);
		open(R.id.evolution_button);
		tapCell(uid);
		mApp.tap(R.id.submit_button);
		mApp.tap(R.id.submit_button);
		mApp.tap(R.id.submit);
		mApp.tap(R.id.submit);
		mApp.watch(AnimEvoActivity.class);
		assertNull(property().getCharacter(uid));
		// The new character is taken as the last one in the server's list.
		long next = mUser.getCharacters().get(mUser.getCharacters().size() - 1).get("uid").getAsLong();
		assertEquals(3001103, property().getCharacter(next).getChara_id());
		assertEquals(0, mUser.getItem(31));
		assertEquals(0, property().getItemCount(31));
	}

	/** Answers yes to each question the screen asks (the dialogs with a submit button). */
	private void confirm() {
		// Goes at most five rounds and stops when no dialog is described. find signals a missing
		// view with AssertionError, which also ends the loop.
		for (int i = 0; i < 5 && mApp.describe().contains("Dialog"); i++) {
			View submit;
			try {
				submit = mApp.find(R.id.submit);
			} catch (AssertionError e) {
				return;
			}
			mApp.tap(submit);
		}
	}

	@Test
	public void rebirthTurnsACharacterIntoAnotherOfItsGroup() {
		mUser.addItem(40, 1);
		open(R.id.rebirth_button);
		tapCell(mFirst);
		mApp.tap(R.id.submit_button);
		mApp.tap(R.id.column);
		mApp.tap(R.id.submit_button);
		confirm();
		mApp.watch(AnimRebActivity.class);
		assertEquals(1000082, property().getCharacter(mFirst).getChara_id());
		assertEquals(1000082, mUser.getCharacter(mFirst).get("chara_id").getAsInt());
		assertEquals(0, property().getItemCount(40));
	}

	/** Picks this item in the item list the bamboo opens. */
	private void pickItem(int item_id) {
		mApp.tap(R.id.item_bamboo);
		mApp.tap(mApp.find(v -> v instanceof ItemListColumn && ((ItemListColumn) v).getItemId() == item_id));
	}

	@Test
	public void equipmentIsWornOverwrittenWidenedAndTakenOff() {
		mUser.addItem(5001, 1);
		mUser.addItem(5005, 1);
		mUser.addItem(8, 1);
		mUser.addItem(9, 1);
		open(R.id.equipment_button);
		tapCell(mFirst);
		mApp.tap(R.id.submit_button);
		pickItem(5001);
		mApp.tap(R.id.submit_button);
		confirm();
		// The server's JSON array and the client's list must both print as [5001].
		assertEquals("[5001]", mUser.getCharacter(mFirst).get("equip_item_ids").toString());
		assertEquals("[5001]", property().getCharacter(mFirst).getEquip_item_ids().toString());

		pickItem(5005);
		mApp.tap(R.id.submit_button);
		confirm();
		assertEquals("[5005]", mUser.getCharacter(mFirst).get("equip_item_ids").toString());
		// Equipping used the single 5001, and replacing it with 5005 does not give it back.
		assertEquals(0, property().getItemCount(5001));

		mApp.pass(2000);
		mApp.tap(R.id.equipment_button_card5);
		confirm();
		assertEquals(1, property().getCharacter(mFirst).getIs_extend_cost_equip());
		// Widening the fifth slot uses up the one item 9 added at the start.
		assertEquals(0, mUser.getItem(9));

		mApp.tap(R.id.cancel_button);
		confirm();
		assertEquals("[]", mUser.getCharacter(mFirst).get("equip_item_ids").toString());
		// Taking the equipment off returns 5005 to the inventory and spends the one item 8.
		assertEquals(1, property().getItemCount(5005));
		assertEquals(0, property().getItemCount(8));
	}

	@Test
	public void saleTurnsCharactersIntoMoney() {
		open(R.id.sale_button);
		tapCell(mSecond);
		mApp.tap(R.id.submit_button);
		confirm();
		assertNull(mUser.getCharacter(mSecond));
		assertNull(property().getCharacter(mSecond));
		// Selling the second character brings the money from 3000 to 3100 and gives 10 of item 40.
		assertEquals(3100, mUser.getItem(1));
		assertEquals(3100, property().getMoney());
		assertEquals(10, mUser.getItem(40));
		assertEquals(10, property().getItemCount(40));
	}

	@Test
	public void aPrisonerJoinsForKeys() {
		long captive = mUser.addCaptive(4001651, 1).get("uid").getAsLong();
		mUser.addItem(3, 3);
		open(R.id.prisoner_button);
		tapCell(captive);
		mApp.tap(R.id.submit_button);
		mApp.tap(R.id.button_use_key);
		confirm();
		// The captive leaves the prison list and joins, giving 5 characters on both server and
		// client; all three keys are used.
		assertEquals(0, mUser.getCaptives().size());
		assertEquals(5, mUser.getCharacters().size());
		assertEquals(5, UserManager.getInstance().getUserCharaCount(true));
		assertEquals(0, property().getItemCount(3));
	}

	@Test
	public void exchangeTurnsACharacterIntoItsTarget() {
		long uid = mUser.addCharacter(2000671, 1).get("uid").getAsLong();
		open(R.id.catalog_button);
		tapCell(uid);
		mApp.tap(R.id.production_button_card);
		confirm();
		mApp.tap(mApp.find(v -> v instanceof CharacterDoyaFace));
		mApp.tap(R.id.submit);
		mApp.tap(R.id.submit);
		// the target is new to the collection: its dialog, tappable once it has been shown, then the reward that names both
		mApp.pass(3000);
		mApp.tap(R.id.root);
		String given = MasterManager.getInstance().getCharacter(2000671).getName();
		String got = MasterManager.getInstance().getCharacter(2000673).getName();
		// The reward dialog is found under the detail fragment's tag, and its message must name
		// both the given and the received character.
		Fragment reward = ((FragmentActivity) mApp.activity()).getSupportFragmentManager().findFragmentByTag(ExchangeCharacterDetailFragment.TAG);
		String message = reward.getArguments().getString(RewardDialogFragment.KEY_MESSAGE);
		assertTrue(message, reward instanceof RewardDialogFragment && message.contains(given) && message.contains(got));
		mApp.tap(R.id.close);
		// Closing the reward returns to the catalog with no dialog left open.
		assertTrue(mApp.describe(), mApp.describe().contains("+CatalogFragment") && !mApp.describe().contains("Dialog"));
		assertNull(property().getCharacter(uid));
		long next = mUser.getCharacters().get(mUser.getCharacters().size() - 1).get("uid").getAsLong();
		assertEquals(2000673, mUser.getCharacter(next).get("chara_id").getAsInt());
		assertEquals(2000673, property().getCharacter(next).getChara_id());
	}
}
