package jp.zalvilio.sangoku.tenkatrigger.game.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowInstrumentation;

import com.google.gson.JsonObject;

import jp.zalvilio.sangoku.tenkatrigger.AppDriver;
import jp.zalvilio.sangoku.tenkatrigger.R;
import jp.zalvilio.sangoku.tenkatrigger.game.administration.AdminLogFragment;
import jp.zalvilio.sangoku.tenkatrigger.game.administration.view.AdminProductItemCityTitle;
import jp.zalvilio.sangoku.tenkatrigger.game.administration.view.AdminProductItemListData;
import jp.zalvilio.sangoku.tenkatrigger.game.catalog.view.CatalogCell;
import jp.zalvilio.sangoku.tenkatrigger.game.select.SelectItemFragment;
import jp.zalvilio.sangoku.tenkatrigger.game.select.view.ItemListColumn;
import jp.zalvilio.sangoku.tenkatrigger.model.common.CityProduct;
import jp.zalvilio.sangoku.tenkatrigger.model.log.LogMessage;
import jp.zalvilio.sangoku.tenkatrigger.model.user.Uiid;
import jp.zalvilio.sangoku.tenkatrigger.model.user.UserManager;
import standin.StandInServer;
import standin.StandInUser;

/** Domestic administration (map button 4102): officers, the city's level, the admin items. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AdminListFragmentTest {

	private AppDriver mApp;
	private StandInUser mUser;
	/** 張遼, whose rarity lets him lead one more officer. */
	private JsonObject mViceroy;

	@Before
	public void setUp() throws Exception {
		mApp = new AppDriver();
		mUser = mApp.mServer.getOrCreateUser(Uiid.getInstance(RuntimeEnvironment.getApplication()).getUiid());
		mViceroy = mUser.addCharacter(1000123, 1);
		mUser.addItem(1, 10000);
		mApp.returningUser();
	}

	@After
	public void tearDown() {
		mApp.close();
	}

	/** Taps the catalog's cell of the character with this uid. */
	private void tapCharacter(long uid) {
		GridView grid = (GridView) mApp.find(R.id.gridView);
		for (int i = 0; i < grid.getChildCount(); i++) {
			if (((CatalogCell) grid.getChildAt(i)).getCharaId() == uid) {
				mApp.tap(grid.getChildAt(i));
				return;
			}
		}
		throw new AssertionError("no character " + uid + " on " + mApp.describe());
	}

	/** Taps a view of the admin list's row of the base city. */
	private void tapCity(int id) {
		ListView lv = (ListView) mApp.activity().findViewById(android.R.id.list);
		mApp.tap(lv.getChildAt(1).findViewById(id));
	}

	@Test
	public void officersAndTheCityLevel() {
		// the base city at level 9: its level-up reaches the top, 10, where the button is masked
		mUser.getCity(4).addProperty("city_id", 49);
		mUser.addItem(1, 20000);
		mApp.home();
		mApp.mapButton(4102);
		tapCity(R.id.column);
		tapCharacter(mViceroy.get("uid").getAsLong());
		long follower = mUser.getCharacters().get(1).get("uid").getAsLong();
		tapCharacter(follower);
		mApp.tap(R.id.submit_button);
		mApp.tap(R.id.submit);
		mApp.waitFor("the changed administration", () -> mApp.texts().contains(mApp.activity().getString(R.string.dialog_admin_changed_message, "許昌")));
		JsonObject city = mUser.getCity(4);
		assertEquals(mViceroy.get("uid").getAsLong(), city.get("user_chara_id1").getAsLong());
		assertEquals(follower, city.get("user_chara_id2").getAsLong());
		assertEquals(follower, UserManager.getInstance().getUserProperty().getGroupCity(4).getUser_chara_id2());
		mApp.tap(R.id.submit);

		int money = mUser.getItem(1);
		tapCity(R.id.lvup_button);
		mApp.tap(R.id.submit_button);
		mApp.tap(R.id.submit);
		mApp.waitFor("the level-up", () -> mApp.texts().contains(mApp.activity().getString(R.string.administration_city_level_up_title)));
		assertEquals(50, city.get("city_id").getAsInt());
		assertEquals(money - 30000, mUser.getItem(1));
		assertEquals(money - 30000, UserManager.getInstance().getUserProperty().getMoney());
		mApp.tap(R.id.submit);
		assertFalse(mApp.find(R.id.submit_button).isEnabled());
		mApp.activity().onBackPressed();
		mApp.pass(1000);

		tapCity(R.id.column);
		mApp.tap(R.id.cancel_button);
		mApp.tap(R.id.submit_button);
		mApp.tap(R.id.submit);
		mApp.waitFor("the ended administration", () -> mApp.describe().contains("AdminListFragment"));
		assertEquals(0, city.get("user_chara_id1").getAsLong());
		assertEquals(0, mViceroy.get("in_use_flag").getAsInt());
		assertTrue(UserManager.getInstance().getActiveAdminInfo().isEmpty());
	}

	/** A product of a kind that the client does not know is left out of the city's products at its level-up; the others are listed. */
	@Test
	public void productOfAnUnknownKindIsLeftOutOfTheLevelUpList() {
		mApp.mServer.getMaster().row("product_group_master", 11).addProperty("product_kind", 3);
		mApp.home();
		mApp.mapButton(4102);
		tapCity(R.id.lvup_button);
		mApp.tap(R.id.production_summary_button);
		ListView products = (ListView) mApp.find(R.id.listView);
		List<Integer> ids = new ArrayList<>();
		for (int i = 0; i < products.getAdapter().getCount(); i++) {
			Object row = products.getAdapter().getItem(i);
			if (row instanceof AdminProductItemListData && ((AdminProductItemListData) row).getmDispType() == AdminProductItemListData.DispType.ITEM) {
				ids.add(((AdminProductItemListData) row).getmId());
			}
		}
		assertEquals(List.of(3), ids);
	}

	/** The city's title over the products list, as drawn. */
	private Bitmap cityTitle() {
		View title = mApp.find(v -> v instanceof AdminProductItemCityTitle);
		Bitmap bmp = Bitmap.createBitmap(title.getWidth(), title.getHeight(), Bitmap.Config.ARGB_8888);
		title.draw(new Canvas(bmp));
		return bmp;
	}

	/** The screen is paused (a window over it) while the products list is open: back in front, the city's title still shows its name. */
	@Test
	public void cityTitleOfTheProductsListAfterAPause() {
		mApp.home();
		mApp.mapButton(4102);
		tapCity(R.id.lvup_button);
		mApp.tap(R.id.production_summary_button);
		Bitmap before = cityTitle();
		ShadowInstrumentation.getInstrumentation().callActivityOnPause(mApp.activity());
		mApp.pass(1000);
		ShadowInstrumentation.getInstrumentation().callActivityOnResume(mApp.activity());
		mApp.pass(1000);
		assertTrue(before.sameAs(cityTitle()));
	}

	/** Places the character in the user's city as domesticAdminSetCharacter does. */
	private JsonObject place(int city_group_id, JsonObject character) {
		JsonObject city = mUser.holdCity(city_group_id);
		city.addProperty("user_chara_id1", character.get("uid").getAsLong());
		character.addProperty("in_use_flag", StandInUser.IN_USE_ADMIN);
		character.addProperty("admin_city_group_id", city_group_id);
		return city;
	}

	@Test
	public void itemsForAllCitiesThenAllOfficersLeave() throws Exception {
		JsonObject base = place(4, mViceroy);
		JsonObject other = place(7, mUser.addCharacter(1000133, 1));
		mUser.addItem(61, 2);
		mApp.home();
		mApp.mapButton(4102);
		mApp.tap(R.id.item_button);
		ListView items = list(SelectItemFragment.class);
		for (int i = 0; i < items.getChildCount(); i++) {
			if (items.getChildAt(i) instanceof ItemListColumn && ((ItemListColumn) items.getChildAt(i)).getItemId() == 61) {
				mApp.tap(items.getChildAt(i));
			}
		}
		mApp.tap(R.id.all_select_button);
		mApp.tap(R.id.submit_button);
		mApp.tap(R.id.submit);
		assertTrue(mApp.texts().contains(mApp.activity().getString(R.string.dialog_confirm_admin_item_result_message, "豊作の札", 2)));
		assertEquals(61, base.get("product_item_id").getAsInt());
		assertEquals(61, other.get("product_item_id").getAsInt());
		assertEquals(0, mUser.getItem(61));
		assertEquals(0, UserManager.getInstance().getUserProperty().getItemCount(61));
		mApp.tap(R.id.submit);
		mApp.activity().onBackPressed();
		mApp.pass(1000);

		mApp.mapButton(4102);
		mApp.tap(R.id.cancel_button);
		mApp.tap(R.id.submit);
		assertEquals(0, base.get("user_chara_id1").getAsLong());
		assertEquals(0, other.get("user_chara_id1").getAsLong());
		assertTrue(UserManager.getInstance().getActiveAdminInfo().isEmpty());
	}

	/** The list of the shown fragment of this class. */
	private ListView list(Class<? extends Fragment> cls) {
		for (Fragment f : ((FragmentActivity) mApp.activity()).getSupportFragmentManager().getFragments()) {
			if (cls.isInstance(f)) {
				return (ListView) f.getView().findViewById(android.R.id.list);
			}
		}
		throw new AssertionError("no " + cls.getSimpleName() + " on " + mApp.describe());
	}

	/** An hour after the officers began, the map's harvest button shows the product; the harvest brings it in. */
	@Test
	public void harvestThenTheCityLog() throws Exception {
		place(4, mViceroy).addProperty("product_item_id", 61);
		int food = mUser.getItem(2);
		mApp.home();
		StandInServer.passTime(3600 * 1000);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofHours(1));
		mApp.waitFor("the harvest button", () -> UserManager.getInstance().getProductSuccessCityCount() > 0);
		mApp.mapButton(2);
		mApp.tap(R.id.submit);
		assertEquals(food + 20, mUser.getItem(2));
		assertEquals(food + 20, UserManager.getInstance().getUserProperty().getFoods());
		mApp.waitFor("the harvest", () -> mApp.describe().contains("AdminHarvestFragment"));

		// the button of the harvested city's log, tagged with its CityProduct
		mApp.tap(mApp.find(v -> v.getTag() instanceof CityProduct));
		ListView log = list(AdminLogFragment.class);
		mApp.waitFor("the city's log", () -> log.getAdapter() != null && log.getAdapter().getCount() > 0);
		assertEquals("豊作が起きた", ((LogMessage) log.getAdapter().getItem(1)).getMessage());
	}

	/** A harvest of the one city (a positive city id, as HomeActivity.onHarvestButtonClick takes it) plays its effect to the end and shows the result. */
	@Test
	public void harvestOfOneCity() throws Exception {
		place(4, mViceroy);
		int food = mUser.getItem(2);
		mApp.home();
		StandInServer.passTime(3600 * 1000);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofHours(1));
		mApp.waitFor("the harvest button", () -> UserManager.getInstance().getProductSuccessCityCount() > 0);
		((HomeActivity) mApp.activity()).onHarvestButtonClick(4);
		mApp.pass(1000);
		// the food is at its most: the harvest is confirmed
		mApp.tap(R.id.submit);
		mApp.waitFor("the harvest", () -> mApp.describe().contains("AdminHarvestFragment"));
		assertEquals(food + 10, mUser.getItem(2));
	}
}
