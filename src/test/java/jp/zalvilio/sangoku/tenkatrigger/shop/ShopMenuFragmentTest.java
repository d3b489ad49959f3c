/*
 * Each test starts from a returning user given tickets, food and souls, on the home screen with
 * the shop menu opened by map button 4098. tapRow finds a row by its ticket-shop item type and
 * taps it or its buy button, and confirm steps through a purchase and its answer. Assertions read
 * both the server's record of the user (mUser) and the client's UserManager, so the two sides must
 * agree.
 */
package jp.zalvilio.sangoku.tenkatrigger.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowInstrumentation;

import jp.zalvilio.sangoku.tenkatrigger.AppDriver;
import jp.zalvilio.sangoku.tenkatrigger.R;
import jp.zalvilio.sangoku.tenkatrigger.game.home.HomeActivity;
import jp.zalvilio.sangoku.tenkatrigger.game.login.LoginActivity;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterTicketShopItem;
import jp.zalvilio.sangoku.tenkatrigger.model.user.UserManager;
import standin.StandInUser;

/** The shop (map button 4098): the ticket items, the memories box, the soul exchange, the paid shop. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShopMenuFragmentTest {

	private AppDriver mApp;
	/**
	 * The server-side user record; assertions read its item counts and info after each purchase.
	 */
	private StandInUser mUser;

	/** A user with 20 tickets (三国札), 5 food of 22 and 100 souls opens the shop. */
	@Before
	public void setUp() throws Exception {
		mApp = new AppDriver();
		mUser = mApp.returningUser();
		mUser.addItem(11, 20);
		// addItem takes a delta, so this sets the food to exactly 5 whatever was held: with 12
		// held it adds -7.
		mUser.addItem(2, 5 - mUser.getItem(2));
		mUser.addItem(40, 100);
		mApp.home();
		mApp.mapButton(4098);
	}

	@After
	public void tearDown() {
		mApp.close();
	}

	/** Taps the button of the shop menu's first row of this type (MasterTicketShopItem.TYPE_*), or the row itself. */
	private void tapRow(int type, boolean button) {
		ListView lv = (ListView) mApp.activity().findViewById(android.R.id.list);
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			Object item = lv.getAdapter().getItem(i);
			if (item instanceof MasterTicketShopItem && ((MasterTicketShopItem) item).getType() == type) {
				// setSelection scrolls the row into view and the pause lets the list lay it out.
				// The child index is then the adapter position minus the first visible position:
				// position 7 with 5 first visible gives child 2.
				lv.setSelection(i);
				mApp.pass(300);
				View row = lv.getChildAt(i - lv.getFirstVisiblePosition());
				mApp.tap(button ? row.findViewById(R.id.buy_button) : row);
				return;
			}
		}
		// Reached only when no adapter item has this type.
		throw new AssertionError("no row of type " + type + " on " + mApp.describe());
	}

	/** Taps the positive button of the dialog on top and then that of the answer's dialog. */
	private void confirm(String answer) {
		mApp.tap(R.id.submit);
		assertTrue(mApp.describe(), mApp.texts().contains(answer));
		mApp.tap(R.id.submit);
	}

	@Test
	public void ticketItemsAndMemoriesBoxSpendTickets() {
		tapRow(MasterTicketShopItem.TYPE_RECOVER_FOOD, true);
		confirm(mApp.activity().getString(R.string.dialog_recovery_food_success_message, 22));
		// Food 5 plus the 22 named in the answer gives 27.
		assertEquals(27, mUser.getItem(2));
		tapRow(MasterTicketShopItem.TYPE_EXPAND, true);
		confirm(mApp.activity().getString(R.string.dialog_shop_expand_finish_message, 5));
		assertEquals(5, mUser.getInfo().get("billing_chara_count").getAsInt());
		tapRow(MasterTicketShopItem.TYPE_EXCHANGE, true);
		confirm(mApp.activity().getString(R.string.dialog_shop_exchange_finish_message, "兵糧箱", 1));
		assertEquals(1, mUser.getItem(5));
		int charas = mUser.getCharacters().size();
		tapRow(MasterTicketShopItem.TYPE_REMINISCENCE_OF_LOT, true);
		confirm(mApp.activity().getString(R.string.dialog_shop_reminiscence_of_lot_complete_message, "過去のお宝"));
		assertEquals(charas + 1, mUser.getCharacters().size());
		assertEquals(charas + 1, UserManager.getInstance().getUserProperty().getCharacters().size());
		// Four purchases took the tickets from 20 to 3, and the client's bill shows the same 3.
		assertEquals(3, mUser.getItem(11));
		assertEquals(3, UserManager.getInstance().getUserProperty().getBill());

		// With 3 tickets left the exchange is refused after the first submit, and the count stays
		// 3.
		tapRow(MasterTicketShopItem.TYPE_EXCHANGE, true);
		mApp.tap(R.id.submit);
		assertTrue(mApp.texts().contains(mApp.activity().getString(R.string.dialog_unless_ticket_message)));
		assertEquals(3, mUser.getItem(11));
	}

	/** Three of the master's 300 places are left to buy: the offer of five turns into one of three, which buys them. */
	@Test
	public void expansionNearTheLimitBuysThePlacesLeft() {
		// The app is closed before the count is changed, so the next login reads 297 from the
		// server.
		mApp.quit();
		mUser.getInfo().addProperty("billing_chara_count", 297);
		mApp.launch();
		mApp.waitFor(LoginActivity.class);
		mApp.tap(R.id.startButton);
		mApp.waitFor(HomeActivity.class);
		mApp.settleHome();
		mApp.mapButton(4098);
		tapRow(MasterTicketShopItem.TYPE_EXPAND, true);
		// One more dialog than in the first test stands between the buy button and the answer; 297
		// plus the 3 bought gives the limit of 300.
		mApp.tap(R.id.submit);
		confirm(mApp.activity().getString(R.string.dialog_shop_expand_finish_message, 3));
		assertEquals(300, mUser.getInfo().get("billing_chara_count").getAsInt());
	}

	/** The screen is paused (a window over it) right after a soul exchange is confirmed: back in front, the reward is shown and the souls counted. */
	@Test
	public void soulExchangeAnsweredWhileTheScreenIsPaused() {
		tapRow(MasterTicketShopItem.TYPE_EXCHANGE_SOUL, false);
		ListView lv = (ListView) mApp.activity().findViewById(android.R.id.list);
		mApp.tap(lv.getChildAt(1).findViewById(R.id.exchange_button));
		mApp.touch(mApp.find(R.id.submit));
		// Paused right after the submit, so the answer comes during the 2000 ms while the screen
		// is not in front.
		ShadowInstrumentation.getInstrumentation().callActivityOnPause(mApp.activity());
		mApp.pass(2000);
		ShadowInstrumentation.getInstrumentation().callActivityOnResume(mApp.activity());
		mApp.tap(R.id.close);
		// Souls 100 minus 50 spent; both the server and UserManager must show the item and the
		// count.
		assertEquals(50, mUser.getItem(40));
		assertEquals(1, UserManager.getInstance().getUserProperty().getItemCount(31));
		assertEquals(50, UserManager.getInstance().getSoulCount());
	}

	@Test
	public void soulExchangeAndThePaidShopThatBillingRefuses() {
		tapRow(MasterTicketShopItem.TYPE_EXCHANGE_SOUL, false);
		ListView lv = (ListView) mApp.activity().findViewById(android.R.id.list);
		mApp.tap(lv.getChildAt(1).findViewById(R.id.exchange_button));
		mApp.tap(R.id.submit);
		mApp.tap(R.id.close);
		assertEquals(50, mUser.getItem(40));
		assertEquals(1, mUser.getItem(31));
		assertEquals(1, UserManager.getInstance().getUserProperty().getItemCount(31));
		// Back leaves the exchange list for the shop menu before the ticket row is tapped.
		mApp.activity().onBackPressed();
		mApp.pass(1000);

		tapRow(MasterTicketShopItem.TYPE_TICKET, false);
		assertTrue(mApp.describe(), mApp.describe().contains("JogaDialogFragment"));
		mApp.tap(R.id.mid_button);
		mApp.tap(R.id.submit);
		lv = (ListView) mApp.activity().findViewById(android.R.id.list);
		mApp.tap(lv.getChildAt(0).findViewById(R.id.buy_button));
		assertTrue(mApp.texts().contains(mApp.activity().getString(R.string.dialog_shop_purchase_failed_title)));
		// The refused purchase leaves the tickets, counted over items 11 and 10, at the 20 given
		// in setUp.
		assertEquals(20, mUser.getItem(11) + mUser.getItem(10));
	}
}
