/*
 * Robolectric tests follow a story battle from the world map through card preview, the battle
 * board, the end-of-battle rewards and crew replacement. Screens pass data through static fields
 * rather than intent extras: Constants.enemyCards and playerCards, EndBattleActivity's result and
 * reward fields, MainGalleyActivity.lvlGalley and NewNakamaActivity.newcard. Each test sets these
 * before building the screen that reads them. player and map write the player row and progress
 * string before the activity under test is created, and next checks which screen a click started.
 */
package es.ixsator.games.onepiecetripletriad;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import es.ixsator.games.onepiecetripletriad.beans.Card;
import es.ixsator.games.onepiecetripletriad.beans.PlayerBean;
import es.ixsator.games.onepiecetripletriad.database.DataBaseOperations;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StoryBattleTest {

	private final Context ctx = RuntimeEnvironment.getApplication();

	/**
	 * Name and avatar are fixed. updatePlayer then sets ship level, gold, bounty and walk, and
	 * each listed card id is added to the crew in order.
	 */
	private void player(int ship, int oro, int bounty, String walk, int... cards) {
		DataBaseOperations.createPlayer(ctx, "Luffy", 1);
		DataBaseOperations.updatePlayer(ctx, ship, oro, bounty, walk);
		for (int id : cards)
			DataBaseOperations.addCardToPlayer(ctx, id);
	}

	private static int res(Drawable d) {
		// A missing drawable maps to 0, so an empty board cell compares unequal to any resource id
		// instead of throwing.
		return d == null ? 0 : shadowOf(d).getCreatedFromResId();
	}

	private static Intent next(Activity a, Class<?> expected) {
		Intent i = shadowOf(a).getNextStartedActivity();
		// Only the started class is checked; this does not assert that the current screen
		// finished.
		assertEquals(expected.getName(), i.getComponent().getClassName());
		return i;
	}

	private int[] ids(Card[] cards) {
		int[] ids = new int[cards.length];
		for (int i = 0; i < cards.length; i++)
			ids[i] = cards[i].id;
		return ids;
	}

	private ViewGroup map(String walk) {
		// Each call resets ship level, gold and bounty to 1, 0 and 0. A new MundoActivity is built
		// because the chapter list reflects the walk read at creation.
		DataBaseOperations.updatePlayer(ctx, 1, 0, 0, walk);
		return Robolectric.buildActivity(MundoActivity.class).setup().get().findViewById(R.id.historychapters);
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void storyMapOpensChaptersGalleysAndTheEnd() {
		// The version2 to version7 database steps run in order before the player is created; the
		// chapter and galley data checked below depend on them.
		DataBaseOperations.version2(ctx);
		DataBaseOperations.version3(ctx);
		DataBaseOperations.version4(ctx);
		DataBaseOperations.version5(ctx);
		DataBaseOperations.version6(ctx);
		DataBaseOperations.version7(ctx);
		// Owned cards 4, 17, 27 and 104 also appear in enemy decks, so the map clicks can show how
		// owned cards are replaced.
		player(1, 0, 0, "0", 4, 17, 27, 104);

		ViewGroup m = map("3#");
		assertEquals(4, m.getChildCount()); // chapters 1-3 passed, no galley before step 5, chapter 4 next
		// Child 2 is chapter 3, already passed, so it shows the off image.
		assertEquals(R.drawable.chap3off, res(((ImageView) m.getChildAt(2)).getDrawable()));

		m = map("5#");
		assertEquals(7, m.getChildCount()); // galley 1 after chapter 5
		assertEquals(R.drawable.chapgalley, res(((ImageView) m.getChildAt(5)).getDrawable()));
		assertEquals(R.drawable.chap6, res(((ImageView) m.getChildAt(6)).getDrawable()));
		m.getChildAt(6).performClick(); // Arlong 26#27#28#29#30; owned 27 becomes card 1
		assertArrayEquals(new int[] { 26, 1, 28, 29, 30 }, ids(Constants.enemyCards));
		// The next unplayed chapter, 6, pays 200 berries and 100 bounty and records idenemy 6.
		assertEquals(200, EndBattleActivity.berries);
		assertEquals(100, EndBattleActivity.recompensa);
		assertEquals(6, EndBattleActivity.idenemy);
		next((Activity) m.getContext(), PreviewBattleActivity.class);

		m = map("5#");
		m.getChildAt(2).performClick(); // passed Buggy 15#1#17#18#4: owned 17 swapped, owned 4 kept
		assertArrayEquals(new int[] { 15, 1, 1, 18, 4 }, ids(Constants.enemyCards));
		// A replayed chapter pays 10 berries and 5 bounty, and idenemy records chapter 3.
		assertEquals(10, EndBattleActivity.berries);
		assertEquals(5, EndBattleActivity.recompensa);
		assertEquals(3, EndBattleActivity.idenemy);
		next((Activity) m.getContext(), PreviewBattleActivity.class);

		m = map("5#G1@");
		// "G1@" in the walk marks galley 1 as done, so it shows the off image but still opens.
		assertEquals(R.drawable.chapgalleyoff, res(((ImageView) m.getChildAt(5)).getDrawable()));
		// lvlGalley is reset first so the assertion proves the click set it to 1.
		MainGalleyActivity.lvlGalley = 0;
		m.getChildAt(5).performClick();
		assertEquals(1, MainGalleyActivity.lvlGalley);
		next((Activity) m.getContext(), MainGalleyActivity.class);

		m = map("32#");
		m.getChildAt(m.getChildCount() - 1).performClick(); // chapter 33 104#..: owned 104 becomes 122
		assertArrayEquals(new int[] { 122, 105, 106, 107, 108 }, ids(Constants.enemyCards));
		// Once the walk passes step 30, replayed early chapters also replace owned card 17 with
		// 122 instead of 1.
		m = map("32#");
		m.getChildAt(2).performClick(); // replayed chapter 3 past step 30: 17 becomes 122
		assertEquals(122, Constants.enemyCards[2].id);

		m = map("56#");
		View last = m.getChildAt(m.getChildCount() - 1);
		// At walk 56 the last map entry is the end image, and it leads to DonateActivity instead
		// of a battle.
		assertEquals(R.drawable.chapend, res(((ImageView) last).getDrawable()));
		last.performClick();
		Intent donate = next((Activity) m.getContext(), DonateActivity.class);
		Activity d = Robolectric.buildActivity(DonateActivity.class, donate).setup().get();
		// onKeyDown is called directly, and Back from the donate screen goes to the home screen.
		d.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		next(d, MainPlayerActivity.class);
	}

	@Test
	public void previewStartsOnlyWithFiveCardsAndPassesThem() {
		// Seven cards at ship level 2 give more cards than a battle hand takes.
		player(2, 0, 0, "0", 1, 2, 3, 4, 5, 6, 7);
		Activity p = Robolectric.buildActivity(PreviewBattleActivity.class).setup().get();
		ViewGroup list = p.findViewById(R.id.listcardspreviewbattle);
		View start = p.findViewById(R.id.btnStartBattle);
		for (int i = 0; i < 4; i++)
			list.getChildAt(i).performClick();
		assertEquals(View.INVISIBLE, start.getVisibility());
		// Selecting four cards keeps Start hidden, and the fifth (card 6 at index 5) shows it.
		// Start is visible only when exactly five cards are selected.
		list.getChildAt(5).performClick();
		assertEquals(View.VISIBLE, start.getVisibility());
		list.getChildAt(6).performClick();
		assertEquals(View.INVISIBLE, start.getVisibility()); // six selected
		list.getChildAt(1).performClick(); // unselect card 2
		assertEquals(View.VISIBLE, start.getVisibility());
		// The animation strip shows one view for each selected card.
		assertEquals(5, ((ViewGroup) p.findViewById(R.id.listanimspreviewbattle)).getChildCount());

		// BattleActivity reads Constants.enemyCards, so any five cards are supplied here; the
		// player's crew serves.
		Constants.enemyCards = DataBaseOperations.getCardPlayToPlayer(ctx);
		start.performClick();
		// The selected cards keep crew order, 1, 3, 4, 6 and 7, with card 2 left out after it was
		// unselected.
		assertArrayEquals(new int[] { 1, 3, 4, 6, 7 }, ids(Constants.playerCards));
		Activity b = Robolectric.buildActivity(BattleActivity.class, next(p, BattleActivity.class)).setup().get();
		// The second hand slot shows the second chosen card, id 3, as pir3.
		assertEquals(R.drawable.pir3, res(((ImageView) b.findViewById(R.id.card2)).getDrawable()));
	}

	private static Card card(String name) {
		Card c = new Card();
		c.name = name;
		// All four values equal 5, so no placement can ever beat an adjacent card.
		c.n = c.e = c.s = c.o = 5;
		return c;
	}

	@Test
	public void battleWithEvenCardsEndsInADrawHandedToEndBattle() {
		Constants.playerCards = new Card[5];
		Constants.enemyCards = new Card[5];
		for (int i = 0; i < 5; i++) {
			// Names match drawable entry names so the test can read back which card image a cell
			// shows.
			Constants.playerCards[i] = card("pir" + (i + 1));
			Constants.enemyCards[i] = card("mar" + (i + 1));
		}
		int[] pos = { R.id.pos1, R.id.pos2, R.id.pos3, R.id.pos4, R.id.pos5, R.id.pos6, R.id.pos7, R.id.pos8, R.id.pos9 };
		int[] hand = { R.id.card1, R.id.card2, R.id.card3, R.id.card4, R.id.card5 };
		int[] enemyHand = { R.id.carde1, R.id.carde2, R.id.carde3, R.id.carde4, R.id.carde5 };
		Activity a = Robolectric.buildActivity(BattleActivity.class).setup().get();
		// The number of enemy hand slots already hidden when the battle opens is the number of
		// cards the enemy played first.
		int enemyFirst = 0; // the draw lets the enemy place a card before the player
		for (int id : enemyHand)
			enemyFirst += a.findViewById(id).getVisibility() == View.INVISIBLE ? 1 : 0;
		int free = 0;
		while (a.findViewById(pos[free]).getBackground() != null)
			free++;
		// Clicking an empty cell with no card picked leaves it empty.
		a.findViewById(pos[free]).performClick(); // no card chosen: nothing happens
		assertNull(a.findViewById(pos[free]).getBackground());

		int moves = 0, enemyPlayed = enemyFirst;
		while (moves + enemyPlayed < 9) {
			a.findViewById(hand[moves]).performClick();
			// With a card picked, clicking each occupied cell must leave that card in the hand.
			for (int c = 0; c < 9; c++)
				if (a.findViewById(pos[c]).getBackground() != null)
					a.findViewById(pos[c]).performClick(); // occupied cells refuse the card
			assertEquals(View.VISIBLE, a.findViewById(hand[moves]).getVisibility());
			free = 0;
			while (a.findViewById(pos[free]).getBackground() != null)
				free++;
			a.findViewById(pos[free]).performClick();
			assertEquals(View.INVISIBLE, a.findViewById(hand[moves]).getVisibility());
			assertEquals(Constants.playerCards[moves].name, a.getResources().getResourceEntryName(
					res(((ImageView) a.findViewById(pos[free])).getDrawable())));
			moves++;
			int mine = 0, theirs = 0;
			enemyPlayed = 0;
			for (int c = 0; c < 9; c++) {
				int bg = res(a.findViewById(pos[c]).getBackground());
				mine += bg == R.drawable.backplayer ? 1 : 0;
				theirs += bg == R.drawable.backenemy ? 1 : 0;
			}
			for (int id : enemyHand)
				enemyPlayed += a.findViewById(id).getVisibility() == View.INVISIBLE ? 1 : 0;
			// With enemyFirst 0, the enemy answers each move until the player's fifth move: min(5,
			// 4) = 4, because the ninth cell is then full. With enemyFirst 1, after move 4, min(5,
			// 5) = 5 and the loop ends at 9 cells.
			assertEquals(Math.min(moves + enemyFirst, 9 - moves), enemyPlayed); // the enemy answered
			assertEquals(moves, mine); // equal values never flip a card
			assertEquals(enemyPlayed, theirs);
		}
		ImageView end = a.findViewById(R.id.finalbatalla);
		assertEquals(View.VISIBLE, end.getVisibility());
		assertEquals(R.drawable.draw, res(end.getDrawable())); // 5 + 4 cells plus the card left in hand
		// The statics are preset to impossible values so the click must be what sets DRAW and
		// ONEPOINT.
		EndBattleActivity.win = -1;
		EndBattleActivity.typevictory = -1;
		end.performClick();
		assertEquals(EndBattleActivity.DRAW, EndBattleActivity.win);
		assertEquals(EndBattleActivity.ONEPOINT, EndBattleActivity.typevictory);
		Activity e = Robolectric.buildActivity(EndBattleActivity.class, next(a, EndBattleActivity.class)).setup().get();
		assertEquals("Draw", text(e, R.id.textEndBattle));
	}

	/**
	 * The reward is fixed at 200 berries and 100 bounty, and the result fields are set before the
	 * screen is built, because it reads them on creation.
	 */
	private Activity endBattle(int win, int typevictory, int idenemy) {
		EndBattleActivity.win = win;
		EndBattleActivity.typevictory = typevictory;
		EndBattleActivity.idenemy = idenemy;
		EndBattleActivity.berries = 200;
		EndBattleActivity.recompensa = 100;
		return Robolectric.buildActivity(EndBattleActivity.class).setup().get();
	}

	@Test
	public void endBattleRewardsAndAddsThePickedCardOrAsksAtTheCrewLimit() {
		// The player starts with 1000 gold, 50 bounty, walk "3#G1@" and four cards, below the crew
		// cap.
		player(1, 1000, 50, "3#G1@", 1, 2, 3, 4);
		Constants.enemyCards = new Card[5];
		for (int i = 0; i < 5; i++)
			Constants.enemyCards[i] = DataBaseOperations.getCard(ctx, 26 + i);
		Activity e = endBattle(EndBattleActivity.WIN, EndBattleActivity.MOREPOINT, 6);
		assertEquals("You win!", text(e, R.id.textEndBattle));
		// The win is applied as soon as the screen opens: gold becomes 1000 + 200 and bounty 50 +
		// 100.
		assertEquals("You earn 200 berries and 100 bounty", text(e, R.id.recompensa));
		PlayerBean p = DataBaseOperations.getPlayer(ctx);
		assertEquals(1200, p.oro);
		assertEquals(150, p.recompensa);
		e.findViewById(R.id.ebc2).performClick();
		e.findViewById(R.id.ebc4).performClick(); // only the first pick counts
		// cardsaleatory maps each displayed slot to an index in enemyCards, so ebc2 yields
		// enemyCards[cardsaleatory[1]].
		Card picked = Constants.enemyCards[EndBattleActivity.cardsaleatory[1]];
		e.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)); // back keeps both
		next(e, MainPlayerActivity.class);
		// Beating enemy 6 from step 3 moves the walk to 6 and keeps the galley mark.
		assertEquals("6#G1@", DataBaseOperations.getPlayer(ctx).walk);
		int[] crew = ids(DataBaseOperations.getCardPlayToPlayer(ctx));
		assertEquals(5, crew.length);
		// The picked card is appended as the fifth crew member.
		assertEquals(picked.id, crew[4]);

		// Enemy 2 is behind the current step, so winning leaves the walk unchanged.
		e = endBattle(EndBattleActivity.WIN, EndBattleActivity.ONEPOINT, 2); // a replayed chapter
		e.findViewById(R.id.btncontinue).performClick();
		next(e, MainPlayerActivity.class);
		assertEquals("6#G1@", DataBaseOperations.getPlayer(ctx).walk);

		// Six cards reach the cap for ship level 1, so a new pick cannot be added directly.
		DataBaseOperations.addCardToPlayer(ctx, 5); // six cards: the limit of ship level 1
		e = endBattle(EndBattleActivity.WIN, EndBattleActivity.TWOPOINT, -1);
		// Before a pick, the reward card shows the desconocido image.
		assertEquals(R.drawable.desconocido, res(((ImageView) e.findViewById(R.id.ebc1)).getDrawable()));
		e.findViewById(R.id.ebc1).performClick();
		e.findViewById(R.id.btncontinue).performClick();
		next(e, NewNakamaActivity.class);
		// At the cap, the picked card is handed to NewNakamaActivity and the crew stays at six.
		assertSame(Constants.enemyCards[EndBattleActivity.cardsaleatory[0]], NewNakamaActivity.newcard);
		assertEquals(6, DataBaseOperations.getCardPlayToPlayer(ctx).length);

		int oro = DataBaseOperations.getPlayer(ctx).oro;
		e = endBattle(EndBattleActivity.DRAW, EndBattleActivity.ONEPOINT, 9);
		assertEquals("Draw", text(e, R.id.textEndBattle));
		e.findViewById(R.id.btncontinue).performClick();
		p = DataBaseOperations.getPlayer(ctx);
		// A draw changes neither gold nor walk.
		assertEquals(oro, p.oro);
		assertEquals("6#G1@", p.walk);

		e = endBattle(EndBattleActivity.LOSE, EndBattleActivity.ONEPOINT, 9);
		assertEquals("You lose", text(e, R.id.textEndBattle));
		assertEquals("You lose 200 berries and 100 bounty", text(e, R.id.recompensa));
		e.findViewById(R.id.btncontinue).performClick();
		p = DataBaseOperations.getPlayer(ctx);
		// A loss subtracts the 200 berries, and the walk stays put.
		assertEquals(oro - 200, p.oro);
		assertEquals("6#G1@", p.walk);
	}

	@Test
	public void newNakamaReplacesTheChosenCardOrKeepsTheCrew() {
		// Six cards fill the crew at ship level 1, so the new card 26 can only replace one.
		player(1, 0, 0, "0", 1, 2, 3, 4, 5, 6);
		NewNakamaActivity.newcard = DataBaseOperations.getCard(ctx, 26);
		Activity n = Robolectric.buildActivity(NewNakamaActivity.class).setup().get();
		assertTrue(text(n, R.id.lblnewnakama).contains("at most 6 cards"));
		// The view with id 28092007 + 2 marks crew card 3 for replacement, as the final crew below
		// shows.
		n.findViewById(28092007 + 2).performClick();
		// The new-card view clears that choice, so continuing keeps the crew unchanged.
		n.findViewById(R.id.newnakamanew).performClick(); // back to keeping the crew
		n.findViewById(R.id.newnakamacontinue).performClick();
		next(n, MainPlayerActivity.class);
		assertArrayEquals(new int[] { 1, 2, 3, 4, 5, 6 }, ids(DataBaseOperations.getCardPlayToPlayer(ctx)));

		// newcard still holds card 26 from above, so the second screen offers the same card.
		n = Robolectric.buildActivity(NewNakamaActivity.class).setup().get();
		n.findViewById(28092007 + 2).performClick();
		n.findViewById(R.id.newnakamacontinue).performClick();
		next(n, MainPlayerActivity.class);
		// Card 3 is removed and 26 is appended after the remaining cards.
		assertArrayEquals(new int[] { 1, 2, 4, 5, 6, 26 }, ids(DataBaseOperations.getCardPlayToPlayer(ctx)));
	}
}
