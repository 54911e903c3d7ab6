/*
 * Static helpers keep a card game's local state in one SQLite database, opened through
 * DataBaseConnection under the name DBCONNECTIONSTRING. That state is the player row, owned-card
 * counts in PlayerCards, an online results summary, a ranking id, and the Cards and Enemys
 * catalogues. Each method opens its own connection, runs one query or a few statements, closes its
 * handles in separate try blocks and returns plain beans or strings, so no connection or cursor is
 * shared between calls. getCardPlayToPlayer builds its result by calling getCard once per owned
 * row. The versionN methods each insert a batch of catalogue rows only while a marker card id is
 * absent, so calling one again after it succeeded inserts nothing.
 */
package es.ixsator.games.onepiecetripletriad.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import es.ixsator.games.onepiecetripletriad.beans.Card;
import es.ixsator.games.onepiecetripletriad.beans.Enemy;
import es.ixsator.games.onepiecetripletriad.beans.InfoOnline;
import es.ixsator.games.onepiecetripletriad.beans.PlayerBean;

import java.util.ArrayList;

/**
 * Has no instance state; every member is static, and the constant below is the only field.
 */
public class DataBaseOperations {

	/**
	 * Database name passed to every DataBaseConnection built here; a different value in one method
	 * would point it at a different database without the tables the others use.
	 */
	private static final String DBCONNECTIONSTRING = "IxsaTorOPTT";
    
    /**
     * Reports whether Player has at least one row, using the result of moving to the first row of
     * a three-column query. Any exception, such as a missing Player table, returns the value held
     * so far, which is false, and skips the close calls.
     */
    public static boolean existPlayer(Context contexto){
    	boolean exist = false;
    	DataBaseConnection conn = null;
    	SQLiteDatabase db = null;
    	Cursor c = null;
    	try{
    		conn = new DataBaseConnection(contexto, DBCONNECTIONSTRING, null, 1);
    		db = conn.getReadableDatabase();
    		String[] campos = new String[] {"nombre","avatar","shiplevel"};
    		// All three selection arguments are null, so every row matches and only the presence
    		// of a first row matters.
    		c=db.query("Player", campos, null, null, null,null,null);
    		exist = c.moveToFirst();
    	}catch(Exception e){
    		return exist;
    	}
    	// Each close has its own try so that one failing close does not skip the next; the order
    	// is cursor, database, then connection.
    	try{c.close();}catch(Exception e){}
    	try{db.close();}catch(Exception e){}
    	try{conn.close();}catch(Exception e){}
    	return exist;
    }
    /**
     * Runs DataBaseConnection's drop and create statements for Player and then for PlayerCards, in
     * that order, before inserting one new player row. Nothing here catches exceptions, so a
     * failing statement propagates to the caller and the closes below are not reached.
     */
    public static void createPlayer(Context contexto,String nombre,int avatar){
    	DataBaseConnection conn = new DataBaseConnection(contexto, DBCONNECTIONSTRING, null, 1);
		SQLiteDatabase db = conn.getWritableDatabase();
		db.execSQL(DataBaseConnection.sqlDropPlayer);
		db.execSQL(DataBaseConnection.sqlCreatePlayer);
		db.execSQL(DataBaseConnection.sqlDropPlayerCards);
		db.execSQL(DataBaseConnection.sqlCreatePlayerCards);
		// New player values: shiplevel 1, oro 0, recompensa 0 and walk '0' as text. Name and
		// avatar are bound arguments; String.valueOf turns a null name into the text "null", not
		// SQL NULL.
		db.execSQL("INSERT INTO Player (shiplevel, nombre, oro, avatar, walk, recompensa) VALUES (1,?,0,?,'0',0)",
				new Object[] {String.valueOf(nombre), avatar});
		
		try{db.close();}catch(Exception e){}
    	try{conn.close();}catch(Exception e){}
    }
    /**
     * Overwrites shiplevel, recompensa, oro and walk. The UPDATE has no WHERE clause, so every
     * Player row gets these values, and with no row present nothing changes and no error is
     * raised.
     */
    public static void updatePlayer(Context contexto,int shiplevel,int oro,int recompensa,String walk){
    	DataBaseConnection conn = new DataBaseConnection(contexto, DBCONNECTIONSTRING, null, 1);
		SQLiteDatabase db = conn.getWritableDatabase();
		// The three ints are concatenated into the SQL text while walk is bound; as in
		// createPlayer, a null walk is stored as the text "null".
		db.execSQL("Update Player  set shiplevel="+shiplevel+", recompensa="+recompensa+", oro="+oro+", walk=?",
				new Object[] {String.valueOf(walk)});
		
		try{db.close();}catch(Exception e){}
    	try{conn.close();}catch(Exception e){}
    }
    
    /**
     * Returns the id from the first Ranking row, or "0" when the table has no row. If the query or
     * read throws, the catch creates the table and still returns "0", so the next call finds an
     * empty table instead of failing again.
     */
    public static String getRanking(Context contexto){
    	String id = "0";
    	DataBaseConnection conn = new DataBaseConnection(contexto, DBCONNECTIONSTRING, null, 1);
		SQLiteDatabase db = conn.getReadableDatabase();
		try{
			String[] campos = new String[] {"id"};
			// The query has no ORDER BY, so with several rows the id returned is whichever row
			// SQLite yields first.
			Cursor c = db.query("Ranking", campos, null, null, null,null,null);
			boolean exist = c.moveToFirst();
			if (exist){
				// The id is read as text; a stored numeric value comes back in its string form.
				id = c.getString(0);
			}
			c.close();
		}
		catch(Exception e){
			id="0";
			db = conn.getWritableDatabase();
			// SQLite matches table names without regard to case, so the RANKING created here is
			// the same table that the Ranking query reads. If this CREATE fails too, the exception
			// leaves getRanking uncaught.
			db.execSQL("CREATE TABLE RANKING(id TEXT)");
		}
		try{db.close();}catch(Exception e){}
    	try{conn.close();}catch(Exception e){}
    	return id;
    }
    /**
     * Appends a row rather than replacing one, so after a second save the table holds two ids and
     * getRanking still reads only its first row. The INSERT throws if the table does not exist
     * yet; getRanking creates it on its first failed read.
     */
    public static void saveRanking(Context contexto,String id){
    	
    	DataBaseConnection conn = new DataBaseConnection(contexto, DBCONNECTIONSTRING, null, 1);
		SQLiteDatabase db = conn.getWritableDatabase();
		// The id is bound as an argument; a null id is stored as the text "null" because of
		// String.valueOf.
		db.execSQL("INSERT INTO RANKING(id) VALUES (?)", new Object[] {String.valueOf(id)});
		try{db.close();}catch(Exception e){}
    	try{conn.close();}catch(Exception e){}
    }
    
    
    /**
     * Fills a fresh PlayerBean from the first Player row. With no row, or on any exception, the
     * bean is returned with whatever values a new PlayerBean holds, so callers cannot tell an
     * empty table from a read failure by the return value alone.
     */
    public static PlayerBean getPlayer(Context contexto){
    	PlayerBean player = new PlayerBean();
    	DataBaseConnection conn = null;
    	SQLiteDatabase db = null;
    	Cursor c = null;
    	try{
    		conn = new DataBaseConnection(contexto, DBCONNECTIONSTRING, null, 1);
    		db = conn.getReadableDatabase();
    		// The reads below index this array: 0 shiplevel, 1 nombre, 2 oro, 3 avatar, 4 walk, 5
    		// recompensa. Reordering the columns here requires changing every getX index to match.
    		String[] campos = new String[] {"shiplevel","nombre","oro","avatar","walk","recompensa"};
    		c=db.query("Player", campos, null, null, null,null,null);
    		boolean exist = c.moveToFirst();
    		if(exist){
    			player.nombre = c.getString(1);
    			player.avatar = c.getInt(3);
    			player.shiplevel = c.getInt(0);
    			player.oro = c.getInt(2);
    			player.walk = c.getString(4);
    			player.recompensa = c.getInt(5);
    		}
    	}catch(Exception e){
    		return player;
    	}
    	try{c.close();}catch(Exception e){}
    	try{db.close();}catch(Exception e){}
    	try{conn.close();}catch(Exception e){}
    	return player;
    }
    /**
     * Unlike getPlayer and getEnemy, this returns null rather than an empty bean when OnlineResume
     * has no row or cannot be read, so callers must test for null before using the result.
     */
    public static InfoOnline getInfoOnline(Context contexto){
    	InfoOnline info = null;
    	DataBaseConnection conn = null;
    	SQLiteDatabase db = null;
    	Cursor c = null;
    	try{
    		conn = new DataBaseConnection(contexto, DBCONNECTIONSTRING, null, 1);
    		db = conn.getReadableDatabase();
    		// Index 0 is id, 1 win, 2 drawn and 3 lose; the reads below take lose from 3 and drawn
    		// from 2.
    		String[] campos = new String[] {"id","win","drawn","lose"};
    		c=db.query("OnlineResume", campos, null, null, null,null,null);
    		boolean exist = c.moveToFirst();
    		if(exist){
    			info = new InfoOnline();
    			info.id = c.getString(0);
    			info.win = c.getInt(1);
    			info.lose = c.getInt(3);
    			info.drawn = c.getInt(2);
    			
    		}
    	}catch(Exception e){
    		// No OnlineResume table yet: no summary, and the handles are closed below.
    	}
    	// These closes run after the catch as well; when the exception happened before a handle
    	// was set, that handle is null and its close throws inside its own try.
    	try{c.close();}catch(Exception e){}
    	try{db.close();}catch(Exception e){}
    	try{conn.close();}catch(Exception e){}
    	return info;
    }
    
