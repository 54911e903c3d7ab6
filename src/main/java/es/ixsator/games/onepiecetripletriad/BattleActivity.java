/*
 * Runs one Triple Triad battle screen. onCreate wires the five player hand views, the five enemy
 * hand views and the nine board cells to click handlers, draws each card from Constants, and makes
 * a random draw for who starts; if the enemy wins the draw it moves at once. ClickCardPlayer
 * raises one hand card at a time, and ClickPosition then places it on an empty cell through
 * putCardInTablet, which flips adjacent opponent cards, and answers with a turnEnemy move. Board
 * ownership is held in the static positions array as prefix#index strings that every method reads
 * and writes. Once nine cards are placed, a cell click scores the board, shows the result image
 * and passes the outcome to EndBattleActivity.
 */
package es.ixsator.games.onepiecetripletriad;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.google.ads.Ad;
import com.google.ads.AdListener;
import com.google.ads.AdRequest;
import com.google.ads.AdView;

import es.ixsator.games.onepiecetripletriad.beans.Card;

import java.util.Random;

/**
 * Game state sits in static fields so the static helpers and the inner listeners share it; init
 * resets only part of it each time onCreate runs.
 */
public class BattleActivity extends Activity 
{	
	/* VALORES INICIALES COMPARTIDOS POR TODA LA APLI */
	private static boolean[] selections = new boolean[5];	
	/**
	 * Marks which of the five enemy hand cards have been played; turnEnemy skips marked slots when
	 * it chooses a card.
	 */
	private static boolean[] selectionsenemy = new boolean[5];
	
	/**
	 * View ids of the player's hand cards. Index i matches Constants.playerCards[i], and that
	 * index is the number stored after '#' in positions.
	 */
	private static int[] idscards = new int[5];
	/**
	 * View ids of the enemy hand cards, indexed like Constants.enemyCards.
	 */
	private static int[] idscardsenemy = new int[5];
	
	/* VALORES DE LA SESSION */
	public static boolean choice = false;
	/**
	 * While true, ClickPosition ignores placement clicks; init clears it.
	 */
	public static boolean wait = false;
	/**
	 * Cells come in groups of three (0-2, 3-5, 6-8). North and south move by 1 inside a group and
	 * east and west move by 3, which is what putCardInTablet's arithmetic assumes. Null marks an
	 * empty cell, and the number after '#' indexes the card array of the card's original owner.
	 */
	private static String[] positions = new String[9]; //"P#" jugador "E#" enemigo "PC#"jugador pierdedor de carta "EC#"enemigo perdedor de carta
	/**
	 * View ids of the nine board cells, indexed like positions.
	 */
	private static int[] IDpos = new int[9];
	
	/**
	 * True when the player moved first; scoring gives the other side one extra point for the card
	 * left in its hand.
	 */
	private static boolean startplayer = false;
	
	/**
	 * Recomputed from zero at every end-of-battle check, together with pointenemy.
	 */
	private static int pointplayer = 0;
	private static int pointenemy = 0;
	
	/**
	 * Stays -1 until the board is scored, then holds EndBattleActivity's WIN, DRAW or LOSE for the
	 * result image's click listener.
	 */
	private static int win = -1;
	
	/**
	 * Hand card view last raised by ClickCardPlayer.
	 */
	private static ImageView imgchoice = null;
	
	/**
	 * Cards placed on the board so far by either side; 9 fills the board and ends the battle. It
	 * is an instance field, unlike the rest, so onCreate sets it back to 0.
	 */
	private int TURNO = 0;
	
