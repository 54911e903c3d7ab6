/*
 * Opens the game's SQLite database through SQLiteOpenHelper and defines its schema as SQL strings.
 * When the helper creates the database, onCreate runs the CREATE statements for Player,
 * PlayerCards, Cards and Enemys, each guarded separately. It then seeds card and enemy rows from a
 * single guarded block. Every exception is caught and discarded, so a failed statement leaves no
 * trace beyond the missing table or rows.
 */
package es.ixsator.games.onepiecetripletriad.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DataBaseConnection extends SQLiteOpenHelper {

	/**
	 * These columns match the fields of PlayerBean one to one.
	 */
	public static String sqlCreatePlayer = "CREATE TABLE Player (shiplevel INTEGER, nombre TEXT, oro INTEGER, avatar INTEGER, walk TEXT, recompensa INTEGER)";
	public static String sqlDropPlayer = "DROP TABLE IF EXISTS Player";
	/**
	 * PlayerCards has no key constraint, so the same id may appear in more than one row.
	 */
	public static String sqlCreatePlayerCards = "CREATE TABLE PlayerCards (id INTEGER, num INTEGER, sel INTEGER)";
	public static String sqlDropPlayerCards = "DROP TABLE IF EXISTS PlayerCards";
	/**
	 * Card values are stored as one '#'-separated TEXT column. For example, '3#2#2#1' holds four
	 * numbers in a single string.
	 */
	public static String sqlCreateCard = "CREATE TABLE Cards (id INTEGER, name TEXT, valores TEXT)";
	public static String sqlDropCard = "DROP TABLE IF EXISTS Cards";
	/**
	 * Enemys.cards is a '#'-separated list of card ids, and exp, oro, lvl and live are plain
	 * integers.
	 */
	public static String sqlCreateEnemys = "CREATE TABLE Enemys (id INTEGER, name TEXT, cards TEXT, exp INTEGER, oro INTEGER, lvl INTEGER, live INTEGER)";
	public static String sqlDropEnemys = "DROP TABLE IF EXISTS Enemys";

	// online
	public static String sqlCreateOnlineResumen = "CREATE TABLE OnlineResume(id TEXT, win INTEGER, drawn INTEGER, lose INTEGER)";

	/**
	 * The name, factory and version are passed straight to SQLiteOpenHelper, which decides whether
	 * onCreate runs.
	 */
	public DataBaseConnection(Context contexto, String nombre,
			SQLiteDatabase.CursorFactory factory, int version) {
		super(contexto, nombre, factory, version);
	}

	/**
	 * SQLiteOpenHelper calls this only when the database file is first created, so changing the
	 * seed data here does not affect existing installs.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		// Tabla player
		try {
			// Each CREATE has its own try, so one failing table does not prevent the others from
			// being created.
			db.execSQL(sqlCreatePlayer);
		} catch (Exception E) {
		}

		// Tabla player's cards
		try {
			db.execSQL(sqlCreatePlayerCards);
		} catch (Exception E) {
		}

		// Tabla cards
		try {
			db.execSQL(sqlCreateCard);
		} catch (Exception E) {
		}

		// Tabla enemys
		try {
			db.execSQL(sqlCreateEnemys);
		} catch (Exception E) {
		}

		// Data cards
		try {
			// All seed inserts share one try. The first statement that throws skips every later
			// insert, leaving only the rows before it.
			db.execSQL("INSERT INTO Cards (id,name,valores) VALUES (1,'pir1','3#2#2#1')");
			db.execSQL("INSERT INTO Cards (id,name,valores) VALUES (2,'pir2','1#3#1#3')");
			db.execSQL("INSERT INTO Cards (id,name,valores) VALUES (3,'pir3','2#2#1#1')");
			db.execSQL("INSERT INTO Cards (id,name,valores) VALUES (4,'pir4','3#1#1#1')");
			db.execSQL("INSERT INTO Cards (id,name,valores) VALUES (5,'pir5','1#2#2#2')");
			db.execSQL("INSERT INTO Cards (id,name,valores) VALUES (6,'pir6','2#1#2#3')");
			db.execSQL("INSERT INTO Cards (id,name,valores) VALUES (7,'alvida','3#1#2#3')");
			// Enemy 1's hand '7#4#2#2#1' refers to cards 7, 4, 2, 2 and 1. It repeats id 2 and
			// needs cards 1 to 7 seeded first.
			db.execSQL("INSERT INTO Enemys (id, name, cards, exp, oro, lvl, live) "
					+ "VALUES (1,'Alvida','7#4#2#2#1',50,50,10,1)");

			db.execSQL("INSERT INTO Cards (id,name,valores) VALUES (8,'creig','3#3#2#2')");
			db.execSQL("INSERT INTO Cards (id,name,valores) VALUES (9,'elmepo','1#1#2#1')");
			db.execSQL("INSERT INTO Cards (id,name,valores) VALUES (10,'mar1','2#2#2#1')");
			db.execSQL("INSERT INTO Cards (id,name,valores) VALUES (11,'mar2','2#2#2#3')");
			db.execSQL("INSERT INTO Cards (id,name,valores) VALUES (12,'mar3','2#2#3#1')");
			db.execSQL("INSERT INTO Cards (id,name,valores) VALUES (13,'mar4','1#2#3#1')");
			db.execSQL("INSERT INTO Cards (id,name,valores) VALUES (14,'mar5','1#3#1#2')");
			// Creig's list repeats card 11, and cards 12 to 14 seeded above are not in it.
			db.execSQL("INSERT INTO Enemys (id, name, cards, exp, oro, lvl, live) "
					+ "VALUES (2,'Creig','8#9#10#11#11',50,60,10,1)");

			db.execSQL("INSERT INTO Cards (id,name,valores) VALUES (15,'buggy','2#3#2#4')");
			db.execSQL("INSERT INTO Cards (id,name,valores) VALUES (16,'alvida2','4#3#2#2')");
			db.execSQL("INSERT INTO Cards (id,name,valores) VALUES (17,'cabaji','3#3#3#1')");
			db.execSQL("INSERT INTO Cards (id,name,valores) VALUES (18,'moji','3#3#1#3')");
			// Buggy's hand reuses cards 1 and 4 from the first group alongside 15, 17 and 18.
			db.execSQL("INSERT INTO Enemys (id, name, cards, exp, oro, lvl, live) "
					+ "VALUES (3,'Buggy','15#1#17#18#4',70,80,10,1)");

			db.execSQL("INSERT INTO Cards (id,name,valores) VALUES (19,'kuro','2#4#2#4')");
			db.execSQL("INSERT INTO Cards (id,name,valores) VALUES (20,'jango','4#2#3#2')");
			db.execSQL("INSERT INTO Cards (id,name,valores) VALUES (21,'cat1','4#3#1#1')");
			db.execSQL("INSERT INTO Cards (id,name,valores) VALUES (22,'cat2','1#1#2#4')");
			// Kuro's hand is cards 19 to 22 plus card 4 from the first group.
			db.execSQL("INSERT INTO Enemys (id, name, cards, exp, oro, lvl, live) "
					+ "VALUES (4,'Kuro','19#20#21#22#4',70,80,10,1)");

			db.execSQL("INSERT INTO Cards (id,name,valores) VALUES (23,'krieg','3#3#3#3')");
			db.execSQL("INSERT INTO Cards (id,name,valores) VALUES (24,'gin','2#1#4#2')");
			db.execSQL("INSERT INTO Cards (id,name,valores) VALUES (25,'pearl','3#3#1#3')");
			db.execSQL("INSERT INTO Enemys (id, name, cards, exp, oro, lvl, live) "
					+ "VALUES (5,'Krieg','23#24#25#2#4',80,100,10,1)");

			db.execSQL("INSERT INTO Cards (id,name,valores) VALUES (26,'arlong','4#3#2#4')");
			db.execSQL("INSERT INTO Cards (id,name,valores) VALUES (27,'arlong1','2#4#3#3')");
			db.execSQL("INSERT INTO Cards (id,name,valores) VALUES (28,'arlong2','2#2#3#4')");
			db.execSQL("INSERT INTO Cards (id,name,valores) VALUES (29,'arlong3','4#3#2#2')");
			db.execSQL("INSERT INTO Cards (id,name,valores) VALUES (30,'arlong4','2#2#2#2')");
			// Arlong is the last seeded enemy and uses only cards 26 to 30, with higher rewards
			// (100, 200) and a level of 20.
			db.execSQL("INSERT INTO Enemys (id, name, cards, exp, oro, lvl, live) "
					+ "VALUES (6,'Arlong','26#27#28#29#30',100,200,20,1)");

		} catch (Exception E) {
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int versionAnterior,
			int versionNueva) {
	}

}
