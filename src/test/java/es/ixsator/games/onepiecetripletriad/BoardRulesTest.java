/*
 * Plays random games on BattleActivity by real taps and keeps its own model of the 3x3 board: who
 * owns each cell, and which card is on it. After every turn it compares each cell's background
 * with the model. At the end it compares the result screen and the EndBattleActivity statics with
 * the model's count. Enemy moves are found by watching for enemy-hand views that became invisible
 * and empty cells that gained a background. The second test sets EndBattleActivity's static fields
 * before each build and reads the stored gold back through DataBaseOperations.
 */
package es.ixsator.games.onepiecetripletriad;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import es.ixsator.games.onepiecetripletriad.beans.Card;
import es.ixsator.games.onepiecetripletriad.beans.PlayerBean;
import es.ixsator.games.onepiecetripletriad.database.DataBaseOperations;

import java.util.Random;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BoardRulesTest {

	private static final int[] POS = { R.id.pos1, R.id.pos2, R.id.pos3, R.id.pos4, R.id.pos5, R.id.pos6,
			R.id.pos7, R.id.pos8, R.id.pos9 };
	private static final int[] HAND = { R.id.card1, R.id.card2, R.id.card3, R.id.card4, R.id.card5 };
	private static final int[] ENEMY_HAND = { R.id.carde1, R.id.carde2, R.id.carde3, R.id.carde4, R.id.carde5 };

	/**
	 * Returns the resource id the drawable was created from, or 0 when there is none, so an empty
	 * cell compares equal to an owner of 0 in the model.
	 */
	private static int res(Drawable d) {
		return d == null ? 0 : shadowOf(d).getCreatedFromResId();
	}

	/**
	 * Builds five cards named name1 to name5, each side drawn from 1 to 9, because nextInt(9)
	 * yields 0 to 8.
	 */
	private static Card[] deck(Random r, String name) {
		Card[] deck = new Card[5];
		for (int i = 0; i < 5; i++) {
			deck[i] = new Card();
			deck[i].name = name + (i + 1);
			deck[i].n = 1 + r.nextInt(9);
			deck[i].e = 1 + r.nextInt(9);
			deck[i].s = 1 + r.nextInt(9);
			deck[i].o = 1 + r.nextInt(9);
		}
		return deck;
	}

	/** The expected rule: cells 0-2 are the first column; a card flips only orthogonal neighbours it beats. */
	private static void play(int[] owner, Card[] on, int c, Card card, int side) {
		owner[c] = side;
		on[c] = card;
		// Neighbour per direction: 0 is c-1 and compares the n side, 1 is c+3 (e), 2 is c+1 (s), 3
		// is c-3 (o). For c = 4 this gives {3, 7, 5, 1}; for c = 0 it gives {-1, 3, 1, -3}, and
		// the negatives are skipped below.
		int[] next = { c % 3 > 0 ? c - 1 : -1, c + 3 < 9 ? c + 3 : -1, c % 3 < 2 ? c + 1 : -1, c - 3 };
		for (int d = 0; d < 4; d++) {
			int o = next[d];
			// The placed side is compared with the neighbour's opposite side, (d+2)%4, so n faces
			// s and e faces o. Only a strictly greater value turns an enemy cell; ties, empty
			// cells and own cells stay as they are, and a turned card turns nothing further.
			if (o >= 0 && owner[o] != 0 && owner[o] != side && side(card, d) > side(on[o], (d + 2) % 4))
				owner[o] = side;
		}
	}

	private static int side(Card c, int d) {
		return d == 0 ? c.n : d == 1 ? c.e : d == 2 ? c.s : c.o;
	}

	/** Finds enemy cards newly gone from its hand and the cell each filled, and plays them on the model. */
	private static int enemyMoves(Activity a, int[] owner, Card[] on, boolean[] used) {
		int moves = 0;
		for (int i = 0; i < 5; i++) {
			// used keeps an enemy card that was already counted from being counted again on later
			// calls.
			if (!used[i] && a.findViewById(ENEMY_HAND[i]).getVisibility() == View.INVISIBLE) {
				used[i] = true;
				moves++;
				for (int c = 0; c < 9; c++)
					if (owner[c] == 0 && a.findViewById(POS[c]).getBackground() != null)
						play(owner, on, c, Constants.enemyCards[i], 2);
			}
		}
		return moves;
	}

	@Test
	public void capturesFollowTheGridAndTheScoreCountsTheCardInHand() {
		Random r = new Random();
		for (int game = 0; game < 60; game++) {
			Constants.playerCards = deck(r, "pir");
			Constants.enemyCards = deck(r, "mar");
			Activity a = Robolectric.buildActivity(BattleActivity.class).setup().get();
			int[] owner = new int[9]; // 0 empty, 1 player, 2 enemy
			Card[] on = new Card[9];
			boolean[] used = new boolean[5];
			// Counts an opening enemy move made during setup; enemyFirst is therefore 0 or 1, and
			// placed starts from it.
			int enemyFirst = enemyMoves(a, owner, on, used);
			int placed = enemyFirst;
			// k walks the player's hand; the game ends once the model holds nine placed cards.
			for (int k = 0; placed < 9; k++) {
				int cell;
				do
					cell = r.nextInt(9);
				while (owner[cell] != 0);
				a.findViewById(HAND[k]).performClick();
				a.findViewById(POS[cell]).performClick();
				play(owner, on, cell, Constants.playerCards[k], 1);
				// One player card plus any enemy replies found after it.
				placed += 1 + enemyMoves(a, owner, on, used);
				for (int c = 0; c < 9; c++)
					assertEquals("game " + game + " cell " + c,
							owner[c] == 0 ? 0 : owner[c] == 1 ? R.drawable.backplayer : R.drawable.backenemy,
							res(a.findViewById(POS[c]).getBackground()));
			}
			// Each side scores its board cells plus any card left in hand. For example, if the
			// enemy opened and the board ends 5 to 4, the player has 1 + 5 = 6 against 0 + 4 = 4,
			// which is a win.
			int player = enemyFirst, enemy = 1 - enemyFirst; // the side that started plays one card less
			for (int c = 0; c < 9; c++) {
				player += owner[c] == 1 ? 1 : 0;
				enemy += owner[c] == 2 ? 1 : 0;
			}
			ImageView end = a.findViewById(R.id.finalbatalla);
			assertEquals(player > enemy ? R.drawable.win : player == enemy ? R.drawable.draw : R.drawable.lose,
					res(end.getDrawable()));
			end.performClick();
			// The expected EndBattleActivity.win codes are 0 for a win, 1 for a draw and 2 for a
			// loss.
			assertEquals(player > enemy ? 0 : player == enemy ? 1 : 2, EndBattleActivity.win);
			// typevictory is expected as 0 when the enemy has 4 or more, 1 at exactly 3, and 2
			// otherwise.
			assertEquals(enemy >= 4 ? 0 : enemy == 3 ? 1 : 2, EndBattleActivity.typevictory);
		}
	}

	@Test
	public void winGoldIsCappedByShipLevelAndLossesStopAtZero() {
		Context ctx = RuntimeEnvironment.getApplication();
		DataBaseOperations.createPlayer(ctx, "Nami", 2);
		EndBattleActivity.typevictory = EndBattleActivity.ONEPOINT;
		// With idenemy -1 and the ONEPOINT victory type, the screen only settles berries and
		// bounty: 100 berries are added on a win.
		EndBattleActivity.idenemy = -1;
		EndBattleActivity.berries = 100;
		EndBattleActivity.recompensa = 7;
		for (int level = 1; level <= 5; level++) {
			EndBattleActivity.win = EndBattleActivity.WIN;
			// Gold starts 50 under the level's cap of 2500 per ship level. At level 2, 4950 + 100
			// would be 5050, but the expected value is 5000.
			DataBaseOperations.updatePlayer(ctx, level, 2500 * level - 50, 0, "0");
			Robolectric.buildActivity(EndBattleActivity.class).setup();
			assertEquals(2500 * level, DataBaseOperations.getPlayer(ctx).oro);
			DataBaseOperations.updatePlayer(ctx, level, 2500 * (level - 1), 0, "0"); // past the lower level's cap
			Robolectric.buildActivity(EndBattleActivity.class).setup();
			// Below the cap the full 100 is added: at level 2, 2500 + 100 = 2600.
			assertEquals(2500 * (level - 1) + 100, DataBaseOperations.getPlayer(ctx).oro);

			EndBattleActivity.win = EndBattleActivity.LOSE;
			// A loss takes berries 100 and bounty 7 from holdings of only 60 and 5, and both are
			// expected to stop at 0.
			DataBaseOperations.updatePlayer(ctx, level, 60, 5, "0");
			Robolectric.buildActivity(EndBattleActivity.class).setup();
			PlayerBean p = DataBaseOperations.getPlayer(ctx);
			assertEquals(0, p.oro);
			assertEquals(0, p.recompensa);
		}
	}
}
