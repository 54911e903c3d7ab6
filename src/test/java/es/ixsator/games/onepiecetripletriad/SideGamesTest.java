/*
 * Covers the side screens: the galley mini-game, paging in the card gallery, special card trades,
 * and the coliseo battle series. Each test starts from the card data seeded by MainActivity and
 * one local player. State passes into screens through static fields such as
 * MainGalleyActivity.lvlGalley, the Constants coliseo fields and EndBattleActivity's fields, which
 * are set before each build. Outcomes are read back from the database through DataBaseOperations
 * and from the intents recorded by the activity shadow. build asserts that an intent targets the
 * expected class before opening that screen.
 */
package es.ixsator.games.onepiecetripletriad;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import es.ixsator.games.onepiecetripletriad.beans.Card;
import es.ixsator.games.onepiecetripletriad.beans.PlayerBean;
import es.ixsator.games.onepiecetripletriad.database.DataBaseOperations;

@RunWith(RobolectricTestRunner.class)
public class SideGamesTest {
	private Context ctx;

	@Before
	public void seed() {
		ctx = RuntimeEnvironment.getApplication();
		Robolectric.buildActivity(MainActivity.class).setup(); // runs the card batches version2..7
		DataBaseOperations.createPlayer(ctx, "Tester", 1);
	}

	private void setPlayer(int oro, String walk) {
		// Keeps ship level 1 and bounty 0, and changes only gold and walk.
		DataBaseOperations.updatePlayer(ctx, 1, oro, 0, walk);
	}

	private static <T extends Activity> T build(Class<T> c, Intent i) {
		assertEquals(c.getName(), i.getComponent().getClassName());
		return Robolectric.buildActivity(c, i).setup().get();
	}