	/**
	 * Clears the selection flags, the id arrays and the board. startplayer and the scores are not
	 * touched here; they are reassigned later in each battle.
	 */
	private static void init()
	{
		choice = false;
		wait = false;

		for ( int i = 0; i < 5; ++ i )
		{
			selections[i] = false;
			selectionsenemy[i] = false;
			idscards[i] = 0;
			idscardsenemy[i] = 0;
		}
		for ( int i = 0; i < 9; ++i )
		{
			positions[i] = null;
			IDpos[i] = 0;
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to run before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
	                WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_battle);
		
		final AdView adv = (AdView)findViewById(R.id.ad);
		if ( adv != null )
		{
			// Only onDismissScreen reacts; the other callbacks are empty.
			adv.setAdListener(new AdListener(){

				@Override
				public void onDismissScreen(Ad ad) 
				{
					if ( adv != null )
					{
						adv.destroy();
					}
					// GONE removes the ad from the layout, so it no longer takes up space.
					adv.setVisibility(View.GONE);
				}

				@Override
				public void onFailedToReceiveAd(Ad ad, AdRequest.ErrorCode errorCode) {
				}

				@Override
				public void onLeaveApplication(Ad ad) {
				}

				@Override
				public void onPresentScreen(Ad ad) {
				}

				@Override
				public void onReceiveAd(Ad ad) {
				}
				
			});
		}
		
		// Runs before the id arrays are filled, because it zeroes the same arrays that the lines
		// below repopulate.
		init();

		TURNO = 0;

		ImageView card1 = (ImageView) findViewById(R.id.card1);
		ImageView card2 = (ImageView) findViewById(R.id.card2);
		ImageView card3 = (ImageView) findViewById(R.id.card3);
		ImageView card4 = (ImageView) findViewById(R.id.card4);
		ImageView card5 = (ImageView) findViewById(R.id.card5);
		
		ImageView carde1 = (ImageView) findViewById(R.id.carde1);
		ImageView carde2 = (ImageView) findViewById(R.id.carde2);
		ImageView carde3 = (ImageView) findViewById(R.id.carde3);
		ImageView carde4 = (ImageView) findViewById(R.id.carde4);
		ImageView carde5 = (ImageView) findViewById(R.id.carde5);
		
		ImageView pos1 = (ImageView) findViewById(R.id.pos1);
		ImageView pos2 = (ImageView) findViewById(R.id.pos2);
		ImageView pos3 = (ImageView) findViewById(R.id.pos3);
		ImageView pos4 = (ImageView) findViewById(R.id.pos4);
		ImageView pos5 = (ImageView) findViewById(R.id.pos5);
		ImageView pos6 = (ImageView) findViewById(R.id.pos6);
		ImageView pos7 = (ImageView) findViewById(R.id.pos7);
		ImageView pos8 = (ImageView) findViewById(R.id.pos8);
		ImageView pos9 = (ImageView) findViewById(R.id.pos9);
		
		ClickCardPlayer clickcard = new ClickCardPlayer();
		
		// Ids are kept in static arrays so the static helpers can find these views from whatever
		// root layout they are given.
		idscards[0] = card1.getId();
		idscards[1] = card2.getId();
		idscards[2] = card3.getId();
		idscards[3] = card4.getId();
		idscards[4] = card5.getId();
		
		idscardsenemy[0] = carde1.getId();
		idscardsenemy[1] = carde2.getId();
		idscardsenemy[2] = carde3.getId();
		idscardsenemy[3] = carde4.getId();
		idscardsenemy[4] = carde5.getId();
		
		// Only the player's hand gets a listener; enemy cards cannot be clicked.
		card1.setOnClickListener(clickcard);
		card2.setOnClickListener(clickcard);
		card3.setOnClickListener(clickcard);
		card4.setOnClickListener(clickcard);
		card5.setOnClickListener(clickcard);
		
		IDpos[0] = pos1.getId();
		IDpos[1] = pos2.getId();
		IDpos[2] = pos3.getId();
		IDpos[3] = pos4.getId();
		IDpos[4] = pos5.getId();
		IDpos[5] = pos6.getId();
		IDpos[6] = pos7.getId();
		IDpos[7] = pos8.getId();
		IDpos[8] = pos9.getId();
		
		ClickPosition clickpos = new ClickPosition();
		
		pos1.setOnClickListener(clickpos);
		pos2.setOnClickListener(clickpos);
		pos3.setOnClickListener(clickpos);
		pos4.setOnClickListener(clickpos);
		pos5.setOnClickListener(clickpos);
		pos6.setOnClickListener(clickpos);
		pos7.setOnClickListener(clickpos);
		pos8.setOnClickListener(clickpos);
		pos9.setOnClickListener(clickpos);
		
		for ( int i = 0; i < 5; ++ i )
		{
			Card player = Constants.playerCards[i];
			Card enemy = Constants.enemyCards[i];
			
			ImageView imgplayer = (ImageView) findViewById(idscards[i]);
			ImageView imgenemy = (ImageView) findViewById(idscardsenemy[i]);
						
			// Looks up the drawable whose resource name equals the card's name; getIdentifier
			// returns 0 when nothing matches.
			int idResourceplayer = getResources().getIdentifier(player.name, "drawable", "es.ixsator.games.onepiecetripletriad");
			int idResourceenemy = getResources().getIdentifier(enemy.name, "drawable", "es.ixsator.games.onepiecetripletriad");
			
			imgplayer.setImageResource(idResourceplayer);
			imgenemy.setImageResource(idResourceenemy);
		}
		
		//Inicia el jugador enemigo o el jugador (SORTEO)
		Random r = new Random();
		// nextInt(11) gives 0..10. The six values 5..10 let the player start; 0..4 make the enemy
		// place its first card here, which counts as turn 1.
		int numtemp = r.nextInt(11);
		
		if ( numtemp >= 5 )
		{
			startplayer = true;
		}
		else
		{
			startplayer = false;
			LinearLayout root = (LinearLayout)findViewById(R.id.principal);
			turnEnemy(true, root);
			TURNO++;
		}
	}

