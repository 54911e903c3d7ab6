/*
 * Robolectric tests drive the start, new-player, home, random-battle, tutorial and About screens
 * through real activities, backed by DataBaseOperations on the application context. start builds
 * each screen through its full lifecycle. opened checks which screen a click led to, back presses
 * the Back key, and resOf reads which drawable resource an image shows. Screens exchange data
 * through the database and through static fields on NewPlayerActivity, EndBattleActivity and
 * Constants, so each test sets those before it builds the activity that reads them. A player or
 * card row must exist before the screen that displays it is created.
 */
package es.ixsator.games.onepiecetripletriad;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.util.ReflectionHelpers;

import es.ixsator.games.onepiecetripletriad.beans.Card;
import es.ixsator.games.onepiecetripletriad.beans.PlayerBean;
import es.ixsator.games.onepiecetripletriad.database.DataBaseOperations;

@RunWith(RobolectricTestRunner.class)
public class StartAndHomeTest {

	/**
	 * Every DataBaseOperations call and resource lookup in these tests uses this application
	 * context.
	 */
	private final Context ctx = RuntimeEnvironment.getApplication();

	private static <T extends Activity> T start(Class<T> c) {
		// setup() takes the activity through creation, start and resume, so its views exist and
		// their click listeners are attached before the test touches them.
		return Robolectric.buildActivity(c).setup().get();
	}

	/** Asserts that a finished screen opened {@code next} and returns that intent. */
	private static Intent opened(Activity a, Class<?> next) {
		Intent i = shadowOf(a).getNextStartedActivity();
		assertNotNull("nothing started from " + a.getClass().getSimpleName(), i);
		assertEquals(next.getName(), i.getComponent().getClassName());
		// Each navigation checked here finishes the current screen after starting the next one, so
		// a screen that stays open fails this assertion.
		assertTrue(a.isFinishing());
		return i;
	}

	private static void back(Activity a) {
		// A full press, down then up, matches the sequence a real Back key delivers to the
		// activity.
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}

	private static int resOf(ImageView v) {
		// The Robolectric shadow remembers the resource id a drawable was created from, so tests
		// can compare it against R.drawable constants.
		return shadowOf(v.getDrawable()).getCreatedFromResId();
	}

	// Job 1
	@Test
	public void startScreenFillsGameDataAndOffersContinueOnlyWithPlayer() {
		// The test relies on starting MainActivity to fill the card and enemy tables checked
		// below.
		MainActivity main = start(MainActivity.class);

		List<Integer> ids = new ArrayList<>();
		for (Card c : DataBaseOperations.getAllCardsOfGame(ctx))
			ids.add(c.id);
		// 289 entries that contain every id from 1 to 289 means the ids are exactly 1..289, each
		// listed once.
		assertEquals(289, ids.size());
		for (int id = 1; id <= 289; id++) {
			assertTrue("card " + id, ids.contains(id));
			Card c = DataBaseOperations.getCard(ctx, id);
			assertEquals(id, c.id);
			// Each of a card's four values n, e, s and o must be positive.
			assertTrue("card " + id + " values", c.n > 0 && c.e > 0 && c.s > 0 && c.o > 0);
		}
		for (int id = 1; id <= 56; id++) {
			assertEquals(id, DataBaseOperations.getEnemy(ctx, id).id);
			// An enemy's cards field is a '#'-separated list that must split into exactly five
			// parts.
			assertEquals(5, DataBaseOperations.getEnemy(ctx, id).cards.split("#").length);
		}
		// An id past the last enemy (56) yields an object whose id is 0 rather than null; a null
		// here would throw on .id.
		assertEquals(0, DataBaseOperations.getEnemy(ctx, 57).id);

		// With no saved player, the continue button is hidden and only a new game can be started.
		assertEquals(View.GONE, main.findViewById(R.id.continuar).getVisibility());
		main.findViewById(R.id.nuevapartida).performClick();
		opened(main, NewPlayerActivity.class);

		DataBaseOperations.createPlayer(ctx, "Luffy", 1);
		// MainActivity is rebuilt after the player is created because the continue button's
		// visibility is decided when the screen is created.
		main = start(MainActivity.class);
		View cont = main.findViewById(R.id.continuar);
		assertEquals(View.VISIBLE, cont.getVisibility());
		cont.performClick();
		opened(main, MainPlayerActivity.class);
	}

