/*
 * Tests DataBaseOperations against the Robolectric application context, checking its answers both
 * through its own methods and by direct SQL. The first test covers a player's card collection,
 * where each card id keeps one row and copies are counted in it. The second checks that re-running
 * the activity setup and the version batches adds no duplicate rows.
 */
package es.ixsator.games.onepiecetripletriad.database;

import static org.junit.Assert.*;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import es.ixsator.games.onepiecetripletriad.MainActivity;
import es.ixsator.games.onepiecetripletriad.beans.Card;

@RunWith(RobolectricTestRunner.class)
public class DataBaseOperationsTest {

	private final Context ctx = RuntimeEnvironment.getApplication();

	/**
	 * Opens a fresh connection per call and reads the first column of the first row, so the query
	 * must return at least one row, as COUNT(*) always does.
	 */
	private int count(String sql) {
		DataBaseConnection conn = new DataBaseConnection(ctx, "IxsaTorOPTT", null, 1);
		SQLiteDatabase db = conn.getReadableDatabase();
		Cursor c = db.rawQuery(sql, null);
		c.moveToFirst();
		int n = c.getInt(0);
		c.close();
		conn.close();
		return n;
	}

	/**
	 * Counts how many entries of the expanded hand carry this id; an empty collection yields null
	 * from getCardPlayToPlayer, so call it only while the player holds cards.
	 */
	private int copies(int id) {
		int n = 0;
		Card[] hand = DataBaseOperations.getCardPlayToPlayer(ctx);
		for (Card c : hand)
			if (c.id == id)
				n++;
		return n;
	}

	@Test
	public void playerCardsCountCopiesAndDeleteAtLastOne() {
		DataBaseOperations.createPlayer(ctx, "Robin", 5);
		assertNull(DataBaseOperations.getCardPlayToPlayer(ctx));

		// The codes show the branch taken: "I" for a new row, "U" for another copy, and "U + sel"
		// when the selected flag is set too.
		assertEquals("I", DataBaseOperations.insertCardToPlayer(ctx, 7, 0));
		assertEquals("U", DataBaseOperations.insertCardToPlayer(ctx, 7, 0));
		assertEquals("U + sel", DataBaseOperations.insertCardToPlayer(ctx, 7, 1));
		assertEquals(1, count("SELECT sel FROM PlayerCards WHERE id=7"));
		assertEquals("I", DataBaseOperations.addCardToPlayer(ctx, 9));
		assertEquals("U", DataBaseOperations.addCardToPlayer(ctx, 9));
		assertEquals("U", DataBaseOperations.addCardToPlayer(ctx, 9));
		assertEquals(1, count("SELECT COUNT(*) FROM PlayerCards WHERE id=9"));

		// Five entries are two copies of 7 plus three of 9, one entry per copy.
		Card[] hand = DataBaseOperations.getCardPlayToPlayer(ctx);
		assertEquals(5, hand.length);
		assertEquals(2, copies(7));
		assertEquals(3, copies(9));
		assertEquals("alvida", hand[0].name);

		// Each removal takes one copy; the third removal of 9 returns "D" and deletes the row.
		assertEquals("U", DataBaseOperations.removeCardToPlayer(ctx, 9));
		assertEquals(2, copies(9));
		assertEquals("U", DataBaseOperations.removeCardToPlayer(ctx, 9));
		assertEquals("D", DataBaseOperations.removeCardToPlayer(ctx, 9));
		assertEquals(0, copies(9));
		assertEquals(0, count("SELECT COUNT(*) FROM PlayerCards WHERE id=9"));
		assertEquals(2, copies(7));

		assertEquals("U", DataBaseOperations.removeCardToPlayer(ctx, 7));
		assertEquals("D", DataBaseOperations.removeCardToPlayer(ctx, 7));
		assertNull(DataBaseOperations.getCardPlayToPlayer(ctx));

		// Twenty-one adds check that the copy count has no cap at twenty.
		for (int n = 0; n < 21; n++)
			DataBaseOperations.addCardToPlayer(ctx, 7);
		assertEquals(21, copies(7)); // more than 20 copies in all
	}

	@Test
	public void versionBatchesAddTheirRowsOnlyOnce() {
		// Setting up the activity twice, then calling both batches again, must leave each marker
		// id once, with totals equal to distinct counts.
		Robolectric.buildActivity(MainActivity.class).setup();
		Robolectric.buildActivity(MainActivity.class).setup();
		DataBaseOperations.version2(ctx);
		DataBaseOperations.version7(ctx);

		assertEquals(1, count("SELECT COUNT(*) FROM Enemys WHERE id=23"));
		assertEquals(1, count("SELECT COUNT(*) FROM Cards WHERE id=31"));
		for (int marker : new int[] {80, 97, 174, 239, 250, 289})
			assertEquals("card " + marker, 1, count("SELECT COUNT(*) FROM Cards WHERE id=" + marker));
		assertEquals(289, count("SELECT COUNT(*) FROM Cards"));
		assertEquals(289, count("SELECT COUNT(DISTINCT id) FROM Cards"));
		assertEquals(56, count("SELECT COUNT(*) FROM Enemys"));
		assertEquals(56, count("SELECT COUNT(DISTINCT id) FROM Enemys"));
		assertEquals(0, count("SELECT COUNT(*) FROM OnlineResume"));
	}
}