	/**
	 * Hides the played hand view, draws the card in cell postablet on its owner's background, then
	 * checks the four neighbours. It does not write positions[postablet]; the caller stores "P#"
	 * or "E#" afterwards. Example: the player puts a card at 4 and cell 3 holds "E#2". The north
	 * check compares card.n with enemyCards[2].s; with 7 against 5, cell 3 becomes "EC#2" on the
	 * player background. Flipped cards do not test their own neighbours, so there are no chained
	 * captures.
	 */
	public static void putCardInTablet( Card card, int postablet, int poscard, boolean player
			, LinearLayout root)
	{
		// findViewById searches descendants, so root must contain both the cells and the hand
		// views.
		ImageView casilla = (ImageView) root.findViewById(IDpos[postablet]);
		ImageView ivCard = null;
		
		if ( player )
		{
			ivCard = (ImageView)root.findViewById(idscards[poscard]);
		}
		else
		{
			ivCard = (ImageView)root.findViewById(idscardsenemy[poscard]);
		}
		
		// INVISIBLE keeps the layout slot but stops clicks, so a played card cannot be picked
		// again.
		ivCard.setVisibility(View.INVISIBLE);
		
		int resID = root.getResources().getIdentifier(card.name, "drawable", "es.ixsator.games.onepiecetripletriad");			
		casilla.setImageResource(resID);
		
		if ( player ) casilla.setBackgroundResource(R.drawable.backplayer);
		else casilla.setBackgroundResource(R.drawable.backenemy);

		//NORTE
		int posnorte = postablet;

		// A north neighbour exists unless the cell is first in its group (0, 3 or 6).
		if ( posnorte > 0 && posnorte != 3 && posnorte != 6 )
		{
			posnorte = postablet - 1;
			
			//Obtener si hay carta
			String data = positions[posnorte];
			if ( data != null )
			{
				String[] temp = data.split("#");
				int pt = Integer.parseInt(temp[1]);
				
				// The placing side captures only cells the opponent holds now: for the player
				// these are "E" and "PC". The prefix picks the array of the card's original owner.
				if ( ( player ) && ( temp[0].equals("E") ) )
				{
					Card ce = Constants.enemyCards[pt];
					if ( card.n > ce.s )
					{
						casilla = (ImageView) root.findViewById(IDpos[posnorte]);
						
						casilla.setBackgroundResource(R.drawable.backplayer);
						
						// "EC" marks an enemy card now held by the player.
						positions[posnorte] = "EC#" + pt;
					}
				}
				else if ( ( player ) && ( temp[0].equals("PC") ) )
				{
					Card ce = Constants.playerCards[pt];
					if ( card.n > ce.s )
					{
						casilla = (ImageView) root.findViewById(IDpos[posnorte]);
						
						casilla.setBackgroundResource(R.drawable.backplayer);
						
						// Takes back a player card the enemy had captured, restoring "P".
						positions[posnorte] = "P#" + pt;
					}
				}
				else if ( ( !player ) && ( temp[0].equals("P") ) )
				{
					Card ce = Constants.playerCards[pt];
					if ( card.n > ce.s )
					{
						casilla = (ImageView) root.findViewById(IDpos[posnorte]);
						
						casilla.setBackgroundResource(R.drawable.backenemy);
						
						positions[posnorte] = "PC#" + pt;
					}
				}
				else if ( ( !player ) && ( temp[0].equals("EC") ) )
				{
					Card ce = Constants.enemyCards[pt];
					if ( card.n > ce.s )
					{
						casilla = (ImageView) root.findViewById(IDpos[posnorte]);
						
						casilla.setBackgroundResource(R.drawable.backenemy);
						
						positions[posnorte] = "E#" + pt;
					}
				}
			}
		}
		
		//SUR
		int possur = postablet + 2;
		
		// possur < 10 excludes cell 8, and != 4 / != 7 exclude 2 and 5, the last cell of each
		// group. For example, cell 4 gives 6, which passes, so the south neighbour is 5.
		if ( possur < 10 && possur != 4 && possur != 7  )
		{
			possur = postablet + 1;
			//Obtener si hay carta
			String data = positions[possur];
			if ( data != null )
			{
				String[] temp = data.split("#");
				int pt = Integer.parseInt(temp[1]);
				
				if ( ( player ) && ( temp[0].equals("E") ) )
				{
					Card ce = Constants.enemyCards[pt];
					if ( card.s > ce.n )
					{
						casilla = (ImageView) root.findViewById(IDpos[possur]);
						
						casilla.setBackgroundResource(R.drawable.backplayer);
						
						positions[possur] = "EC#" + pt;
					}
				}
				else if ( ( player ) && ( temp[0].equals("PC") ) )
				{
					Card ce = Constants.playerCards[pt];
					if ( card.s > ce.n )
					{
						casilla = (ImageView) root.findViewById(IDpos[possur]);
						
						casilla.setBackgroundResource(R.drawable.backplayer);
						
						positions[possur] = "P#" + pt;
					}
				}
				else if ( ( !player ) && ( temp[0].equals("P") ) )
				{
					Card ce = Constants.playerCards[pt];
					if ( card.s > ce.n )
					{
						casilla = (ImageView) root.findViewById(IDpos[possur]);
						
						casilla.setBackgroundResource(R.drawable.backenemy);
						
						positions[possur] = "PC#" + pt;
					}
				}
				else if ( ( !player ) && ( temp[0].equals("EC") ) )
				{
					Card ce = Constants.enemyCards[pt];
					if ( card.s > ce.n )
					{
						casilla = (ImageView) root.findViewById(IDpos[possur]);
						
						casilla.setBackgroundResource(R.drawable.backenemy);
						
						positions[possur] = "E#" + pt;
					}
				}
			}

		}
		
		//ESTE
		
		if ( postablet + 4 < 10 )
		{
			// Reached only for cells 0..5 (postablet + 4 < 10), since the last group has no east
			// side; for example, 5 looks east at 8.
			int poseste = postablet + 3;
			
			//Obtener si hay carta
			String data = positions[poseste];
			if ( data != null )
			{
				String[] temp = data.split("#");
				int pt = Integer.parseInt(temp[1]);
				
				if ( ( player ) && ( temp[0].equals("E") ) )
				{
					Card ce = Constants.enemyCards[pt];
					if ( card.e > ce.o )
					{
						casilla = (ImageView) root.findViewById(IDpos[poseste]);
						
						casilla.setBackgroundResource(R.drawable.backplayer);
						
						positions[poseste] = "EC#" + pt;
					}
				}
				else if ( ( player ) && ( temp[0].equals("PC") ) )
				{
					Card ce = Constants.playerCards[pt];
					if ( card.e > ce.o )
					{
						casilla = (ImageView) root.findViewById(IDpos[poseste]);
						
						casilla.setBackgroundResource(R.drawable.backplayer);
						
						positions[poseste] = "P#" + pt;
					}
				}
				else if ( ( !player ) && ( temp[0].equals("P") ) )
				{
					Card ce = Constants.playerCards[pt];
					if ( card.e > ce.o )
					{
						casilla = (ImageView) root.findViewById(IDpos[poseste]);
						
						casilla.setBackgroundResource(R.drawable.backenemy);
						
						positions[poseste] = "PC#" + pt;
					}
				}
				else if ( ( !player ) && ( temp[0].equals("EC") ) )
				{
					Card ce = Constants.enemyCards[pt];
					if ( card.e > ce.o )
					{
						casilla = (ImageView) root.findViewById(IDpos[poseste]);
						
						casilla.setBackgroundResource(R.drawable.backenemy);
						
						positions[poseste] = "E#" + pt;
					}
				}
			}
		}		
		
		//OESTE
		int posoeste = postablet - 2;
		
		// postablet - 2 > 0 holds only for cells 3 and above, which have a group to their west;
		// for example, 3 looks west at 0.
		if ( posoeste > 0 )
		{
			posoeste = postablet - 3;
			
			//Obtener si hay carta
			String data = positions[posoeste];
			if ( data != null )
			{
				String[] temp = data.split("#");
				int pt = Integer.parseInt(temp[1]);
				
				if ( ( player ) && ( temp[0].equals("E") ) )
				{
					Card ce = Constants.enemyCards[pt];
					if ( card.o > ce.e )
					{
						casilla = (ImageView) root.findViewById(IDpos[posoeste]);
						
						casilla.setBackgroundResource(R.drawable.backplayer);
						
						positions[posoeste] = "EC#" + pt;
					}
				}
				else if ( ( player ) && ( temp[0].equals("PC") ) )
				{
					Card ce = Constants.playerCards[pt];
					if ( card.o > ce.e )
					{
						casilla = (ImageView) root.findViewById(IDpos[posoeste]);
						
						casilla.setBackgroundResource(R.drawable.backplayer);
						
						positions[posoeste] = "P#" + pt;
					}
				}
				else if ( ( !player ) && ( temp[0].equals("P") ) )
				{
					Card ce = Constants.playerCards[pt];
					if ( card.o > ce.e )
					{
						casilla = (ImageView) root.findViewById(IDpos[posoeste]);
						
						casilla.setBackgroundResource(R.drawable.backenemy);
						
						positions[posoeste] = "PC#" + pt;
					}
				}
				else if ( ( !player ) && ( temp[0].equals("EC") ) )
				{
					Card ce = Constants.enemyCards[pt];
					if ( card.o > ce.e )
					{
						casilla = (ImageView) root.findViewById(IDpos[posoeste]);
						
						casilla.setBackgroundResource(R.drawable.backenemy);
						
						positions[posoeste] = "E#" + pt;
					}
				}
			}
		}
	}