	private static int resOf(ImageView iv) {
		return iv.getDrawable() == null ? 0 : shadowOf(iv.getDrawable()).getCreatedFromResId();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static void back(Activity a) {
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
	}

	private static ImageView cell(Activity a, int n) {
		int[] rows = {R.id.fila1galley, R.id.fila2galley, R.id.fila3galley, R.id.fila4galley};
		// The grid is 4 rows of 11 image views: n = 23 is in the third row (fila3galley), child 1.
		return (ImageView) ((LinearLayout) a.findViewById(rows[n / 11])).getChildAt(n % 11);
	}

	// Job 10: galley entrance, the paid uncovering, the single win and the walk mark it leaves.
	@Test
	public void galleyEntrancePlayWinAndDoneMark() {
		// 880 berries pay for all 44 cells at 20 each, so berries never run out mid-grid.
		setPlayer(880, "3#x#z");
		MainGalleyActivity.lvlGalley = 2;
		MainGalleyActivity entry = Robolectric.buildActivity(MainGalleyActivity.class).setup().get();
		assertEquals(ctx.getString(R.string.maingalley), text(entry, R.id.lblmaingalley));
		entry.findViewById(R.id.btncontinuargalley).performClick();
		GalleyPlayActivity play = build(GalleyPlayActivity.class, shadowOf(entry).getNextStartedActivity());
		assertEquals("BERRIES: 880", text(play, R.id.lblberriesgalleyplay));
		assertEquals("0/8", text(play, R.id.lbltabla));
		assertNotEquals(View.VISIBLE, play.findViewById(R.id.winplayship).getVisibility());

		int opened = 0;
		for (int n = 0; n < 44; n++) {
			if (play.win) {
				// Once won the grid is frozen: a tap neither opens a cell nor costs berries.
				cell(play, n).performClick();
				// nose is the picture of an unopened cell.
				assertEquals(R.drawable.nose, resOf(cell(play, n)));
				continue;
			}
			cell(play, n).performClick();
			opened++;
			assertNotEquals(R.drawable.nose, resOf(cell(play, n)));
			// Each newly opened cell costs 20 berries.
			assertEquals(880 - 20 * opened, DataBaseOperations.getPlayer(ctx).oro);
			cell(play, n).performClick(); // an opened cell is not charged twice
			assertEquals(880 - 20 * opened, DataBaseOperations.getPlayer(ctx).oro);
		}
		assertTrue(play.win);
		assertTrue(opened >= 20); // 8 tablas + 3 carbon + 7 hierro + 2 martillos for galley 2
		assertEquals("8/8", text(play, R.id.lbltabla));
		assertEquals("3/3", text(play, R.id.lblcarbon));
		assertEquals("7/7", text(play, R.id.lblhierro));
		assertEquals("2/2", text(play, R.id.lblmartillo));
		PlayerBean p = DataBaseOperations.getPlayer(ctx);
		// Ship level starts at 1 and must be exactly 2 after the single win.
		assertEquals(2, p.shiplevel); // raised exactly once
		assertEquals(880 - 20 * opened, p.oro);
		assertEquals("3#x@G2@#z", p.walk); // "X#Y#Z" -> "X#Y@G<n>@#Z"
		ImageView imgwin = play.findViewById(R.id.winplayship);
		assertEquals(View.VISIBLE, imgwin.getVisibility());
		imgwin.performClick();
		assertEquals(MainPlayerActivity.class.getName(),
				shadowOf(play).getNextStartedActivity().getComponent().getClassName());

		// Back at the entrance the galley is done: no way into the game, Back goes to the map.
		MainGalleyActivity done = Robolectric.buildActivity(MainGalleyActivity.class).setup().get();
		assertEquals(ctx.getString(R.string.maingalleyoff), text(done, R.id.lblmaingalley));
		assertEquals(View.GONE, done.findViewById(R.id.btncontinuargalley).getVisibility());
		done.findViewById(R.id.btncontinuargalley).performClick();
		assertNull(shadowOf(done).getNextStartedActivity());
		back(done);
		assertEquals(MundoActivity.class.getName(),
				shadowOf(done).getNextStartedActivity().getComponent().getClassName());
		// Another galley on the same walk is still open.
		MainGalleyActivity.lvlGalley = 1;
		MainGalleyActivity other = Robolectric.buildActivity(MainGalleyActivity.class).setup().get();
		assertEquals(ctx.getString(R.string.maingalley), text(other, R.id.lblmaingalley));
	}

	// Job 10, error path: fewer than 20 berries leaves the cell closed and the balance untouched.
	@Test
	public void galleyWithoutEnoughBerriesOpensNothing() {
		setPlayer(50, "0");
		MainGalleyActivity.lvlGalley = 1;
		GalleyPlayActivity play = Robolectric.buildActivity(GalleyPlayActivity.class).setup().get();
		cell(play, 0).performClick();
		cell(play, 1).performClick();
		// Two cells cost 40 of the 50 berries; the remaining 10 cannot pay for a third.
		assertEquals(10, DataBaseOperations.getPlayer(ctx).oro);
		cell(play, 2).performClick();
		assertEquals(R.drawable.nose, resOf(cell(play, 2)));
		assertEquals(10, DataBaseOperations.getPlayer(ctx).oro);
		assertEquals("BERRIES: 10", text(play, R.id.lblberriesgalleyplay));
		assertFalse(play.win);
		// With no win, the walk keeps its starting value.
		assertEquals("0", DataBaseOperations.getPlayer(ctx).walk);
	}

	private static int shownCards(Activity a) {
		LinearLayout root = a.findViewById(R.id.rootList);
		int views = 0;
		for (int i = 0; i < root.getChildCount(); i++)
			views += ((LinearLayout) root.getChildAt(i)).getChildCount();
		return views / 2; // picture + animation per card
	}

	private static int firstShown(Activity a) {
		LinearLayout root = a.findViewById(R.id.rootList);
		// The first image of the first row identifies which page is shown.
		return resOf((ImageView) ((LinearLayout) root.getChildAt(0)).getChildAt(0));
	}

	// Job 11: card gallery pages of 50, turning both ways with wrap-around; every card is shown
	// by its own picture whether owned or not.
	@Test
	public void cardGalleryPages() {
		ArrayList<Card> all = DataBaseOperations.getAllCardsOfGame(ctx);
		// Ceiling division: 130 cards make (130 + 49) / 50 = 3 pages, with 30 on the last.
		int pages = (all.size() + 49) / 50;
		assertTrue(pages >= 3);
		int lastCount = all.size() - 50 * (pages - 1);
		ListCardsActivity a = Robolectric.buildActivity(ListCardsActivity.class).setup().get();
		// A card's picture is the drawable named after it; 0 would mean no such resource.
		int res0 = ctx.getResources().getIdentifier(all.get(0).name, "drawable", ctx.getPackageName());
		assertNotEquals(0, res0);
		assertEquals(50, shownCards(a));
		assertEquals(res0, firstShown(a));
		a.findViewById(R.id.btnNext).performClick();
		assertEquals(50, shownCards(a));
		assertEquals(ctx.getResources().getIdentifier(all.get(50).name, "drawable", ctx.getPackageName()),
				firstShown(a));
		a.findViewById(R.id.btnBack).performClick();
		// From page 2, two steps back land on page 1 and then on the last page.
		a.findViewById(R.id.btnBack).performClick(); // before page 1 -> last page
		assertEquals(lastCount, shownCards(a));
		assertEquals(ctx.getResources().getIdentifier(all.get(50 * (pages - 1)).name, "drawable",
				ctx.getPackageName()), firstShown(a));
		a.findViewById(R.id.btnNext).performClick(); // after the last page -> page 1
		assertEquals(res0, firstShown(a));
	}

	private static boolean owns(Context ctx, int id) {
		for (Card c : DataBaseOperations.getCardPlayToPlayer(ctx))
			if (c.id == id) return true;
		return false;
	}

	// Job 12: a special card is offered only with all three needed cards, claiming it swaps the
	// first needed card for it, and an owned special's row is hidden.
	@Test
	public void specialCardGrantedOnlyWithAllNeeds() {
		for (int id : new int[] {86, 135, 127, 138, 226})
			DataBaseOperations.addCardToPlayer(ctx, id);
		SpecialCardsActivity a = Robolectric.buildActivity(SpecialCardsActivity.class).setup().get();
		// 237 needs 138, 226, 170: 170 is missing.
		assertEquals(R.drawable.cardneed, resOf(a.findViewById(R.id.card170)));
		// Without every needed card, the final card does not show the get badge, and tapping it
		// grants nothing.
		assertNotEquals(R.drawable.get, resOf(a.findViewById(R.id.finalcard237)));
		a.findViewById(R.id.finalcard237).performClick();
		assertFalse(owns(ctx, 237));
		assertTrue(owns(ctx, 138));
		// 227 needs 86, 135, 127: all held.
		ImageView final227 = a.findViewById(R.id.finalcard227);
		assertEquals(R.drawable.get, resOf(final227));
		assertNotEquals(R.drawable.cardneed, resOf(a.findViewById(R.id.card86)));
		final227.performClick();
		assertTrue(owns(ctx, 227));
		// Claiming consumes only the first needed card; the other two stay.
		assertFalse(owns(ctx, 86));
		assertTrue(owns(ctx, 135) && owns(ctx, 127));
		assertEquals(View.GONE, a.findViewById(R.id.cards227).getVisibility());
		// A screen rebuilt from the database still hides the claimed card's row, while unclaimed
		// 237 stays shown.
		SpecialCardsActivity again = Robolectric.buildActivity(SpecialCardsActivity.class).setup().get();
		assertEquals(View.GONE, again.findViewById(R.id.cards227).getVisibility());
		assertEquals(View.VISIBLE, again.findViewById(R.id.cards237).getVisibility());
	}

	private static final int[] HAND = {R.id.card1, R.id.card2, R.id.card3, R.id.card4, R.id.card5};
	private static final int[] BOARD = {R.id.pos1, R.id.pos2, R.id.pos3, R.id.pos4, R.id.pos5,
			R.id.pos6, R.id.pos7, R.id.pos8, R.id.pos9};

	/** Plays one coliseo battle by real taps and returns the screen its result leads to. */
	private static Intent playBattle(ColiseoBattleActivity a) {
		// Taps each hand card in turn, then each board cell in order until the card leaves the
		// hand, so occupied cells are simply passed over. Stops as soon as the result image shows.
		ImageView fin = a.findViewById(R.id.finalbatalla);
		for (int h : HAND) {
			if (fin.getVisibility() == View.VISIBLE) break;
			a.findViewById(h).performClick();
			for (int p : BOARD) {
				if (a.findViewById(h).getVisibility() != View.VISIBLE) break;
				a.findViewById(p).performClick();
			}
		}
		assertEquals(View.VISIBLE, fin.getVisibility());
		fin.performClick();
		return shadowOf(a).getNextStartedActivity();
	}

	/** Replays the current battle until it is won; a draw or loss must send the player to the intro. */
	private static Intent winBattle() {
		// The battle counter must rise by one only on a win; a draw or loss leaves it as it was.
		int before = Constants.ColiseoActualBattle;
		for (int tries = 0; tries < 60; tries++) {
			Intent next = playBattle(Robolectric.buildActivity(ColiseoBattleActivity.class).setup().get());
			if (EndBattleActivity.win == EndBattleActivity.WIN) {
				assertEquals(before + 1, Constants.ColiseoActualBattle);
				return next;
			}
			assertEquals(ColiseoIntroActivity.class.getName(), next.getComponent().getClassName());
			assertEquals(before, Constants.ColiseoActualBattle);
		}
		fail("no coliseo win in 60 battles");
		return null;
	}

	/**
	 * Every enemy card must have an id between 100 and max, be one the player does not own, and
	 * not be one of the listed ids.
	 */
	private static void assertEnemyDraw(Context ctx, int max) {
		for (Card c : Constants.enemyCards) {
			assertTrue(c.id >= 100 && c.id <= max);
			assertFalse(owns(ctx, c.id));
			assertFalse(",205,217,219,221,224,227,228,230,232,235,236,237,245,246,247,248,249,"
					.contains("," + c.id + ","));
		}
	}

	// Job 13: tiers, deck preview, the battle series with its coin event, the final reward and a
	// story walk that the coliseo does not move.
	@Test
	public void coliseoSeriesToReward() {
		int[] strong = {127, 146, 150, 155, 168};
		for (int id : strong)
			DataBaseOperations.addCardToPlayer(ctx, id);
		setPlayer(0, "3#x#z");
		EndBattleActivity.idenemy = 9; // stale value from a story battle
		// Each row holds a button, the number of battles and the gold and bounty reward; bronze
		// comes last, so its intent is kept for the preview.
		int[][] tiers = {{R.id.btngold, 50, 5000}, {R.id.btnsilver, 25, 2500}, {R.id.btnbronze, 10, 500}};
		Intent toPreview = null;
		for (int[] t : tiers) {
			// Stale values are set before each tier so the button is seen resetting them.
			Constants.ColiseoExtra = 3;
			Constants.ColiseoActualBattle = 7;
			ColiseoIntroActivity intro = Robolectric.buildActivity(ColiseoIntroActivity.class).setup().get();
			intro.findViewById(t[0]).performClick();
			assertEquals(1, Constants.ColiseoActualBattle);
			assertEquals(0, Constants.ColiseoExtra);
			assertEquals(t[1], Constants.ColiseoMaxBattles);
			assertEquals(t[2], Constants.ColiseoOro);
			assertEquals(t[2], Constants.ColiseoRecompensa);
			assertEnemyDraw(ctx, 289);
			toPreview = shadowOf(intro).getNextStartedActivity();
		}
		// Bronze: pick the five cards; Start shows only with exactly five selected.
		ColiseoPreviewBattleActivity prev = build(ColiseoPreviewBattleActivity.class, toPreview);
		LinearLayout list = prev.findViewById(R.id.listcardspreviewbattle);
		View start = prev.findViewById(R.id.btnStartBattle);
		assertEquals(5, list.getChildCount());
		for (int i = 0; i < 5; i++) {
			// Start stays invisible until the fifth pick, and unpicking any card hides it again.
			assertEquals(View.INVISIBLE, start.getVisibility());
			list.getChildAt(i).performClick();
		}
		assertEquals(View.VISIBLE, start.getVisibility());
		list.getChildAt(0).performClick();
		assertEquals(View.INVISIBLE, start.getVisibility());
		list.getChildAt(0).performClick();
		start.performClick();
		assertEquals(ColiseoBattleActivity.class.getName(),
				shadowOf(prev).getNextStartedActivity().getComponent().getClassName());
		for (int i = 0; i < 5; i++)
			assertEquals(Constants.playerCards[i].n, Constants.playerCardsColiseo[i].n);

		// Battle 1 won -> battle 2 is even for bronze, so the coin event comes first.
		Intent toExtra = winBattle();
		ColiseoExtraActivity extra = build(ColiseoExtraActivity.class, toExtra);
		View cont = extra.findViewById(R.id.btncontinue);
		assertEquals(View.GONE, cont.getVisibility());
		extra.findViewById(R.id.moneda).performClick();
		int bonus = Constants.ColiseoExtra;
		assertTrue(bonus == 1 || bonus == -1);
		extra.findViewById(R.id.moneda).performClick(); // one flip per visit
		assertEquals(bonus, Constants.ColiseoExtra);
		// Advances the clock 5 seconds so the delayed result text and the continue button appear.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		assertEquals(ctx.getString(bonus > 0 ? R.string.extrawin : R.string.extralose),
				text(extra, R.id.lblcoliseoextra));
		assertEquals(View.VISIBLE, cont.getVisibility());
		cont.performClick();
		ColiseoBattleActivity b2 = build(ColiseoBattleActivity.class, shadowOf(extra).getNextStartedActivity());
		assertEquals(bonus > 0 ? "+1" : "-1", text(b2, R.id.lblextra));
		// Battle 2 of bronze's 10.
		assertEquals("2/10", text(b2, R.id.lblnumcoliseo));
		for (int i = 0; i < 5; i++)
			assertEquals(Constants.playerCardsColiseo[i].e + bonus, Constants.playerCards[i].e);
		assertEnemyDraw(ctx, 289);

		// Last battle won -> the reward goes to EndBattleActivity; the walk stays.
		Constants.ColiseoActualBattle = 10;
		Intent toEnd = winBattle();
		assertEquals(-1, EndBattleActivity.idenemy);
		// Bronze pays 500 gold and 500 bounty, with the TWOPOINT victory type.
		assertEquals(500, EndBattleActivity.berries);
		assertEquals(500, EndBattleActivity.recompensa);
		assertEquals(EndBattleActivity.TWOPOINT, EndBattleActivity.typevictory);
		for (Card c : Constants.enemyCards)
			assertTrue(c.id <= 262 && !owns(ctx, c.id));
		EndBattleActivity end = build(EndBattleActivity.class, toEnd);
		PlayerBean p = DataBaseOperations.getPlayer(ctx);
		// The local player started with 0 gold and a 0 bounty, so both equal the reward after the
		// end screen.
		assertEquals(500, p.oro);
		assertEquals(500, p.recompensa);
		end.findViewById(R.id.btncontinue).performClick();
		// The coliseo leaves the story walk exactly as set.
		assertEquals("3#x#z", DataBaseOperations.getPlayer(ctx).walk);
		assertEquals(MainPlayerActivity.class.getName(),
				shadowOf(end).getNextStartedActivity().getComponent().getClassName());
	}
}
