/*
 * Drives the album activity, Moviemenu, against a local patch server and checks five areas: store
 * purchases, banner paging, song rows, book downloads and the gift link. Before each test, setUp
 * starts the server, waits for the patch to finish and registers one paid store item. Tests that
 * need other data stop that server and patch again from an edited patch.json. Views are found by
 * their text or tag through a recursive search of the window. Dialogs are read and answered
 * through ShadowAlertDialog, and the main looper is idled after each click so that posted work
 * runs before the next assertion.
 */
package kr.co.sysavan.peppapig1.ko_base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import kr.co.sysavan.peppapig1.ko_base.download.DownloadManager;
import kr.co.sysavan.peppapig1.ko_base.download.DownloadManager.DownloadListener.DownloadEvent;
import kr.co.sysavan.peppapig1.ko_base.store.DataManager;
import kr.co.sysavan.peppapig1.ko_base.store.GiftModels.ItemInfo;
import kr.co.sysavan.peppapig1.ko_base.store.GiftModels.ResultInfo;
import kr.co.sysavan.peppapig1.ko_base.store.KakaoGiftManager;
import kr.co.sysavan.peppapig1.ko_base.store.KakaoLinkSender;
import kr.co.sysavan.ssiap.IapManager;
import kr.co.sysavan.ssiap.billing.PlayBilling;
import kr.co.sysavan.ssiap.resources.ResourceIds.StringIds;
import kr.co.sysavan.sspatcher.PatchServer;
import kr.co.sysavan.sspatcher.PatchSettings;
import kr.co.sysavan.sspatcher.ServerConfig;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