	// Job 2
	@Test
	public void newPlayerSavesNameAvatarAndFiveStarterCards() {
		// The avatar index is a static field that outlives a single activity, so it is set to 1
		// first. Preview from 1 wraps to 10 (band10), next wraps back to 1, and another next gives
		// 2.
		ReflectionHelpers.setStaticField(NewPlayerActivity.class, "avatar", 1);
		NewPlayerActivity np = start(NewPlayerActivity.class);
		ImageView avatar = np.findViewById(R.id.avatar);
		np.findViewById(R.id.btnpreview).performClick();
		assertEquals(R.drawable.band10, resOf(avatar));
		np.findViewById(R.id.btnnext).performClick();
		assertEquals(R.drawable.band1, resOf(avatar));
		np.findViewById(R.id.btnnext).performClick();
		assertEquals(R.drawable.band2, resOf(avatar));

		((EditText) np.findViewById(R.id.nombre)).setText("Zoro");
		np.findViewById(R.id.btn_NP_Aceptar).performClick();

		PlayerBean p = DataBaseOperations.getPlayer(ctx);
		assertEquals("Zoro", p.nombre);
		// The saved avatar is the one showing when Accept is pressed, here 2 after the clicks
		// above.
		assertEquals(2, p.avatar);
		assertEquals(1, p.shiplevel);
		assertEquals(0, p.oro);
		// A new player starts at ship level 1 with 0 gold, and walk is the string "0".
		assertEquals("0", p.walk);
		Card[] cards = DataBaseOperations.getCardPlayToPlayer(ctx);
		assertEquals(5, cards.length);
		for (Card c : cards)
			assertTrue("starter id " + c.id, c.id >= 1 && c.id <= 6);
		Intent next = opened(np, MainPlayerActivity.class);
		// The home screen is built from the intent the new-player screen started, as real
		// navigation would build it.
		MainPlayerActivity home = Robolectric.buildActivity(MainPlayerActivity.class, next).setup().get();
		assertEquals("Zoro", ((TextView) home.findViewById(R.id.lblName)).getText().toString());
	}

	// Job 2: empty name, Back and Cancel
	@Test
	public void newPlayerEmptyNameOnlyMarksFieldAndBackOrCancelLeave() {
		NewPlayerActivity np = start(NewPlayerActivity.class);
		EditText name = np.findViewById(R.id.nombre);
		np.findViewById(R.id.btn_NP_Aceptar).performClick();
		// An empty name only turns the field's background solid red; no player is saved, no screen
		// opens and the activity stays open.
		assertEquals(Color.RED, ((ColorDrawable) name.getBackground()).getColor());
		assertFalse(DataBaseOperations.existPlayer(ctx));
		assertNull(shadowOf(np).getNextStartedActivity());
		assertFalse(np.isFinishing());

		back(np);
		opened(np, MainActivity.class);

		np = start(NewPlayerActivity.class);
		np.findViewById(R.id.btn_NP_Cancelar).performClick();
		opened(np, MainActivity.class);
		assertFalse(DataBaseOperations.existPlayer(ctx));
	}