    /**
     * Looks up one Enemys row by id and copies its seven columns into a fresh Enemy. An unknown id
     * or any exception returns the Enemy with only its default field values, so an id of 0 in the
     * result can mean the row was not found.
     */
    public static Enemy getEnemy(Context contexto,int id){
    	Enemy enemy = new Enemy();
    	DataBaseConnection conn = null;
    	SQLiteDatabase db = null;
    	Cursor c = null;
    	try{
    		conn = new DataBaseConnection(contexto, DBCONNECTIONSTRING, null, 1);
    		db = conn.getReadableDatabase();
    		String[] campos = new String[] {"id","name","cards","exp","oro","lvl","live"};
    		// The int id is concatenated into the WHERE text rather than bound, the opposite of
    		// getCard.
    		c=db.query("Enemys", campos, "id="+id, null, null,null,null);
    		boolean exist = c.moveToFirst();
    		if(exist){
    			enemy.id = c.getInt(0);
    			enemy.name = c.getString(1);
    			// cards is kept unparsed as the '#'-joined list the version methods store, e.g.
    			// '31#15#17#18#6' for five card ids.
    			enemy.cards = c.getString(2);
    			enemy.exp = c.getInt(3);
    			enemy.oro = c.getInt(4);
    			enemy.lvl = c.getInt(5);
    			enemy.live = c.getInt(6);
    		}
    	}catch(Exception e){
    		return enemy;
    	}
    	try{c.close();}catch(Exception e){}
    	try{db.close();}catch(Exception e){}
    	try{conn.close();}catch(Exception e){}
    	return enemy;
    }
    
    /**
     * Records a card for the player and returns a code for the action: "I" when no row existed, "U
     * + sel" when it set sel to 1, "U" when it added a copy. Example: id 12 absent with sel 0
     * inserts (12, 1, 0) and returns "I"; a later call with sel 1 sets sel=1, leaves num at 1 and
     * returns "U + sel".
     */
    public static String insertCardToPlayer(Context contexto,int id,int sel){
    	String op;
    	DataBaseConnection conn = new DataBaseConnection(contexto, DBCONNECTIONSTRING, null, 1);
    	SQLiteDatabase db = conn.getReadableDatabase();
    	String[] campos = new String[] {"id","num"};
    	Cursor c = db.query("PlayerCards", campos, "id="+id, null, null, null, null);
    	// The existence answer is taken from the read cursor before switching to the writable
    	// database; the cursor stays open until the closes at the end.
    	boolean exist = c.moveToFirst();
    	db = conn.getWritableDatabase();
    	if (exist){
    		// On an existing row only sel 1 takes this branch; any other sel, including 0,
    		// increments num and leaves the stored sel as it was.
    		if (sel==1){
        		op = "U + sel";
        		db.execSQL("UPDATE PlayerCards set sel="+sel+" where id="+id);
    		}else{
    			op = "U";
    			db.execSQL("UPDATE PlayerCards set num=num+1 where id="+id);
    		}
    	}else{
    		op = "I";
    		// A new row always starts with num 1 and stores the given sel as is, whatever its
    		// value.
    		db.execSQL("INSERT INTO PlayerCards (id,num,sel) VALUES ("+id+",1,"+sel+")"); 
    	}
    	try{c.close();}catch(Exception e){}
    	try{db.close();}catch(Exception e){}
    	try{conn.close();}catch(Exception e){}
    	return op;
    }
    /**
     * Keeps one summary row: if OnlineResume has any row, the UPDATE without WHERE overwrites
     * every row with info's id and counters; otherwise a single row is inserted. There is no try,
     * so a missing table or a null info throws to the caller.
     */
    public static void insertOnlineResume(Context contexto,InfoOnline info){
    	DataBaseConnection conn = new DataBaseConnection(contexto, DBCONNECTIONSTRING, null, 1);
    	SQLiteDatabase db = conn.getReadableDatabase();
    	String[] campos = new String[] {"id"};
    	Cursor c = db.query("OnlineResume", campos, null, null, null, null, null);
    	boolean exist = c.moveToFirst();
    	db = conn.getWritableDatabase();
    	if (exist){
    		// Only id is bound; win, lose and drawn are ints concatenated into the SQL. A null
    		// info.id becomes the text "null" through String.valueOf.
    		db.execSQL("UPDATE OnlineResume set id=?,win="+info.win+", lose="+info.lose+", drawn="+info.drawn,
    				new Object[] {String.valueOf(info.id)}); 
    	}else{
    		db.execSQL("INSERT INTO OnlineResume (id,win,drawn,lose) VALUES (?,"+info.win+","+info.drawn+","+info.lose+")",
    				new Object[] {String.valueOf(info.id)});
    	}
    	try{c.close();}catch(Exception e){}
    	try{db.close();}catch(Exception e){}
    	try{conn.close();}catch(Exception e){}
    	
    	
    }
    /**
     * Adds one copy of a card: on an existing row it increments num and returns "U", otherwise it
     * inserts num 1 with sel 0 and returns "I". Unlike insertCardToPlayer it never changes sel.
     */
    public static String addCardToPlayer(Context contexto,int id){
    	String op;
    	DataBaseConnection conn = new DataBaseConnection(contexto, DBCONNECTIONSTRING, null, 1);
    	SQLiteDatabase db = conn.getReadableDatabase();
    	String[] campos = new String[] {"id","num"};
    	Cursor c = db.query("PlayerCards", campos, "id="+id, null, null, null, null);
    	boolean exist = c.moveToFirst();
    	db = conn.getWritableDatabase();
    	if (exist){
    		op = "U";
    		db.execSQL("UPDATE PlayerCards set num=num+1 where id="+id); 
    	}else{
    		op = "I";
    		db.execSQL("INSERT INTO PlayerCards (id,num,sel) VALUES ("+id+",1,0)"); 
    	}
    	try{c.close();}catch(Exception e){}
    	try{db.close();}catch(Exception e){}
    	try{conn.close();}catch(Exception e){}
    	return op;
    }
    /**
     * Removes one copy of a card and returns "U" when the row survives or "D" when the DELETE ran.
     * The DELETE also runs when no row exists, and then removes nothing yet still returns "D".
     */
    public static String removeCardToPlayer(Context contexto,int id){
    	String op;
    	DataBaseConnection conn = new DataBaseConnection(contexto, DBCONNECTIONSTRING, null, 1);
    	SQLiteDatabase db = conn.getReadableDatabase();
    	String[] campos = new String[] {"id","num"};
    	// The num>1 condition decides the branch: num 3 matches and becomes 2; num 1 does not
    	// match, so the row is deleted rather than left at 0.
    	Cursor c = db.query("PlayerCards", campos, "id="+id+" and num>1", null, null, null, null);
    	boolean exist = c.moveToFirst();
    	db = conn.getWritableDatabase();
    	if (exist){
    		op = "U";
    		db.execSQL("UPDATE PlayerCards set num=num-1 where id="+id); 
    	}else{
    		op = "D";
    		db.execSQL("DELETE FROM PlayerCards WHERE id="+id); 
    	}
    	try{c.close();}catch(Exception e){}
    	try{db.close();}catch(Exception e){}
    	try{conn.close();}catch(Exception e){}
    	return op;
    }
    /**
     * Expands PlayerCards into one Card entry per owned copy, built through getCard. Example: rows
     * (5, num 1) and (9, num 3) give i=4 and the array [card5, card9, card9, card9], with the same
     * Card object repeated for the copies. An empty table returns null, not a zero-length array.
     */
    public static Card[] getCardPlayToPlayer(Context contexto){
    	Card[] cards = null;
    	// One entry per copy, in row order; it grows with the collection.
    	ArrayList<Card> cardstemp = new ArrayList<Card>();
    	DataBaseConnection conn = new DataBaseConnection(contexto, DBCONNECTIONSTRING, null, 1);
    	SQLiteDatabase db = conn.getReadableDatabase();
    	String[] campos = new String[] {"id","num","sel"};
    	// sel is fetched but never read; every owned copy is returned whether or not it is
    	// selected.
    	Cursor c = db.query("PlayerCards", campos, null, null, null, null, null);
    	boolean exist = c.moveToFirst();
    	int id,num,i=0;
    	Card card;
    	if (exist){
    		do{
    			id = c.getInt(0);
    			// A row with num 3 yields three copies of its card.
    			num = c.getInt(1);
    			// getCard opens a separate connection for each row while this cursor is still
    			// open. When getCard fails it returns null, and that null fills every slot for the
    			// row.
    			card = getCard(contexto, id);
    			cardstemp.add(card);
    			// Extra copies start at j=2 because the store above already placed the first one,
    			// so num 0 or 1 still gives exactly one entry. i counts every copy.
    			for(int j=2;j<=num;j++){
    				i++;
    				cardstemp.add(card);
    			}
    			i++;
    		}while(c.moveToNext());
    		// i now equals cardstemp.size(), so this loop copies the whole list into the array in
    		// row order.
    		cards = new Card[i];
    		for(int p=0;p<i;p++){
    			cards[p] = cardstemp.get(p);
    		}
    	}
    	try{c.close();}catch(Exception e){}
    	try{db.close();}catch(Exception e){}
    	try{conn.close();}catch(Exception e){}
    	return cards;
    }
    
    
    /**
     * Lists every catalogue card with only id and name set; n, e, s and o are left at their
     * defaults because valores is not read. An empty Cards table gives an empty list, and nothing
     * here catches exceptions.
     */
    public static ArrayList<Card> getAllCardsOfGame(Context contexto){
    	
    	ArrayList<Card> lista = new ArrayList<Card>();
    	DataBaseConnection conn = new DataBaseConnection(contexto, DBCONNECTIONSTRING, null, 1);
    	SQLiteDatabase db = conn.getReadableDatabase();
    	String[] campos = new String[] {"id","name"};
    	Cursor c = db.query("Cards", campos, null, null, null, null, null);
    	boolean exist = c.moveToFirst();
    	int id;
    	Card card;
    	String name;
    	if (exist){
    		do{
    			id = c.getInt(0);
    			name = c.getString(1);
    			card = new Card();
    			card.id = id;
    			card.name = name;
    			lista.add(card);
    		}while(c.moveToNext());
    	}
    	
    	try{c.close();}catch(Exception e){}
    	try{db.close();}catch(Exception e){}
    	try{conn.close();}catch(Exception e){}
    	return lista;
    	
    	
    }
    