/** The album (Moviemenu) built from the stand-in server's patch JSON. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w640dp-h360dp-land")
public class AlbumTest {
	/**
	 * Server for the current test; patchWith replaces it, so tearDown stops whichever one is live
	 * at the end.
	 */
	PatchServer server;
	Application app;
	/**
	 * Tests query purchases and song books through this after driving the UI.
	 */
	DataManager data = DataManager.getInstance();

	@Before
	public void setUp() throws Exception {
		server = PatchServer.startForApp();
		app = RuntimeEnvironment.getApplication();
		patch();
		// Mainmenu registers the paid items with the store at patch time
		IapManager.getInstance().addItem(new IapManager.StoreItem("song_pack_2", "ko_googlemarket_1002", "song 2", "1200",
				IapManager.ItemType.SINGLE_PERMANENCY_ITEM));
	}

	/**
	 * Runs one patch pass and blocks until the completion listener fires. The one-element array
	 * lets the lambda set a flag that the polling condition can read. The JSON listener is cleared
	 * so that only the completion callback is installed here. If the patch takes longer than
	 * waitFor allows, the call fails with "timed out".
	 */
	static void patch() throws Exception {
		final boolean[] done = { false };
		ServerConfig.getInstance().setOnJsonListener(null);
		ServerConfig.getInstance().setOnPatchCompleteListener(() -> done[0] = true);
		ServerConfig.getInstance().start();
		waitFor(() -> done[0]);
	}

	/** Patches again from a patch.json where from is replaced by to. */
	void patchWith(String from, String to) throws Exception {
		// The old server is stopped before the edited one starts; otherwise it would keep running,
		// because tearDown stops only the last one.
		server.stop();
		server = StartPathTest.serveEditedPatch(from, to);
		patch();
	}

	@After
	public void tearDown() {
		server.stop();
		// Clears the server address property so that a later test does not inherit this test's
		// address.
		System.clearProperty(ServerConfig.SERVER_PROPERTY);
	}

	/**
	 * Polls cond and, between checks, idles the main looper and sleeps 10 ms, so callbacks posted
	 * from worker threads get run. After about 10 seconds of wall time the assertion fails. A
	 * condition that is already true returns before any idling.
	 */
	static void waitFor(Callable<Boolean> cond) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (!cond.call()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
	}

	/**
	 * Depth-first, pre-order search that returns the first view whose tag equals textOrTag or, for
	 * a TextView, whose text does. Children are visited only for ViewGroups, and null comes back
	 * when nothing matches. Because equals is called on textOrTag, the argument may be a String
	 * label or any object used as a tag, such as a ResultInfo.
	 */
	static View find(View v, Object textOrTag) {
		if (textOrTag.equals(v.getTag())
				|| v instanceof TextView && textOrTag.equals(((TextView) v).getText().toString())) {
			return v;
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View found = find(((ViewGroup) v).getChildAt(i), textOrTag);
			if (found != null) return found;
		}
		return null;
	}

	/**
	 * Builds and resumes Moviemenu, then idles once so work posted during creation runs; the
	 * activity must still be alive afterwards.
	 */
	Moviemenu openAlbum() {
		Moviemenu menu = Robolectric.buildActivity(Moviemenu.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(menu.isFinishing());
		return menu;
	}

	/**
	 * Linear lookup by store id over the patched store list; it returns null when the id is
	 * absent, which makes clickRowOf throw.
	 */
	ItemInfo item(int storeItemId) {
		for (ItemInfo i : data.getStoreItems()) if (i.storeItemId == storeItemId) return i;
		return null;
	}

	/**
	 * A row is found by its label, which is the item name, then " : ", then the price text, and
	 * the click goes to the label's parent. For example, store item 1003 from
	 * rowOfFiveSongsShowsFour has name "5" and empty price text, which gives the label "5 : ".
	 */
	static void clickRowOf(Moviemenu menu, ItemInfo item) {
		((View) find(menu.getWindow().getDecorView(), item.itemName + " : " + item.priceDesc).getParent()).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Returns the message of the newest AlertDialog, which may come from an earlier step if the
	 * last action showed none.
	 */
	static String lastMessage() {
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	/**
	 * Clicks one of the latest dialog's buttons, such as AlertDialog.BUTTON_POSITIVE, then idles
	 * so the click handler runs before any assertion.
	 */
	static void answer(int button) {
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Free item 1001: tapping it shows the free-item dialog, and confirming records the item as
	 * bought. Paid item 1002: without a purchase the store answers with the cancelled message and
	 * grants nothing. After a signed purchase is recorded, the same tap reports the item as
	 * already purchased and grants it.
	 */
	@Test
	public void freeItemIsGrantedAfterItsDialogAndPaidOneOnlyWhenOwned() throws Exception {
		Moviemenu menu = openAlbum();
		clickRowOf(menu, item(1001));
		assertEquals(app.getString(ResourceIds.StringRes.store_buy_freeitem), lastMessage());
		answer(AlertDialog.BUTTON_POSITIVE);
		assertTrue(data.isItemBought(1001));

		clickRowOf(menu, item(1002));
		assertEquals(app.getString(StringIds.ssiap_canceled_purchase), lastMessage());
		assertFalse(data.isItemBought(1002));

		// a verified purchase that the store reports as already owned unlocks the row at once
		KeyPairGenerator g = KeyPairGenerator.getInstance("RSA");
		// A fresh 1024-bit RSA pair: the private half signs the recorded purchase, and the public
		// half becomes the verification key.
		g.initialize(1024);
		KeyPair keys = g.generateKeyPair();
		// The public key's standard X.509 encoding, in Base64 without line breaks.
		IapManager.settings.publicKey = Base64.encodeToString(keys.getPublic().getEncoded(), Base64.NO_WRAP);
		// Records product ko_googlemarket_1002, the id registered in setUp for song_pack_2, as
		// owned by this package.
		PlayBilling.markBought(app.getPackageName(), "ko_googlemarket_1002", keys.getPrivate());
		clickRowOf(menu, item(1002));
		assertEquals(app.getString(StringIds.ssiap_already_purchased), lastMessage());
		assertTrue(data.isItemBought(1002));
	}

	/**
	 * Replaces the banner entry with one that has no value key; tapping that banner must leave the
	 * album open.
	 */
	@Test
	public void bannerWithoutValueKeepsItsPage() throws Exception {
		patchWith("{\"type\": \"none\", \"value\": \"\"}", "{\"type\": \"none\"}");
		Moviemenu menu = openAlbum();
		ViewPager pager = (ViewPager) ((ViewGroup) menu.storeView.itemContainer.getChildAt(0)).getChildAt(0);
		assertEquals(4, pager.getAdapter().getCount());
		// the last page is the 'none' banner; every page's click reads the pager's current page
		pager.setCurrentItem(3, false);
		// Passing false to setCurrentItem skips the scroll animation, so page 3 is current before
		// the click.
		pager.getChildAt(0).performClick();
		assertFalse(menu.isFinishing());
	}

	/**
	 * The edit appends songs 3 to 5 after the last served song and inserts a free store item
	 * holding books 1 to 5 at the head of store_list. The store view must then show song 4 but not
	 * song 5.
	 */
	@Test
	public void rowOfFiveSongsShowsFour() throws Exception {
		// Template for one song, where %d is its book_id; all three songs share the same file
		// URLs, with empty checksums and zero size.
		String song = "{\"book_id\": %d, \"book_category\": 1, \"book_division\": 1,"
				+ " \"book_data\": {\"url\": \"{base}/files/ko/book/01.npk\", \"checksum\": \"\", \"size\": 0},"
				+ " \"book_img\": {\"url\": \"{base}/files/ko/book/01.png\", \"checksum\": \"\", \"size\": 0}}";
		// songs 3 to 5 after song 2, then a free store item that holds songs 1 to 5
		patchWith("}}\n  ],\n  \"store_list\": [", "}}, " + String.format(song, 3) + ", "
				+ String.format(song, 4) + ", " + String.format(song, 5) + "],\n  \"store_list\": ["
				+ "{\"book_id\": 1003, \"book_app_id\": \"pack_5\", \"item_name\": \"5\", \"book_price\": \"0\","
				+ " \"book_price_desc\": \"\", \"book_img_root\": \"\", \"book_movie_root\": \"\", \"item_mark\": 0,"
				+ " \"item_state\": 0, \"price_state\": 0, \"include_book_ids\": [1, 2, 3, 4, 5],"
				+ " \"store_img\": {\"url\": \"\", \"checksum\": \"\", \"size\": 0}},");
		Moviemenu menu = openAlbum();
		// Song books are looked up by book id, and the ResultInfo itself is matched as a view tag.
		assertTrue(find(menu.storeView.itemContainer, data.getSongBooks().get(4)) != null);
		assertEquals(null, find(menu.storeView.itemContainer, data.getSongBooks().get(5)));
	}

	/**
	 * Downloads two served books by tapping them, with automatic download off. The first asks for
	 * mobile-data consent, finishes with DownloadOk and hides its download overlay. The second is
	 * given a checksum its served file does not match, so it ends with DownloadButInvalid, its
	 * file is removed and its overlay stays visible.
	 */
	@Test
	public void bookDownloadIsCheckedAndABadOneDeleted() throws Exception {
		// Off so that nothing downloads until a book is tapped.
		Settings.autoDownloadEnabled = false;
		final Moviemenu menu = openAlbum();
		View root = menu.getWindow().getDecorView();
		final List<DownloadEvent> events = new ArrayList<>();
		// Records every event and also forwards each one to the store view's onStatus, so its rows
		// keep updating for the visibility checks.
		DownloadManager.getInstance().setListener((r, ev, p) -> {
			events.add(ev);
			menu.storeView.onStatus(r, ev, p);
		});
		final ResultInfo good = data.getSongBooks().get(1), bad = data.getSongBooks().get(2);
		// the served book packages; one announced with a wrong checksum
		bad.subFile.checksum = "0123456789abcdef0123456789abcdef";

		find(root, good).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(app.getString(ResourceIds.StringRes.threeg_download_alert), lastMessage());
		answer(AlertDialog.BUTTON_POSITIVE);
		// Advances the looper 600 ms past the confirmation before polling for the result.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
		waitFor(() -> events.contains(DownloadEvent.DownloadOk));
		assertEquals(View.GONE, find(root, good).findViewById(ResourceIds.Id.rl_download).getVisibility());
		assertTrue(data.isBookPlayable(good));

		// 3G was accepted once: the next book downloads without asking
		find(root, bad).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
		waitFor(() -> events.contains(DownloadEvent.DownloadButInvalid));
		// The invalid package is gone from the user's patch storage, and the book stays
		// incomplete.
		assertFalse(PatchSettings.getInstance().hasFile(AppConfig.userId, bad.subFile.localPath));
		assertFalse(bad.completed);
		assertEquals(View.VISIBLE, find(root, bad).findViewById(ResourceIds.Id.rl_download).getVisibility());

		// the failed book is no longer current: the next tap downloads it again
		events.clear();
		find(root, bad).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
		// Passes only if a second download ran, because the list was emptied before the tap.
		waitFor(() -> events.contains(DownloadEvent.DownloadButInvalid));
	}

	/**
	 * Gift flow: a patch config names a gift, and a kakaolink handler is made resolvable. The
	 * album then shows its prompt, and the sent link's return URL resolves to Cover. Finally the
	 * gift is granted exactly once.
	 */
	@Test
	public void kakaoGiftReturnLinkGrantsTheGiftOnce() throws Exception {
		// a patch config that names a gift, and KakaoTalk able to take the link
		patchWith("\"config\": [", "\"config\": [{k:kakaogiftprefixes,v:kg},"
				+ "{k:kg_gift_store_item_id,v:'1002'},{k:kg_gift_album_item_id,v:'2'},"
				+ "{k:kg_alertmsg,v:'Send a gift?'},{k:kg_katalkmsg,v:'A gift'},"
				+ "{k:kg_aos_executeurl,v:'appmaker://peppapig1.ko'},{k:kg_aos_installurl,v:'market://details'},"
				+ "{k:kg_ios_installurl,v:'-'},{k:kg_ios_executeurl,v:'-'},");
		shadowOf(app.getPackageManager()).addResolveInfoForIntent(
				new Intent(Intent.ACTION_SEND, Uri.parse("kakaolink://sendurl")), new ResolveInfo());
		// the app asks once per process whether KakaoTalk is there; earlier albums asked without it
		Field asked = KakaoLinkSender.class.getDeclaredField("linkAvailable");
		// Resets the private static cache through reflection so the check runs again in this test.
		asked.setAccessible(true);
		asked.set(null, null);

		Moviemenu menu = openAlbum();
		assertEquals("Send a gift?", lastMessage());
		answer(AlertDialog.BUTTON_POSITIVE);

		// The positive answer starts an activity whose data URI is the outgoing link. The return
		// address sits in the metainfo query parameter: a JSON object whose metainfo array's first
		// entry holds executeurl.
		Uri sent = shadowOf(menu).getNextStartedActivity().getData();
		assertEquals("kakaolink", sent.getScheme());
		String back = new JSONObject(sent.getQueryParameter("metainfo")).getJSONArray("metainfo").getJSONObject(0)
				.getString("executeurl");
		Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse(back));
		// The return URL must resolve to Cover through the package manager.
		assertEquals("kr.co.sysavan.peppapig1.ko_base.Cover", app.getPackageManager().resolveActivity(link, 0).activityInfo.name);

		// what Cover does with the link, then Mainmenu after the patch
		KakaoGiftManager.handleIntentToken(Robolectric.buildActivity(Activity.class, link).get());
		// The first call grants store item 1002, the id configured as kg_gift_store_item_id; the
		// second call returns false, so one token grants the gift only once.
		assertTrue(KakaoGiftManager.addPurchasedGifts(app));
		assertTrue(data.isItemBought(1002));
		assertFalse(KakaoGiftManager.addPurchasedGifts(app));
	}
}