	// Job 3
	@Test
	public void homeScreenShowsPlayerCrewAndOpensEachScreen() {
		// Starting MainActivity first fills the game data that the player and card rows below
		// refer to.
		start(MainActivity.class);
		DataBaseOperations.createPlayer(ctx, "Nami", 3);
		// Card 2 is inserted twice and card 7 once, and the crew count below is 3, so duplicate
		// cards count separately.
		DataBaseOperations.insertCardToPlayer(ctx, 2, 0);
		DataBaseOperations.insertCardToPlayer(ctx, 2, 0);
		DataBaseOperations.insertCardToPlayer(ctx, 7, 0);
		// The caps are indexed by ship level minus one. For example, level 3 gives "Berries:
		// 1200/7500" and "Nakamas: 3/10".
		int[] oroCap = {2500, 5000, 7500, 10000, 12500};
		int[] crewCap = {6, 8, 10, 12, 15};
		for (int level = 1; level <= 5; level++) {
			DataBaseOperations.updatePlayer(ctx, level, 1200, 3000, "10");
			MainPlayerActivity home = start(MainPlayerActivity.class);
			assertEquals("Berries: 1200/" + oroCap[level - 1],
					((TextView) home.findViewById(R.id.lblOro)).getText().toString());
			assertEquals("Nakamas: 3/" + crewCap[level - 1],
					((TextView) home.findViewById(R.id.lblTripulacion)).getText().toString());
			// The ship image is found by the resource name "ship" plus the level, for example
			// ship4 for level 4.
			assertEquals(ctx.getResources().getIdentifier("ship" + level, "drawable", ctx.getPackageName()),
					resOf((ImageView) home.findViewById(R.id.imgShip)));
		}

		MainPlayerActivity home = start(MainPlayerActivity.class);
		assertEquals("Nami", ((TextView) home.findViewById(R.id.lblName)).getText().toString());
		assertEquals("3000", ((TextView) home.findViewById(R.id.lblRecompensa)).getText().toString());
		assertEquals(R.drawable.band3, resOf((ImageView) home.findViewById(R.id.playeravatar)));
		LinearLayout crew = home.findViewById(R.id.tripulacionplayer);
		assertEquals(3, crew.getChildCount());
		for (int i = 0; i < 3; i++)
			assertTrue(crew.getChildAt(i).getBackground() instanceof AnimationDrawable);
		// The third crew view belongs to card 7, the last one inserted, and its background is the
		// alvidaanim animation.
		assertEquals(R.drawable.alvidaanim, shadowOf(crew.getChildAt(2).getBackground()).getCreatedFromResId());

		int[] buttons = {R.id.btnWeGo, R.id.btnRanking, R.id.btnListCards, R.id.btnTuto,
				R.id.btnColiseo, R.id.btnSpecialCards, R.id.btnBattleOnline};
		List<Class<?>> screens = Arrays.asList(MundoActivity.class, RankingActivity.class,
				ListCardsActivity.class, TutoActivity.class, ColiseoIntroActivity.class,
				SpecialCardsActivity.class, OnlineInfoActivity.class);
		for (int i = 0; i < buttons.length; i++) {
			// A fresh home screen is needed for each button because every click finishes the
			// current one.
			home = start(MainPlayerActivity.class);
			home.findViewById(buttons[i]).performClick();
			opened(home, screens.get(i));
		}
	}

	/**
	 * No random enemy card may carry any of these ids.
	 */
	private static final List<Integer> EXCLUDED = Arrays.asList(205, 217, 219, 221, 224, 227,
			228, 230, 232, 235, 236, 237, 245, 246, 247, 248, 249);

	/**
	 * Random battles set berries to 10, bounty to 5 and idenemy to -1. Each of the five drawn
	 * cards must be non-null and named, have an id between 1 and min(top + 1, 244), not be
	 * excluded, and not already be owned unless it is a starter card (id 6 or lower).
	 */
	private void assertValidEnemies(int top, List<Integer> owned) {
		assertEquals(10, EndBattleActivity.berries);
		assertEquals(5, EndBattleActivity.recompensa);
		assertEquals(-1, EndBattleActivity.idenemy);
		assertEquals(5, Constants.enemyCards.length);
		for (Card c : Constants.enemyCards) {
			assertNotNull(c);
			assertTrue("id " + c.id, c.id >= 1 && c.id <= Math.min(top + 1, 244));
			assertFalse("excluded " + c.id, EXCLUDED.contains(c.id));
			assertFalse("owned " + c.id, c.id > 6 && owned.contains(c.id));
			assertNotNull(c.name);
		}
	}