    /**
     * Reads one Cards row by id and returns a Card with id, name and four ints parsed from
     * valores. An id with no row returns a Card with only default fields, while any exception
     * returns null, so callers may get either.
     */
    public static Card getCard(Context contexto,int id){
    	Card card = new Card();
    	DataBaseConnection conn = null;
    	SQLiteDatabase db = null;
    	Cursor c = null;
    	try{
    		conn = new DataBaseConnection(contexto, DBCONNECTIONSTRING, null, 1);
    		db = conn.getReadableDatabase();
    		String[] campos = new String[] {"id","name","valores"};
    		// The id is passed as a bound selection argument, so the WHERE text stays "id=?" for
    		// every lookup.
    		String[] args = new String[] {id+""};
    		c=db.query("Cards", campos, "id=?", args, null, null, null);
    		boolean exist = c.moveToFirst();
    		if(exist){
    			card.id = c.getInt(0);
    			card.name = c.getString(1);
    			// valores must hold four integers joined by '#', taken in order as n, e, s and o:
    			// '2#4#2#3' gives n=2, e=4, s=2, o=3. Fewer than four parts, a non-numeric part or
    			// a null column throws, which the catch turns into null.
    			String[] temp = c.getString(2).split("#");
    			card.n = Integer.parseInt(temp[0]);
    			card.e = Integer.parseInt(temp[1]);
    			card.s = Integer.parseInt(temp[2]);
    			card.o = Integer.parseInt(temp[3]);
    		}
    	}catch(Exception e){
    		return null;
    	}
    	try{c.close();}catch(Exception e){}
    	try{db.close();}catch(Exception e){}
    	try{conn.close();}catch(Exception e){}
    	return card;
    }
    
    
    
    
    /**
     * Adds cards 31 to 79 and enemies 7 to 23 when card 31 is missing.
     */
    public static void version2(Context contexto){
    	
    	// The whole batch runs in one try with an empty catch, so an error stops the remaining
    	// inserts silently. No transaction wraps them, so rows already inserted stay in place, and
    	// the marker check then treats the batch as applied.
    	try{
    		DataBaseConnection conn = new DataBaseConnection(contexto, DBCONNECTIONSTRING, null, 1);
    		SQLiteDatabase db = conn.getReadableDatabase();
    		String[] campos = new String[] {"id","name","valores"};
    		// Card 31 is the first row this batch inserts, so its presence is what marks the batch
    		// as done.
    		String[] args = new String[] {"31"};
    		Cursor c=db.query("Cards", campos, "id=?", args, null, null, null);
    		boolean exist = c.moveToFirst();
    		if (!exist){
    			db = conn.getWritableDatabase();
    			db.execSQL("INSERT INTO Cards (id,name,valores) VALUES (31,'alvida2','2#4#2#3')");
    	    	// Enemys.cards names five card ids joined by '#'. Ids may repeat and may come from
    	    	// earlier rows, e.g. 15, 17, 18 and 6 here, which none of the version methods
    	    	// insert; getCard returns a default Card for any id without a row.
    	    	db.execSQL("INSERT INTO Enemys (id, name, cards, exp, oro, lvl, live) VALUES (7,'alvida2','31#15#17#18#6',120,220,20,1)");
    	    	db.execSQL("INSERT INTO Cards (id,name,valores) VALUES (32,'smoker','4#4#4#4')");
    	    	db.execSQL("INSERT INTO Cards (id,name,valores) VALUES (33,'tashigi','3#4#4#3')");
    	    	db.execSQL("INSERT INTO Enemys (id, name, cards, exp, oro, lvl, live) VALUES (8,'smoker','32#33#12#13#12',200,250,20,1)");
    	    	db.execSQL("INSERT INTO Cards (id,name,valores) VALUES (34,'eric','3#3#2#3')");
    	    	db.execSQL("INSERT INTO Enemys (id, name, cards, exp, oro, lvl, live) VALUES (9,'eric','34#12#13#12#13',120,220,20,1)");
    	    	db.execSQL("INSERT INTO Cards (id,name,valores) VALUES (35,'vivi','3#3#3#3')");
    	    	db.execSQL("INSERT INTO Cards (id,name,valores) VALUES (36,'noveno','2#3#3#3')");
    	    	db.execSQL("INSERT INTO Cards (id,name,valores) VALUES (37,'valentin','3#3#3#3')");
    	    	db.execSQL("INSERT INTO Cards (id,name,valores) VALUES (38,'quinto','4#4#4#3')");
    	    	db.execSQL("INSERT INTO Cards (id,name,valores) VALUES (39,'octavo','3#2#2#3')");
    	    	db.execSQL("INSERT INTO Enemys (id, name, cards, exp, oro, lvl, live) VALUES (10,'vivi','35#36#37#38#39',250,300,20,1)");
    	    	db.execSQL("INSERT INTO Cards (id,name,valores) VALUES (40,'borry','4#4#4#4')");
    	    	db.execSQL("INSERT INTO Cards (id,name,valores) VALUES (41,'broggy','4#4#4#4')");
    	    	db.execSQL("INSERT INTO Cards (id,name,valores) VALUES (42,'tercero','4#5#5#4')");
    	    	db.execSQL("INSERT INTO Cards (id,name,valores) VALUES (43,'semanadorada','3#3#3#3')");
    	    	db.execSQL("INSERT INTO Enemys (id, name, cards, exp, oro, lvl, live) VALUES (11,'borry','40#41#42#43#6',250,300,20,1)");
    	    	db.execSQL("INSERT INTO Cards (id,name,valores) VALUES (44,'whapol','4#4#4#3')");
    	    	db.execSQL("INSERT INTO Cards (id,name,valores) VALUES (45,'mushuru','3#4#4#4')");
    	    	db.execSQL("INSERT INTO Cards (id,name,valores) VALUES (46,'dalton','3#4#3#3')");
    	    	db.execSQL("INSERT INTO Cards (id,name,valores) VALUES (47,'chess','3#3#3#3')");
    	    	db.execSQL("INSERT INTO Cards (id,name,valores) VALUES (48,'kuromarimo','3#3#3#3')");
    	    	db.execSQL("INSERT INTO Enemys (id, name, cards, exp, oro, lvl, live) VALUES (12,'whapol','44#45#46#47#48',300,300,20,1)");
    	    	db.execSQL("INSERT INTO Cards (id,name,valores) VALUES (49,'crocodile','5#5#5#5')");
    	    	db.execSQL("INSERT INTO Cards (id,name,valores) VALUES (50,'mr1','4#5#5#4')");
    	    	db.execSQL("INSERT INTO Cards (id,name,valores) VALUES (51,'amr1','3#3#4#4')");
    	    	db.execSQL("INSERT INTO Cards (id,name,valores) VALUES (52,'mr2','5#4#5#4')");
    	    	db.execSQL("INSERT INTO Cards (id,name,valores) VALUES (53,'mr4','4#3#3#4')");
    	    	db.execSQL("INSERT INTO Enemys (id, name, cards, exp, oro, lvl, live) VALUES (13,'crocodile','49#50#51#52#53',500,500,20,1)");
    	    	db.execSQL("INSERT INTO Cards (id,name,valores) VALUES (54,'bellamy','4#4#5#4')");
    	    	db.execSQL("INSERT INTO Cards (id,name,valores) VALUES (55,'sarkies','3#4#3#4')");
    	    	db.execSQL("INSERT INTO Enemys (id, name, cards, exp, oro, lvl, live) VALUES (14,'bellami','54#55#5#5#6',220,320,20,1)");
    	    	db.execSQL("INSERT INTO Cards (id,name,valores) VALUES (56,'massira','3#4#3#3')");
    	    	db.execSQL("INSERT INTO Cards (id,name,valores) VALUES (57,'mereka','4#3#3#4')");
    	    	db.execSQL("INSERT INTO Cards (id,name,valores) VALUES (58,'cricket','3#3#4#4')");
    	    	db.execSQL("INSERT INTO Enemys (id, name, cards, exp, oro, lvl, live) VALUES (15,'massira','56#57#58#5#6',120,220,20,1)");
    	    	db.execSQL("INSERT INTO Cards (id,name,valores) VALUES (59,'enel','5#5#5#5')");
    	    	db.execSQL("INSERT INTO Cards (id,name,valores) VALUES (60,'ohm','4#3#4#4')");
    	    	db.execSQL("INSERT INTO Cards (id,name,valores) VALUES (61,'satori','3#4#4#4')");
    	    	db.execSQL("INSERT INTO Cards (id,name,valores) VALUES (62,'shura','4#4#3#4')");
    	    	db.execSQL("INSERT INTO Cards (id,name,valores) VALUES (63,'gedatsu','4#4#4#3')");
    	    	db.execSQL("INSERT INTO Enemys (id, name, cards, exp, oro, lvl, live) VALUES (16,'enel','59#60#61#62#63',500,500,20,1)");
    	    	db.execSQL("INSERT INTO Cards (id,name,valores) VALUES (64,'jonathan','3#3#3#3')");
    	    	db.execSQL("INSERT INTO Enemys (id, name, cards, exp, oro, lvl, live) VALUES (17,'g8','64#12#13#12#13',120,220,20,1)");
    	    	db.execSQL("INSERT INTO Cards (id,name,valores) VALUES (65,'foxy','4#5#5#4')");
    	    	db.execSQL("INSERT INTO Enemys (id, name, cards, exp, oro, lvl, live) VALUES (18,'foxy','65#6#5#5#6',220,220,20,1)");
    	    	db.execSQL("INSERT INTO Cards (id,name,valores) VALUES (66,'aokiji','5#8#8#8')");
    	    	db.execSQL("INSERT INTO Cards (id,name,valores) VALUES (67,'newmarine','4#5#4#4')");
    	    	db.execSQL("INSERT INTO Cards (id,name,valores) VALUES (68,'newmarine2','4#4#5#4')");
    	    	// The last three ids of this lineup repeat two cards, which the '#' format allows.
    	    	db.execSQL("INSERT INTO Enemys (id, name, cards, exp, oro, lvl, live) VALUES (19,'aokoji','66#67#68#68#67',1000,1000,20,1)");
    	    	db.execSQL("INSERT INTO Cards (id,name,valores) VALUES (69,'frankipirate','3#4#3#3')");
    	    	db.execSQL("INSERT INTO Cards (id,name,valores) VALUES (70,'frankipirate2','4#3#3#3')");
    	    	db.execSQL("INSERT INTO Enemys (id, name, cards, exp, oro, lvl, live) VALUES (20,'frnkifamily','69#70#69#70#69',200,400,20,1)");
    	    	db.execSQL("INSERT INTO Cards (id,name,valores) VALUES (71,'lucci','6#6#6#6')");
    	    	db.execSQL("INSERT INTO Cards (id,name,valores) VALUES (72,'kaku','6#5#5#4')");
    	    	db.execSQL("INSERT INTO Cards (id,name,valores) VALUES (73,'jabra','5#6#4#5')");
    	    	db.execSQL("INSERT INTO Cards (id,name,valores) VALUES (74,'blueno','5#4#6#5')");
    	    	db.execSQL("INSERT INTO Cards (id,name,valores) VALUES (75,'kalifa','4#5#5#6')");
    	    	db.execSQL("INSERT INTO Enemys (id, name, cards, exp, oro, lvl, live) VALUES (21,'cp9','71#72#73#74#75',500,500,20,1)");
    	    	db.execSQL("INSERT INTO Cards (id,name,valores) VALUES (76,'achino','4#4#4#4')");
    	    	db.execSQL("INSERT INTO Enemys (id, name, cards, exp, oro, lvl, live) VALUES (22,'achino','76#6#5#5#6',220,320,20,1)");
    	    	db.execSQL("INSERT INTO Cards (id,name,valores) VALUES (77,'moriha','5#6#6#6')");
    	    	db.execSQL("INSERT INTO Cards (id,name,valores) VALUES (78,'perona','6#5#6#5')");
    	    	db.execSQL("INSERT INTO Cards (id,name,valores) VALUES (79,'moriha2','4#4#4#4')");
    			db.execSQL("INSERT INTO Enemys (id, name, cards, exp, oro, lvl, live) VALUES (23,'moriha','77#78#79#79#79',500,500,20,1)");
    		}
    		// These closes sit inside the outer try, so they are skipped when an insert above
    		// throws.
    		try{c.close();}catch(Exception e){}
    		try{db.close();}catch(Exception e){}
    		try{conn.close();}catch(Exception e){}
    	}catch(Exception e){
    		
    	}
    }
    
    
 /**
  * Adds cards 80 to 96 only while card 80 is absent; this batch inserts no enemies. It checks only
  * its own marker, so it does not depend on version2 having run.
  */
 public static void version3(Context contexto){
    	
    	try{
    		DataBaseConnection conn = new DataBaseConnection(contexto, DBCONNECTIONSTRING, null, 1);
    		SQLiteDatabase db = conn.getReadableDatabase();
    		String[] campos = new String[] {"id","name","valores"};
    		// Card 80 is this batch's first insert and serves as its marker.
    		String[] args = new String[] {"80"};
    		Cursor c=db.query("Cards", campos, "id=?", args, null, null, null);
    		boolean exist = c.moveToFirst();
    		if (!exist){
    			db = conn.getWritableDatabase();
    			db.execSQL("INSERT INTO Cards (id,name,valores) VALUES (80,'coby','4#4#4#5')");
    			db.execSQL("INSERT INTO Cards (id,name,valores) VALUES (81,'helmepo2','5#4#4#3')");
    			db.execSQL("INSERT INTO Cards (id,name,valores) VALUES (82,'gaimon','2#1#2#1')");
    			db.execSQL("INSERT INTO Cards (id,name,valores) VALUES (83,'keimi','1#1#1#1')");
    			db.execSQL("INSERT INTO Cards (id,name,valores) VALUES (84,'papug','1#1#1#1')");
    			db.execSQL("INSERT INTO Cards (id,name,valores) VALUES (85,'kunfu','2#2#3#2')");
    			db.execSQL("INSERT INTO Cards (id,name,valores) VALUES (86,'lufyboy','2#3#3#3')");
    			db.execSQL("INSERT INTO Cards (id,name,valores) VALUES (87,'aceboy','3#2#3#3')");
    			db.execSQL("INSERT INTO Cards (id,name,valores) VALUES (88,'saboboy','3#3#2#3')");
    			db.execSQL("INSERT INTO Cards (id,name,valores) VALUES (89,'dandan','3#3#3#2')");
    			db.execSQL("INSERT INTO Cards (id,name,valores) VALUES (90,'kureha','2#2#2#3')");
    			db.execSQL("INSERT INTO Cards (id,name,valores) VALUES (91,'hina','3#4#4#3')");
    			db.execSQL("INSERT INTO Cards (id,name,valores) VALUES (92,'pell','2#4#2#3')");
    			db.execSQL("INSERT INTO Cards (id,name,valores) VALUES (93,'wiper','4#4#2#3')");
    			db.execSQL("INSERT INTO Cards (id,name,valores) VALUES (94,'shiki','6#7#6#6')");
    			db.execSQL("INSERT INTO Cards (id,name,valores) VALUES (95,'spandam','3#5#3#5')");
    			db.execSQL("INSERT INTO Cards (id,name,valores) VALUES (96,'tenriubito','2#2#2#4')");
    		}
    		try{c.close();}catch(Exception e){}
    		try{db.close();}catch(Exception e){}
    		try{conn.close();}catch(Exception e){}
    	}catch(Exception e){
    		
    	}
    }
 

/**
 * Adds cards 97 to 173 and enemies 24 to 44 only while card 97 is absent. The enemy lineups mix
 * cards from this batch with ids from earlier ones, such as 77 in enemy 35 and 49 and 50 in enemy
 * 43.
 */
public static void version4(Context contexto){
	
	try{
		DataBaseConnection conn = new DataBaseConnection(contexto, DBCONNECTIONSTRING, null, 1);
		SQLiteDatabase db = conn.getReadableDatabase();
		String[] campos = new String[] {"id","name","valores"};
		// Card 97, the first card this batch inserts, is the marker for the whole batch.
		String[] args = new String[] {"97"};
		Cursor c=db.query("Cards", campos, "id=?", args, null, null, null);
		boolean exist = c.moveToFirst();
		if (!exist){
			db = conn.getWritableDatabase();
			db.execSQL("INSERT INTO Cards (id,name,valores) VALUES (97,'duval','4#4#4#5')");
			db.execSQL("INSERT INTO Cards (id,name,valores) VALUES (98,'newgpir1','3#4#4#3')");
			db.execSQL("INSERT INTO Cards (id,name,valores) VALUES (99,'newgpir2','2#1#5#1')");
			db.execSQL("INSERT INTO Cards (id,name,valores) VALUES (100,'newgpir3','2#3#4#3')");
			db.execSQL("INSERT INTO Cards (id,name,valores) VALUES (101,'newgpir4','4#2#1#3')");
			db.execSQL("INSERT INTO Cards (id,name,valores) VALUES (102,'jerry','3#4#2#3')");
			db.execSQL("INSERT INTO Cards (id,name,valores) VALUES (103,'wanze','4#3#3#2')");

			db.execSQL("INSERT INTO Cards (id,name,valores) VALUES (104,'amazona1','4#5#4#4')");
			db.execSQL("INSERT INTO Cards (id,name,valores) VALUES (105,'amazona2','5#5#4#4')");
			db.execSQL("INSERT INTO Cards (id,name,valores) VALUES (106,'amazona3','4#4#4#4')");
			db.execSQL("INSERT INTO Cards (id,name,valores) VALUES (107,'amazona4','5#4#5#5')");
			db.execSQL("INSERT INTO Cards (id,name,valores) VALUES (108,'amazona5','5#5#4#5')");

			db.execSQL("INSERT INTO Cards (id,name,valores) VALUES (109,'stay','4#3#2#1')");
			db.execSQL("INSERT INTO Cards (id,name,valores) VALUES (110,'drago','4#2#2#4')");
			db.execSQL("INSERT INTO Cards (id,name,valores) VALUES (111,'indigo','5#3#5#3')");
			db.execSQL("INSERT INTO Cards (id,name,valores) VALUES (112,'kid','7#6#7#7')");
			db.execSQL("INSERT INTO Cards (id,name,valores) VALUES (113,'bonney','6#7#6#7')");
			db.execSQL("INSERT INTO Cards (id,name,valores) VALUES (114,'law','7#7#6#7')");
			db.execSQL("INSERT INTO Cards (id,name,valores) VALUES (115,'urouge','6#7#7#6')");
			db.execSQL("INSERT INTO Cards (id,name,valores) VALUES (116,'xdrake','7#6#7#6')");
			db.execSQL("INSERT INTO Cards (id,name,valores) VALUES (117,'capone','7#7#7#6')");
			db.execSQL("INSERT INTO Cards (id,name,valores) VALUES (118,'basil','7#6#7#7')");
			db.execSQL("INSERT INTO Cards (id,name,valores) VALUES (119,'apoo','6#6#7#7')");
			db.execSQL("INSERT INTO Cards (id,name,valores) VALUES (120,'killer','6#7#7#7')");
			db.execSQL("INSERT INTO Cards (id,name,valores) VALUES (121,'bepo','6#6#6#5')");
			db.execSQL("INSERT INTO Cards (id,name,valores) VALUES (122,'pacifista1','7#7#6#7')");
			db.execSQL("INSERT INTO Cards (id,name,valores) VALUES (123,'pacifista2','7#6#7#7')");
			db.execSQL("INSERT INTO Cards (id,name,valores) VALUES (124,'kuma','7#7#7#7')");
			db.execSQL("INSERT INTO Cards (id,name,valores) VALUES (125,'sentomaru','7#7#8#7')");
			db.execSQL("INSERT INTO Cards (id,name,valores) VALUES (126,'kizaru','8#8#7#8')");
			db.execSQL("INSERT INTO Cards (id,name,valores) VALUES (127,'rayleigh','8#8#9#9')");

			db.execSQL("INSERT INTO Cards (id,name,valores) VALUES (128,'magellan','8#7#8#8')");
			db.execSQL("INSERT INTO Cards (id,name,valores) VALUES (129,'hannyabal','7#6#7#6')");
			db.execSQL("INSERT INTO Cards (id,name,valores) VALUES (130,'sadichan','6#7#5#7')");
			db.execSQL("INSERT INTO Cards (id,name,valores) VALUES (131,'minotaur','7#6#7#7')");
			db.execSQL("INSERT INTO Cards (id,name,valores) VALUES (132,'saldeath','6#7#7#6')");
			db.execSQL("INSERT INTO Cards (id,name,valores) VALUES (133,'soldier','6#6#6#6')");
			db.execSQL("INSERT INTO Cards (id,name,valores) VALUES (134,'bluegorilla','6#7#6#6')");

			db.execSQL("INSERT INTO Cards (id,name,valores) VALUES (135,'luffy','6#7#7#7')");
			db.execSQL("INSERT INTO Cards (id,name,valores) VALUES (136,'zorro','7#6#7#7')");
			db.execSQL("INSERT INTO Cards (id,name,valores) VALUES (137,'nami','6#5#4#5')");
			db.execSQL("INSERT INTO Cards (id,name,valores) VALUES (138,'ussop','6#5#5#4')");
			db.execSQL("INSERT INTO Cards (id,name,valores) VALUES (139,'sanji','7#7#6#7')");
			db.execSQL("INSERT INTO Cards (id,name,valores) VALUES (140,'chooper','4#3#6#3')");
			db.execSQL("INSERT INTO Cards (id,name,valores) VALUES (141,'robin','6#6#6#6')");
			db.execSQL("INSERT INTO Cards (id,name,valores) VALUES (142,'franky','6#6#7#6')");
			db.execSQL("INSERT INTO Cards (id,name,valores) VALUES (143,'brook','5#6#5#6')");

			db.execSQL("INSERT INTO Cards (id,name,valores) VALUES (144,'akainu','8#8#8#8')");
			db.execSQL("INSERT INTO Cards (id,name,valores) VALUES (145,'garp','8#9#8#8')");
			db.execSQL("INSERT INTO Cards (id,name,valores) VALUES (146,'sengoku','9#8#8#9')");
			db.execSQL("INSERT INTO Cards (id,name,valores) VALUES (147,'mihawk','8#7#7#8')");
			db.execSQL("INSERT INTO Cards (id,name,valores) VALUES (148,'doflamingo','8#8#8#7')");
			db.execSQL("INSERT INTO Cards (id,name,valores) VALUES (149,'hancock','8#8#7#7')");

			db.execSQL("INSERT INTO Cards (id,name,valores) VALUES (150,'barbablanca','8#9#9#8')");
			db.execSQL("INSERT INTO Cards (id,name,valores) VALUES (151,'ace','8#8#8#8')");
			db.execSQL("INSERT INTO Cards (id,name,valores) VALUES (152,'marco','8#8#8#8')");
			db.execSQL("INSERT INTO Cards (id,name,valores) VALUES (153,'jozu','8#7#7#7')");
			db.execSQL("INSERT INTO Cards (id,name,valores) VALUES (154,'vista','7#7#7#8')");
			db.execSQL("INSERT INTO Cards (id,name,valores) VALUES (155,'barbanegra','9#8#8#9')");
			db.execSQL("INSERT INTO Cards (id,name,valores) VALUES (156,'docq','7#8#8#7')");
			db.execSQL("INSERT INTO Cards (id,name,valores) VALUES (157,'lafitte','8#7#7#8')");
			db.execSQL("INSERT INTO Cards (id,name,valores) VALUES (158,'shiliew','8#7#8#8')");
			db.execSQL("INSERT INTO Cards (id,name,valores) VALUES (159,'vanauger','8#7#8#8')");
			db.execSQL("INSERT INTO Cards (id,name,valores) VALUES (160,'burges','7#7#8#8')");
			db.execSQL("INSERT INTO Cards (id,name,valores) VALUES (161,'pizarro','8#7#7#7')");
			db.execSQL("INSERT INTO Cards (id,name,valores) VALUES (162,'vascoshot','8#8#7#7')");
			db.execSQL("INSERT INTO Cards (id,name,valores) VALUES (163,'ivankov','7#7#8#7')");
			db.execSQL("INSERT INTO Cards (id,name,valores) VALUES (164,'jimbei','8#8#7#8')");
			db.execSQL("INSERT INTO Cards (id,name,valores) VALUES (165,'inazuma','7#6#7#5')");
			db.execSQL("INSERT INTO Cards (id,name,valores) VALUES (166,'luffynightmare','8#8#8#8')");
			db.execSQL("INSERT INTO Cards (id,name,valores) VALUES (167,'luccitigre','8#8#8#8')");
			db.execSQL("INSERT INTO Cards (id,name,valores) VALUES (168,'shanks','9#8#9#8')");
			db.execSQL("INSERT INTO Cards (id,name,valores) VALUES (169,'luckyroo','8#8#8#8')");
			db.execSQL("INSERT INTO Cards (id,name,valores) VALUES (170,'yasop','8#8#8#8')");
			db.execSQL("INSERT INTO Cards (id,name,valores) VALUES (171,'beckman','8#8#8#8')");
			db.execSQL("INSERT INTO Cards (id,name,valores) VALUES (172,'teniente','7#7#8#7')");
			db.execSQL("INSERT INTO Cards (id,name,valores) VALUES (173,'momonga','8#7#8#7')");

			// Enemy rows follow all card rows in this batch; every row uses the same lvl 20 and
			// live 1, while exp and oro differ per enemy.
			db.execSQL("INSERT INTO Enemys (id, name, cards, exp, oro, lvl, live) VALUES (24,'piratasamigo','98#99#100#100#101',50,100,20,1)");
			db.execSQL("INSERT INTO Enemys (id, name, cards, exp, oro, lvl, live) VALUES (25,'duval','97#5#3#6#3',50,100,20,1)");
			
			db.execSQL("INSERT INTO Enemys (id, name, cards, exp, oro, lvl, live) VALUES (26,'supernova1','112#120#113#116#115',500,500,20,1)");
			db.execSQL("INSERT INTO Enemys (id, name, cards, exp, oro, lvl, live) VALUES (27,'supernova2','114#117#118#119#120',500,500,20,1)");

			db.execSQL("INSERT INTO Enemys (id, name, cards, exp, oro, lvl, live) VALUES (28,'bandaluffy','135#136#137#138#139',500,500,20,1)");
			db.execSQL("INSERT INTO Enemys (id, name, cards, exp, oro, lvl, live) VALUES (29,'bandaluffy2','140#141#142#143#135',500,500,20,1)");
			
			db.execSQL("INSERT INTO Enemys (id, name, cards, exp, oro, lvl, live) VALUES (30,'pacifistas','122#123#122#123#122',500,500,20,1)");
			db.execSQL("INSERT INTO Enemys (id, name, cards, exp, oro, lvl, live) VALUES (31,'sentomaru','125#122#123#122#123',600,600,20,1)");
			db.execSQL("INSERT INTO Enemys (id, name, cards, exp, oro, lvl, live) VALUES (32,'kisaru','126#125#124#122#123',1000,1000,20,1)");
			db.execSQL("INSERT INTO Enemys (id, name, cards, exp, oro, lvl, live) VALUES (33,'amazonas','104#105#106#107#108',500,500,20,1)");
			db.execSQL("INSERT INTO Enemys (id, name, cards, exp, oro, lvl, live) VALUES (34,'impeldown','128#129#130#131#132',1500,1500,20,1)");
			db.execSQL("INSERT INTO Enemys (id, name, cards, exp, oro, lvl, live) VALUES (35,'shishibukai','147#148#149#124#77',1000,1500,20,1)");
			db.execSQL("INSERT INTO Enemys (id, name, cards, exp, oro, lvl, live) VALUES (36,'cobyhelmepo','80#81#67#68#67',1500,1500,20,1)");
			db.execSQL("INSERT INTO Enemys (id, name, cards, exp, oro, lvl, live) VALUES (37,'almirantes','172#173#68#67#68',1500,1500,20,1)");
			// Enemy 38 stores the same lineup as enemy 31 under a different id, name and reward.
			db.execSQL("INSERT INTO Enemys (id, name, cards, exp, oro, lvl, live) VALUES (38,'sentomarupasi','125#122#123#122#123',1500,1500,20,1)");
			db.execSQL("INSERT INTO Enemys (id, name, cards, exp, oro, lvl, live) VALUES (39,'lostres','144#126#66#122#123',1500,1500,20,1)");
			db.execSQL("INSERT INTO Enemys (id, name, cards, exp, oro, lvl, live) VALUES (40,'garpgoku','145#146#122#123#123',1500,1500,20,1)");
			db.execSQL("INSERT INTO Enemys (id, name, cards, exp, oro, lvl, live) VALUES (41,'barbablanca','150#151#152#153#154',1500,1500,20,1)");
			db.execSQL("INSERT INTO Enemys (id, name, cards, exp, oro, lvl, live) VALUES (42,'barbanegra','155#156#157#158#159',1500,1500,20,1)");
			db.execSQL("INSERT INTO Enemys (id, name, cards, exp, oro, lvl, live) VALUES (43,'ivankov','163#164#165#49#50',1500,1500,20,1)");
			db.execSQL("INSERT INTO Enemys (id, name, cards, exp, oro, lvl, live) VALUES (44,'shanks','168#169#170#171#122',1500,1500,20,1)");
		}
		try{c.close();}catch(Exception e){}
		try{db.close();}catch(Exception e){}
		try{conn.close();}catch(Exception e){}
	}catch(Exception e){
		
	}
}
	/**
	 * Adds cards 174 to 238 and enemies 45 to 56 only while card 174 is absent. As in the other
	 * batches, an error partway leaves the earlier rows and stops the rest without notice.
	 */
	public static void version5(Context contexto){
		
		try{
			DataBaseConnection conn = new DataBaseConnection(contexto, DBCONNECTIONSTRING, null, 1);
			SQLiteDatabase db = conn.getReadableDatabase();
			String[] campos = new String[] {"id","name","valores"};
			// Card 174 is the first insert of this batch and acts as its marker.
			String[] args = new String[] {"174"};
			Cursor c=db.query("Cards", campos, "id=?", args, null, null, null);
			boolean exist = c.moveToFirst();
			if (!exist){
				db = conn.getWritableDatabase();
				db.execSQL("INSERT INTO Cards (id,name,valores) VALUES (174,'doma','8#7#8#7')");
				db.execSQL("INSERT INTO Cards (id,name,valores) VALUES (175,'hogback','3#2#3#3')");
				db.execSQL("INSERT INTO Cards (id,name,valores) VALUES (176,'cindry','2#2#2#3')");
				
				db.execSQL("INSERT INTO Cards (id,name,valores) VALUES (177,'decalvanbro','5#6#6#6')");
				db.execSQL("INSERT INTO Cards (id,name,valores) VALUES (178,'whitey','5#6#6#6')");
				db.execSQL("INSERT INTO Cards (id,name,valores) VALUES (179,'blenheim','5#6#6#6')");
				db.execSQL("INSERT INTO Cards (id,name,valores) VALUES (180,'absalom','5#5#4#4')");
				db.execSQL("INSERT INTO Cards (id,name,valores) VALUES (181,'atomos','5#4#5#5')");
				
				db.execSQL("INSERT INTO Cards (id,name,valores) VALUES (182,'caesar','8#8#8#8')");
				db.execSQL("INSERT INTO Cards (id,name,valores) VALUES (183,'baby5','8#8#8#8')");
				db.execSQL("INSERT INTO Cards (id,name,valores) VALUES (184,'coribou','5#5#4#4')");
				db.execSQL("INSERT INTO Cards (id,name,valores) VALUES (185,'daruma','4#6#5#5')");
				db.execSQL("INSERT INTO Cards (id,name,valores) VALUES (186,'dosun','7#6#6#6')");
				
				db.execSQL("INSERT INTO Cards (id,name,valores) VALUES (187,'fakechoper','1#1#1#1')");
				db.execSQL("INSERT INTO Cards (id,name,valores) VALUES (188,'fakefranky','1#1#1#1')");
				db.execSQL("INSERT INTO Cards (id,name,valores) VALUES (189,'fakeluffy','2#1#1#1')");
				db.execSQL("INSERT INTO Cards (id,name,valores) VALUES (190,'fakenami','1#1#1#1')");
				db.execSQL("INSERT INTO Cards (id,name,valores) VALUES (191,'fakerobin','1#1#1#1')");
				db.execSQL("INSERT INTO Cards (id,name,valores) VALUES (192,'fakesanji','1#1#1#1')");
				db.execSQL("INSERT INTO Cards (id,name,valores) VALUES (193,'fakesogeking','1#1#1#1')");
				db.execSQL("INSERT INTO Cards (id,name,valores) VALUES (194,'fishert','6#6#7#6')");
				db.execSQL("INSERT INTO Cards (id,name,valores) VALUES (195,'fukurou','4#5#4#5')");
				
				db.execSQL("INSERT INTO Cards (id,name,valores) VALUES (196,'guy','4#5#5#5')");
				db.execSQL("INSERT INTO Cards (id,name,valores) VALUES (197,'hody','7#6#7#7')");
				db.execSQL("INSERT INTO Cards (id,name,valores) VALUES (198,'hody2','8#6#8#8')");
				db.execSQL("INSERT INTO Cards (id,name,valores) VALUES (199,'hyouzou','6#6#7#7')");
				db.execSQL("INSERT INTO Cards (id,name,valores) VALUES (200,'ikaros','6#6#5#5')");
				db.execSQL("INSERT INTO Cards (id,name,valores) VALUES (201,'jiriu','4#5#4#5')");
				db.execSQL("INSERT INTO Cards (id,name,valores) VALUES (202,'kinemon','7#8#5#6')");
				db.execSQL("INSERT INTO Cards (id,name,valores) VALUES (203,'kumachi','4#4#4#4')");
				db.execSQL("INSERT INTO Cards (id,name,valores) VALUES (204,'kumadori','6#4#4#5')");
				
				db.execSQL("INSERT INTO Cards (id,name,valores) VALUES (205,'law2','9#8#9#8')");
				db.execSQL("INSERT INTO Cards (id,name,valores) VALUES (206,'monet','8#8#8#8')");
				db.execSQL("INSERT INTO Cards (id,name,valores) VALUES (207,'nero','4#4#4#4')");
				db.execSQL("INSERT INTO Cards (id,name,valores) VALUES (208,'pekons','8#8#9#8')");
				db.execSQL("INSERT INTO Cards (id,name,valores) VALUES (209,'perona2','6#6#6#6')");
				db.execSQL("INSERT INTO Cards (id,name,valores) VALUES (210,'soldierph','3#3#3#3')");
				db.execSQL("INSERT INTO Cards (id,name,valores) VALUES (211,'squalo','6#6#4#5')");
				db.execSQL("INSERT INTO Cards (id,name,valores) VALUES (212,'tamago','9#8#8#8')");
				db.execSQL("INSERT INTO Cards (id,name,valores) VALUES (213,'tbone','4#4#4#4')");
				db.execSQL("INSERT INTO Cards (id,name,valores) VALUES (214,'tsuru','8#8#8#8')");
				db.execSQL("INSERT INTO Cards (id,name,valores) VALUES (215,'vergo','8#8#8#9')");
				db.execSQL("INSERT INTO Cards (id,name,valores) VALUES (216,'wadatsumi','6#6#7#5')");
				db.execSQL("INSERT INTO Cards (id,name,valores) VALUES (217,'zorro2','7#9#9#7')");
				db.execSQL("INSERT INTO Cards (id,name,valores) VALUES (218,'zeo','4#6#5#6')");
				
				db.execSQL("INSERT INTO Cards (id,name,valores) VALUES (219,'brook2','9#7#9#6')");
				db.execSQL("INSERT INTO Cards (id,name,valores) VALUES (220,'caribou','5#5#5#5')");
				db.execSQL("INSERT INTO Cards (id,name,valores) VALUES (221,'choper2','6#7#9#9')");
				db.execSQL("INSERT INTO Cards (id,name,valores) VALUES (222,'decken','6#6#4#5')");
				db.execSQL("INSERT INTO Cards (id,name,valores) VALUES (223,'fakezorro','1#1#1#1')");
				db.execSQL("INSERT INTO Cards (id,name,valores) VALUES (224,'franky2','9#7#9#7')");
				db.execSQL("INSERT INTO Cards (id,name,valores) VALUES (225,'hammon','5#5#4#4')");
				db.execSQL("INSERT INTO Cards (id,name,valores) VALUES (226,'hercules','4#4#4#4')");
				db.execSQL("INSERT INTO Cards (id,name,valores) VALUES (227,'luffy2','7#7#9#9')");
				db.execSQL("INSERT INTO Cards (id,name,valores) VALUES (228,'nami2','9#9#6#6')");
				db.execSQL("INSERT INTO Cards (id,name,valores) VALUES (229,'neptune','6#5#6#6')");
				db.execSQL("INSERT INTO Cards (id,name,valores) VALUES (230,'robin2','6#9#7#9')");
				db.execSQL("INSERT INTO Cards (id,name,valores) VALUES (231,'robot','6#7#9#9')");
				db.execSQL("INSERT INTO Cards (id,name,valores) VALUES (232,'sanji2','9#8#7#9')");
				db.execSQL("INSERT INTO Cards (id,name,valores) VALUES (233,'sentomaru2','8#8#8#8')");
				db.execSQL("INSERT INTO Cards (id,name,valores) VALUES (234,'shirahoshi','2#1#2#1')");
				db.execSQL("INSERT INTO Cards (id,name,valores) VALUES (235,'smoker2','8#8#8#9')");
				db.execSQL("INSERT INTO Cards (id,name,valores) VALUES (236,'tashigi2','8#8#8#7')");
				db.execSQL("INSERT INTO Cards (id,name,valores) VALUES (237,'ussup2','9#6#6#9')");
				// The four parts of valores may exceed 9; getCard parses '8#10#10#8' as n=8, e=10,
				// s=10, o=8.
				db.execSQL("INSERT INTO Cards (id,name,valores) VALUES (238,'z','8#10#10#8')");

				db.execSQL("INSERT INTO Enemys (id, name, cards, exp, oro, lvl, live) VALUES (45,'fakem1','187#188#189#190#191',100,100,20,1)");
				db.execSQL("INSERT INTO Enemys (id, name, cards, exp, oro, lvl, live) VALUES (46,'fakem2','192#193#223#188#189',100,100,20,1)");
				db.execSQL("INSERT INTO Enemys (id, name, cards, exp, oro, lvl, live) VALUES (47,'caribou','220#184#5#2#3',500,500,20,1)");

				db.execSQL("INSERT INTO Enemys (id, name, cards, exp, oro, lvl, live) VALUES (48,'sentomaru2','233#122#122#123#123',1500,1500,20,1)");
				// This lineup names card 30 three times; none of the version methods insert id 30,
				// so getCard finds it only if the row exists in the database.
				db.execSQL("INSERT INTO Enemys (id, name, cards, exp, oro, lvl, live) VALUES (49,'decken','222#216#30#30#30',500,500,20,1)");
				db.execSQL("INSERT INTO Enemys (id, name, cards, exp, oro, lvl, live) VALUES (50,'hody1','197#185#225#186#200',1500,1500,20,1)");
				
				db.execSQL("INSERT INTO Enemys (id, name, cards, exp, oro, lvl, live) VALUES (51,'hody2','198#185#199#218#200',1500,1500,20,1)");
				db.execSQL("INSERT INTO Enemys (id, name, cards, exp, oro, lvl, live) VALUES (52,'bigmon','208#212#123#123#122',1500,1500,20,1)");
				
				// A lineup may list the same card five times, as this one does.
				db.execSQL("INSERT INTO Enemys (id, name, cards, exp, oro, lvl, live) VALUES (53,'punkhazard1','210#210#210#210#210',1500,1500,20,1)");
				db.execSQL("INSERT INTO Enemys (id, name, cards, exp, oro, lvl, live) VALUES (54,'punkhazard2','206#210#210#210#210',1500,1500,20,1)");
				db.execSQL("INSERT INTO Enemys (id, name, cards, exp, oro, lvl, live) VALUES (55,'punkhazard3','215#210#210#210#210',1500,1500,20,1)");
				db.execSQL("INSERT INTO Enemys (id, name, cards, exp, oro, lvl, live) VALUES (56,'punkhazard4','182#206#215#210#210',1500,1500,20,1)");
			}
			try{c.close();}catch(Exception e){}
			try{db.close();}catch(Exception e){}
			try{conn.close();}catch(Exception e){}
		}catch(Exception e){
			
		}
	}
	