	/**
	 * Only the easy branch does anything; false does nothing. A random card slot and a random cell
	 * are each stepped forward, wrapping at the end, until an unplayed card and an empty cell are
	 * found. For example, start 3 with slots 3 and 4 used gives 4, then wraps to 0. Both loops
	 * need one free slot and one free cell; callers only call while TURNO < 9, and the enemy never
	 * plays more than five cards.
	 */
	public static void turnEnemy( boolean easy, LinearLayout root )
	{
		if ( easy )
		{
			//Obtener carta
			Random r = new Random();
			int poscard = r.nextInt(5);
			
			//Obtener carta que no esté cogida
			while ( selectionsenemy[poscard] )
			{
				++poscard;
				
				if ( poscard >= selectionsenemy.length )
				{
					poscard = 0;
				}
			}
			Card card = Constants.enemyCards[poscard];
			
			//Obtener position
			int postab = r.nextInt(9);
			
			//Obtener posicion vacia
			while ( positions[postab] != null )
			{
				++postab;
				
				if ( postab >= positions.length )
				{
					postab = 0;
				}
			}
			
			// positions is written after the call because putCardInTablet leaves the placed cell
			// untouched.
			BattleActivity.putCardInTablet(card, postab, poscard, false, root);
			selectionsenemy[poscard] = true;
			
			positions[postab] = "E#" + poscard;
		}
	}
	