	// Job 9: button (low step) and menu item (last step)
	@Test
	public void randomBattleDrawsFiveValidEnemiesFromButtonAndMenu() {
		start(MainActivity.class);
		DataBaseOperations.createPlayer(ctx, "Usopp", 1);
		List<Integer> owned = new ArrayList<>();
		for (int id = 7; id <= 26; id++) {
			DataBaseOperations.insertCardToPlayer(ctx, id, 0);
			owned.add(id);
		}
		DataBaseOperations.updatePlayer(ctx, 1, 0, 0, "10#3");
		// The draw is random, so it runs 15 times to give an out-of-range or owned card a chance
		// to appear.
		for (int n = 0; n < 15; n++) {
			// The statics are preset to values the battle never uses, so passing assertions prove
			// the click overwrote them.
			EndBattleActivity.berries = 0;
			EndBattleActivity.recompensa = 0;
			EndBattleActivity.idenemy = 7;
			Constants.enemyCards = new Card[5];
			MainPlayerActivity home = start(MainPlayerActivity.class);
			home.findViewById(R.id.btnBattleAleatory).performClick();
			// The walk step is 10, and 10 * 244 / 57 is 2440 / 57, which truncates to 42, so ids
			// up to 43 are allowed.
			assertValidEnemies(10 * 244 / 57, owned);
			opened(home, PreviewBattleActivity.class);
		}

		DataBaseOperations.removeCardToPlayer(ctx, 26);
		DataBaseOperations.insertCardToPlayer(ctx, 240, 0);
		// Swapping owned card 26 for 240 places an owned id inside the range the last step can
		// reach, 244 at most.
		owned.set(owned.indexOf(26), 240);
		// Walk "57" is the final step, so the id bound becomes min(245, 244) = 244.
		DataBaseOperations.updatePlayer(ctx, 1, 0, 0, "57");
		for (int n = 0; n < 15; n++) {
			EndBattleActivity.berries = 0;
			EndBattleActivity.recompensa = 0;
			EndBattleActivity.idenemy = 7;
			Constants.enemyCards = new Card[5];
			MainPlayerActivity home = start(MainPlayerActivity.class);
			// The menu item runs the same draw as the button and reports the event as handled.
			assertTrue(home.onOptionsItemSelected(new RoboMenuItem(R.id.randombattle)));
			assertValidEnemies(244, owned);
			opened(home, PreviewBattleActivity.class);
		}
	}

	// Job 18 (part): tutorial pages and About's Back
	@Test
	public void tutorialTurnsPagesWithinBoundsAndAboutBackDependsOnPlayer() {
		TutoActivity tuto = start(TutoActivity.class);
		ImageView page = tuto.findViewById(R.id.tutorial);
		int[] pages = {R.drawable.tuto1, R.drawable.tuto2, R.drawable.tuto3, R.drawable.tuto4,
				R.drawable.tuto5, R.drawable.tuto6};
		assertEquals(pages[0], resOf(page));
		tuto.findViewById(R.id.btnBack).performClick();
		// Back on the first page keeps tuto1 rather than going out of range.
		assertEquals(pages[0], resOf(page));
		for (int i = 1; i < 6; i++) {
			tuto.findViewById(R.id.btnNext).performClick();
			assertEquals(pages[i], resOf(page));
		}
		tuto.findViewById(R.id.btnNext).performClick();
		// Next on the last page keeps tuto6.
		assertEquals(pages[5], resOf(page));
		for (int i = 4; i >= 0; i--) {
			tuto.findViewById(R.id.btnBack).performClick();
			assertEquals(pages[i], resOf(page));
		}
		back(tuto);
		opened(tuto, MainPlayerActivity.class);

		AboutActivity about = start(AboutActivity.class);
		back(about);
		// Without a player, Back from About returns to the start screen; once a player exists, it
		// returns to the home screen.
		opened(about, MainActivity.class);
		DataBaseOperations.createPlayer(ctx, "Sanji", 4);
		about = start(AboutActivity.class);
		back(about);
		opened(about, MainPlayerActivity.class);
	}
}