	/**
	 * Adds cards 239 to 249 only while card 239 is absent, and inserts no enemies.
	 */
	public static void version6(Context contexto){
		
		try{
			DataBaseConnection conn = new DataBaseConnection(contexto, DBCONNECTIONSTRING, null, 1);
			SQLiteDatabase db = conn.getReadableDatabase();
			String[] campos = new String[] {"id","name","valores"};
			String[] args = new String[] {"239"};
			Cursor c=db.query("Cards", campos, "id=?", args, null, null, null);
			boolean exist = c.moveToFirst();
			if (!exist){
				db = conn.getWritableDatabase();
				// The statement from DataBaseConnection.sqlCreateOnlineResumen runs in its own
				// try, so an error from it does not stop the card inserts that follow.
				try{db.execSQL(DataBaseConnection.sqlCreateOnlineResumen);}catch(Exception e){}
				db.execSQL("INSERT INTO Cards (id,name,valores) VALUES (239,'prince1','4#4#4#4')");
				db.execSQL("INSERT INTO Cards (id,name,valores) VALUES (240,'prince2','3#3#3#3')");
				db.execSQL("INSERT INTO Cards (id,name,valores) VALUES (241,'prince3','3#3#3#3')");
				db.execSQL("INSERT INTO Cards (id,name,valores) VALUES (242,'tia','7#7#8#7')");
				db.execSQL("INSERT INTO Cards (id,name,valores) VALUES (243,'jean','7#7#6#7')");
				db.execSQL("INSERT INTO Cards (id,name,valores) VALUES (244,'gan','3#4#3#3')");
				db.execSQL("INSERT INTO Cards (id,name,valores) VALUES (245,'codyv2','8#8#8#8')");
				db.execSQL("INSERT INTO Cards (id,name,valores) VALUES (246,'helmepov2','8#8#8#8')");
				db.execSQL("INSERT INTO Cards (id,name,valores) VALUES (247,'pacifistav2','8#8#8#9')");
				db.execSQL("INSERT INTO Cards (id,name,valores) VALUES (248,'dragon','9#9#9#10')");
				// valores here is '10#10#10#10', which getCard parses into four tens.
				db.execSQL("INSERT INTO Cards (id,name,valores) VALUES (249,'roger','10#10#10#10')");
				}
			try{c.close();}catch(Exception e){}
			try{db.close();}catch(Exception e){}
			try{conn.close();}catch(Exception e){}
		}catch(Exception e){
			
		}
	}
	/**
	 * Adds cards 250 to 289 only while card 250 is absent, inserts no enemies, and like version6
	 * first runs sqlCreateOnlineResumen with any error ignored. Each version method checks only
	 * its own marker, so the order in which they run does not change which rows they insert.
	 */
	public static void version7(Context contexto){
		
		try{
			DataBaseConnection conn = new DataBaseConnection(contexto, DBCONNECTIONSTRING, null, 1);
			SQLiteDatabase db = conn.getReadableDatabase();
			String[] campos = new String[] {"id","name","valores"};
			// Card 250 is the first card of this batch and marks it as applied.
			String[] args = new String[] {"250"};
			Cursor c=db.query("Cards", campos, "id=?", args, null, null, null);
			boolean exist = c.moveToFirst();
			if (!exist){
				db = conn.getWritableDatabase();
				try{db.execSQL(DataBaseConnection.sqlCreateOnlineResumen);}catch(Exception e){}
				db.execSQL("INSERT INTO Cards (id,name,valores) VALUES (250,'big','4#3#3#4')");
				db.execSQL("INSERT INTO Cards (id,name,valores) VALUES (251,'braham','4#3#3#2')");
				db.execSQL("INSERT INTO Cards (id,name,valores) VALUES (252,'charmaleon','5#5#5#5')");
				db.execSQL("INSERT INTO Cards (id,name,valores) VALUES (253,'choppert1','4#5#5#5')");
				db.execSQL("INSERT INTO Cards (id,name,valores) VALUES (254,'choppert5','4#5#5#4')");
				db.execSQL("INSERT INTO Cards (id,name,valores) VALUES (255,'cuerdas','3#6#4#5')");
				db.execSQL("INSERT INTO Cards (id,name,valores) VALUES (256,'giojin3','3#4#3#4')");
				db.execSQL("INSERT INTO Cards (id,name,valores) VALUES (257,'govierno','3#2#2#2')");
				db.execSQL("INSERT INTO Cards (id,name,valores) VALUES (258,'hamburg','3#3#3#3')");
				db.execSQL("INSERT INTO Cards (id,name,valores) VALUES (259,'pickles','3#3#3#3')");
				db.execSQL("INSERT INTO Cards (id,name,valores) VALUES (260,'ruva','4#6#7#5')");
				db.execSQL("INSERT INTO Cards (id,name,valores) VALUES (261,'squalo2','3#3#2#3')");
				db.execSQL("INSERT INTO Cards (id,name,valores) VALUES (262,'sogeking','5#5#2#5')");
				db.execSQL("INSERT INTO Cards (id,name,valores) VALUES (263,'ahokiji2','6#6#6#6')");
				db.execSQL("INSERT INTO Cards (id,name,valores) VALUES (264,'jimbei2','6#6#6#6')");
				db.execSQL("INSERT INTO Cards (id,name,valores) VALUES (265,'jovenbrook','5#6#5#5')");
				db.execSQL("INSERT INTO Cards (id,name,valores) VALUES (266,'shiki2','7#8#7#8')");
				db.execSQL("INSERT INTO Cards (id,name,valores) VALUES (267,'garp2','8#9#8#8')");
				db.execSQL("INSERT INTO Cards (id,name,valores) VALUES (268,'luffycera','7#8#8#8')");
				db.execSQL("INSERT INTO Cards (id,name,valores) VALUES (269,'luffysecando','8#8#8#8')");
				db.execSQL("INSERT INTO Cards (id,name,valores) VALUES (270,'brookz','9#7#9#6')");
				db.execSQL("INSERT INTO Cards (id,name,valores) VALUES (271,'luffyz','7#7#9#9')");
				db.execSQL("INSERT INTO Cards (id,name,valores) VALUES (272,'apu2','8#7#9#8')");
				db.execSQL("INSERT INTO Cards (id,name,valores) VALUES (273,'bony2','8#9#7#8')");
				db.execSQL("INSERT INTO Cards (id,name,valores) VALUES (274,'caponne2','8#9#8#8')");
				db.execSQL("INSERT INTO Cards (id,name,valores) VALUES (275,'drake2','8#9#9#8')");
				db.execSQL("INSERT INTO Cards (id,name,valores) VALUES (276,'hawki2','7#9#9#8')");
				db.execSQL("INSERT INTO Cards (id,name,valores) VALUES (277,'killer2','8#9#9#7')");
				db.execSQL("INSERT INTO Cards (id,name,valores) VALUES (278,'choppert2','7#8#9#9')");
				db.execSQL("INSERT INTO Cards (id,name,valores) VALUES (279,'choppert3','9#8#9#8')");
				db.execSQL("INSERT INTO Cards (id,name,valores) VALUES (280,'choppert4','7#9#9#8')");
				db.execSQL("INSERT INTO Cards (id,name,valores) VALUES (281,'roger2','9#9#9#9')");
				db.execSQL("INSERT INTO Cards (id,name,valores) VALUES (282,'sengoku3','9#9#9#9')");
				db.execSQL("INSERT INTO Cards (id,name,valores) VALUES (283,'zorrobattle','7#9#9#9')");
				db.execSQL("INSERT INTO Cards (id,name,valores) VALUES (284,'burgesdessrosa','8#9#9#9')");
				db.execSQL("INSERT INTO Cards (id,name,valores) VALUES (285,'frankidessrosa','9#7#9#7')");
				db.execSQL("INSERT INTO Cards (id,name,valores) VALUES (286,'kinemondessrosa','7#8#5#6')");
				db.execSQL("INSERT INTO Cards (id,name,valores) VALUES (287,'luffydessrosa','8#8#9#9')");
				db.execSQL("INSERT INTO Cards (id,name,valores) VALUES (288,'sangidessrosa','9#8#7#9')");
				db.execSQL("INSERT INTO Cards (id,name,valores) VALUES (289,'zorrodessrosa','7#9#9#7')");
			}
			// Reached only when the marker check and any inserts succeeded; after an exception the
			// empty catch below skips these closes.
			try{c.close();}catch(Exception e){}
			try{db.close();}catch(Exception e){}
			try{conn.close();}catch(Exception e){}
		}catch(Exception e){
			
		}
	}
}