     @Override
     public boolean onKeyDown(int keyCode, KeyEvent event) {
         // A repeat count of 0 ignores auto-repeats from a held key. The event still reaches super
         // after this activity finishes.
         if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0)
         {
        	 Intent intent = new Intent(BattleActivity.this, MainPlayerActivity.class);
     		 startActivity(intent);
     		 this.finish();
         }
         return super.onKeyDown(keyCode, event);
     }
     
	 @Override
     public boolean onCreateOptionsMenu(Menu menu) {
         MenuInflater inflater = getMenuInflater();
         inflater.inflate(R.layout.menu, menu);
         return true;
     }
     
     @Override
     public boolean onOptionsItemSelected(MenuItem item) {
         switch (item.getItemId()) {
             // Finishing here means the battle in progress is not kept to return to.
             case R.id.about:
            	 Intent intent = new Intent(BattleActivity.this, AboutActivity.class); //launch another activity
            	 startActivity(intent);                 
            	 this.finish();
                 return true;
             default:
                 return super.onOptionsItemSelected(item);
         }
     }

	
	/**
	 * Raises at most one hand card at a time; every other selection flag is cleared on each click.
	 */
	public class ClickCardPlayer implements View.OnClickListener
	{
		@Override
		public void onClick(View v) 
		{
			int pos = 0;
			boolean exit = false;
			// The --pos cancels the ++pos that runs once exit is set, so pos ends on the matching
			// index. This listener is attached only to the five hand views, so a match always
			// exists.
			for ( pos = 0; pos < idscards.length && !exit; ++ pos )
			{
				if ( idscards[pos] == v.getId() )
				{
					exit = true;
					--pos;					
				}
			}
			
			// All hand views must share the clicked card's RelativeLayout parent, or the lookup
			// below finds nothing.
			RelativeLayout layaout = (RelativeLayout) v.getParent();
			
			for ( int i = 0; i < idscards.length; ++i )
			{
				ImageView imgview = (ImageView) layaout.findViewById(idscards[i]);
				
				RelativeLayout.LayoutParams piv = (RelativeLayout.LayoutParams)imgview.getLayoutParams();				
				// Setting the left margin to 0 lowers every card before the clicked one may be
				// raised again.
				piv.setMargins(0, piv.topMargin, piv.rightMargin, piv.bottomMargin);
				imgview.setLayoutParams(piv);
				
				if ( pos != i ) selections[i] = false;
			}
			
			// Reads the flag from before the toggle: an unselected card is raised by a 40-pixel
			// left margin. Deselecting needs no margin change because the loop above already reset
			// it.
			if ( !selections[pos] )
			{
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) v.getLayoutParams();
				params.setMargins(40, params.topMargin, params.rightMargin, params.bottomMargin);
				choice = true;
				imgchoice = (ImageView)v;
				v.setLayoutParams(params);
			}
			else
			{
				choice = false;
			}

			// Toggles only after the test above, which reads the old value.
			selections[pos] = !selections[pos];
		}
	}
	
	/**
	 * Places the raised hand card on the clicked cell, triggers the enemy reply and scores a full
	 * board.
	 */
	public class ClickPosition implements View.OnClickListener
	{
		@Override
		public void onClick(View v) 
		{
			// The casts assume a fixed nesting of cell, column, table, root, principal and main.
			LinearLayout colum = (LinearLayout)v.getParent();
			LinearLayout table = (LinearLayout)colum.getParent();
			LinearLayout root = (LinearLayout)table.getParent();
			LinearLayout principal = (LinearLayout)root.getParent();
			RelativeLayout main = (RelativeLayout)principal.getParent();
			
			// Placement needs a raised card, wait false and a board that is not full.
			if ( ( choice ) && ( !wait ) && ( TURNO < 9 ) )
			{
				//Encontrar la posicion
				int pos = 0;
				boolean exit = false;
				for ( pos = 0; pos < IDpos.length && !exit; ++ pos )
				{
					if ( v.getId() == IDpos[pos] )
					{
						exit = true;
						--pos;
					}
				}
				
				// A click on an occupied cell is ignored and the card stays raised.
				if ( positions[pos] == null )
				{
					//Encontrar la carta seleccionada
					int poscard = 0;
					exit = false;
					// choice being true means exactly one selection flag is set, so this loop
					// finds the card.
					for ( poscard = 0; poscard < selections.length && !exit; ++ poscard )
					{
						if ( selections[poscard] )
						{
							exit = true;
							--poscard;
						}
					}
					Card card = Constants.playerCards[poscard];
					BattleActivity.putCardInTablet(card, pos, poscard, true, root );
					
					selections[poscard] = false;
					choice = false;
					
					positions[pos] = "P#" + poscard;
					
					//__________ENEMIGO
					//MODO DE JUEGO FACIL
					TURNO = TURNO + 1;
					
					// The enemy answers only while a cell is free. If the player started, their
					// fifth card is turn 9 and gets no reply.
					if ( TURNO < 9 )
					{
						BattleActivity.turnEnemy( true, root );
						
						TURNO = TURNO + 1;
					}
				}
			}
			
			//encontrar si se ha finalizado la batalla
			if ( TURNO >= 9 )
			{
				// Scoring runs on every cell click once the board is full, so counts restart from
				// zero each time.
				pointplayer = 0;
				pointenemy = 0;
				win = -1;
				
				for ( int i = 0; i < positions.length; ++ i )
				{
					// No entry is null here, because each of the nine turns fills one empty cell.
					String[] temp = positions[i].split("#");
					
					if ( (temp[0].equals("P") ) || ( temp[0].equals("EC") ) )
					{
						pointplayer = pointplayer + 1;
					}
					else if ( ( temp[0].equals("E") ) || ( temp[0].equals("PC") ) )
					{
						pointenemy = pointenemy + 1;
					}
				}
				
				// The side that did not start still holds one card and gets a point for it.
				// Example: the enemy started and the board is 4 to 5, so the player gets 5 and the
				// result is a draw.
				if ( startplayer ) pointenemy = pointenemy + 1;
				else pointplayer =  pointplayer + 1;
				
				ImageView textofinal = (ImageView)main.findViewById(R.id.finalbatalla);
				
				if ( pointplayer > pointenemy )
				{
					textofinal.setImageResource(R.drawable.win);
					win = EndBattleActivity.WIN;
				}
				else if ( pointplayer == pointenemy )
				{
					textofinal.setImageResource(R.drawable.draw);
					win = EndBattleActivity.DRAW;
				}
				else
				{
					textofinal.setImageResource(R.drawable.lose);
					win = EndBattleActivity.LOSE;
				}
				
				textofinal.setVisibility(View.VISIBLE);
				
				textofinal.setBackgroundColor(Color.WHITE);

				// Stores the outcome and victory type in EndBattleActivity's static fields, then
				// opens it and finishes this battle.
				textofinal.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						EndBattleActivity.win = win;
						
						// pointenemy of 4 or more gives ONEPOINT, exactly 3 gives TWOPOINT and
						// below 3 gives MOREPOINT. For example, a 6-4 win gives ONEPOINT.
						if	( pointenemy >= 4 ) EndBattleActivity.typevictory = EndBattleActivity.ONEPOINT;
						else if ( pointenemy == 3 ) EndBattleActivity.typevictory = EndBattleActivity.TWOPOINT;
						else if ( pointenemy < 3 ) EndBattleActivity.typevictory = EndBattleActivity.MOREPOINT;
						
						Intent intent = new Intent(BattleActivity.this, EndBattleActivity.class); //launch another activity
		            	 startActivity(intent);                 
		            	 BattleActivity.this.finish();						
					}
				});
			}
		}
	}
}
