/*
 * Shows the outcome of a finished battle and applies it to the saved player. A win adds berries
 * (capped by ship level) and bounty, a loss subtracts both down to zero, and a draw changes
 * nothing. Its inputs are the public static fields win, berries, recompensa, typevictory and
 * idenemy, which this class reads but never assigns. onCreate shuffles five indices into the enemy
 * cards and sets up the card row by victory type, and it saves the rewards before any button is
 * pressed. The first tap on a card picks it; continue, which Back also fires, then advances the
 * walk after a win and either adds the card, hands it to NewNakamaActivity when the crew is full,
 * or returns to MainPlayerActivity.
 */
package es.ixsator.games.onepiecetripletriad;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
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
import android.widget.TextView;

import com.google.ads.Ad;
import com.google.ads.AdListener;
import com.google.ads.AdRequest;
import com.google.ads.AdView;

import es.ixsator.games.onepiecetripletriad.beans.Card;
import es.ixsator.games.onepiecetripletriad.beans.PlayerBean;
import es.ixsator.games.onepiecetripletriad.database.DataBaseOperations;

import java.util.Random;

public class EndBattleActivity extends Activity {
	
	/**
	 * Values for win: 0 win, 1 draw, 2 lose.
	 */
	public static final int WIN = 0;
	public static final int DRAW = 1;
	public static final int LOSE = 2;
	
	/**
	 * Values for typevictory, chosen only on a win: one point hides the cards, two shows them face
	 * down, more shows the enemy cards face up.
	 */
	public static final int ONEPOINT = 0;
	public static final int TWOPOINT = 1;
	public static final int MOREPOINT = 2;
	
	/**
	 * Static, so the values outlive any single instance of the activity; onCreate and the
	 * listeners read them at the time they run.
	 */
	public static int win=0;
	public static int berries=0;
	public static int recompensa=0;
	public static int typevictory=0;
	/**
	 * Stays -1 when no walk progress should be recorded for this battle.
	 */
	public static int idenemy=-1;
	/**
	 * A shuffle of 0..4, used as indices into Constants.enemyCards; card slot i shows
	 * enemyCards[cardsaleatory[i]].
	 */
	public static int[] cardsaleatory=new int[5];
	/**
	 * 1-based slot of the picked card (1..5), or -1 while none is picked; continue subtracts one
	 * to index cardsaleatory.
	 */
	public static int selectioncard=-1;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
	    this.setContentView(R.layout.activity_endbattle);
	    
	    final AdView adv=(AdView) findViewById(R.id.ad);
	    if (adv!=null) {
	    	adv.setAdListener(new AdListener() {
				
				@Override
				public void onReceiveAd(Ad arg0) {
				}
				
				@Override
				public void onPresentScreen(Ad arg0) {
				}
				
				@Override
				public void onLeaveApplication(Ad arg0) {
				}
				
				@Override
				public void onFailedToReceiveAd(Ad arg0, AdRequest.ErrorCode arg1) {
				}
				
				// Dismissing the ad destroys it and removes it from the layout, so the space
				// collapses.
				@Override
				public void onDismissScreen(Ad arg0) {
					if (adv!=null) 
						adv.destroy();
					adv.setVisibility(View.GONE);
				}
			});
	    }
	    
	    // Reset because the static value would otherwise carry over a pick from an earlier battle
	    // and skip the card choice.
	    selectioncard=-1;
	    
	    final TextView lbltitle=(TextView) findViewById(R.id.textEndBattle);
	    final ImageView imgtitle=(ImageView) findViewById(R.id.imgEndBattle);
	    final TextView lblrecompensa=(TextView) findViewById(R.id.recompensa);
	    final LinearLayout cartas=(LinearLayout) findViewById(R.id.layoutdesconocido);
	    final ImageView card1=(ImageView) this.findViewById(R.id.ebc1);
	    final ImageView card2=(ImageView) this.findViewById(R.id.ebc2);
	    final ImageView card3=(ImageView) this.findViewById(R.id.ebc3);
	    final ImageView card4=(ImageView) this.findViewById(R.id.ebc4);
	    final ImageView card5=(ImageView) this.findViewById(R.id.ebc5);
	    final ImageView btncontinue=(ImageView) findViewById(R.id.btncontinue);

	    //Set no select card
	    card1.setBackgroundResource(0);
	    card2.setBackgroundResource(0);
	    card3.setBackgroundResource(0);
	    card4.setBackgroundResource(0);
	    card5.setBackgroundResource(0);
	    
	    // Builds a permutation of 1..5 as a text like "3,4,5,1,2,"; the list itself is the record
	    // of used values.
	    String nums="";
	    for (int i=0; i<5; i++) {
	    	Random r = new Random();
	    	int pos=r.nextInt(6);
	    	// nextInt(6) gives 0..5, and 0 is folded onto 1, so 1 is twice as likely as a first
	    	// guess.
	    	if (pos<=0) pos=1;
	    	// On a clash the guess moves up and wraps from 5 to 1 until a free value is found.
	    	// Example: with "3,4,5," taken, a draw of 4 steps to 5, then 6 wraps to 1, which is
	    	// free. The search ends because fewer than five values are taken on every pass.
	    	while (nums.indexOf(pos+",") != -1) {
	    		pos++;
	    		if (pos>5) pos=1;
	    	}
	    	nums+=pos+",";
	    }
	    // split drops the trailing empty item, so order has exactly five entries.
	    String[] order=nums.split(",");
	    for (int i=0; i<5; i++) {
	    	// Shifts 1..5 down to the 0-based indices 0..4.
	    	cardsaleatory[i]=Integer.parseInt(order[i])-1;
	    }
	    
	    switch (win) {
	    case WIN:
	    	//Set title, img and bolsa
	    	lbltitle.setText(R.string.winbattle);
	    	imgtitle.setImageResource(R.drawable.win);
	    	lblrecompensa.setText(R.string.recompensaadd);
	    	// The string resource carries ### for the berries and @@@ for the bounty; both are
	    	// replaced with the current amounts.
	    	String temp=(String) lblrecompensa.getText();
	    	temp=temp.replaceAll("###", ""+berries).replaceAll("@@@", ""+recompensa);
	    	lblrecompensa.setText(temp);
	    	
	    	switch (typevictory) {
	    	case ONEPOINT:
	    		//Show nothing in layout
	    		cartas.setVisibility(LinearLayout.INVISIBLE);
	    		break;
	    	case TWOPOINT:
	    		//Show 5 cards desconocidas in layout not selected
	    		cartas.setVisibility(LinearLayout.VISIBLE);
	    		card1.setImageResource(R.drawable.desconocido);
	    		card2.setImageResource(R.drawable.desconocido);
	    		card3.setImageResource(R.drawable.desconocido);
	    		card4.setImageResource(R.drawable.desconocido);
	    		card5.setImageResource(R.drawable.desconocido);
	    		break;
	    	case MOREPOINT:
	    		//Show 5 cartas de las enemigas in layout not selected
	    		cartas.setVisibility(LinearLayout.VISIBLE);
	    		// Looks up each card image by the card's name as a drawable in this package; the
	    		// five slots follow the shuffled order.
	    		int[] IDs=new int[5];
	    		for (int i=0; i<5; i++) {
	    			int pos=cardsaleatory[i];
	    			Card card=Constants.enemyCards[pos];
	    			int resID=getResources().getIdentifier(card.name , "drawable","es.ixsator.games.onepiecetripletriad");
	    			IDs[i]=resID;
	    		}
	    		card1.setImageResource(IDs[0]);
	    		card2.setImageResource(IDs[1]);
	    		card3.setImageResource(IDs[2]);
	    		card4.setImageResource(IDs[3]);
	    		card5.setImageResource(IDs[4]);
	    		break;
	    	}
	    	
	    	//Update berries and recompensa
	    	PlayerBean player=DataBaseOperations.getPlayer(getApplicationContext());
	    	// Gold is capped by ship level, but bounty has no cap; a level outside 1..5 leaves
	    	// gold uncapped.
	    	player.oro+=berries;
	    	player.recompensa+=recompensa;
	    	switch (player.shiplevel) {
	    	case 1:
	    		if (player.oro>Constants.MAXORO1) player.oro=Constants.MAXORO1;
	    		break;
	    	case 2:
	    		if (player.oro>Constants.MAXORO2) player.oro=Constants.MAXORO2;
	    		break;
	    	case 3:
	    		if (player.oro>Constants.MAXORO3) player.oro=Constants.MAXORO3;
	    		break;
	    	case 4:
	    		if (player.oro>Constants.MAXORO4) player.oro=Constants.MAXORO4;
	    		break;
	    	case 5:
	    		if (player.oro>Constants.MAXORO5) player.oro=Constants.MAXORO5;
	    		break;
	    	}
	    	// Saved at once, so leaving this screen by any route keeps the reward.
	    	DataBaseOperations.updatePlayer(getApplicationContext(), player.shiplevel, player.oro, player.recompensa, player.walk);
	    	
	    	break;
	    case DRAW:
	    	lbltitle.setText(R.string.drawbattle);
	    	imgtitle.setImageResource(R.drawable.draw);
	    	lblrecompensa.setText("");
	    	cartas.setVisibility(LinearLayout.INVISIBLE);
	    	break;
	    case LOSE:
	    	lbltitle.setText(R.string.losebattle);
	    	imgtitle.setImageResource(R.drawable.lose);
	    	lblrecompensa.setText(R.string.recompensarem);
	    	// temp and player were declared in the win branch; a switch shares one scope, so they
	    	// are assigned afresh here.
	    	temp=(String) lblrecompensa.getText();
	    	temp=temp.replaceAll("###", ""+berries).replaceAll("@@@", ""+recompensa);
	    	lblrecompensa.setText(temp);
	    	cartas.setVisibility(LinearLayout.INVISIBLE);
	    	
	    	//Update berries and recompensa
	    	player=DataBaseOperations.getPlayer(getApplicationContext());
	    	// The loss takes the same amounts away, clamped so neither total drops below zero.
	    	// Example: 30 gold minus 50 berries gives 0.
	    	player.oro-=berries;
	    	player.recompensa-=recompensa;
	    	if (player.oro<0) player.oro=0;
	    	if (player.recompensa<0) player.recompensa=0;
	    	DataBaseOperations.updatePlayer(getApplicationContext(), player.shiplevel, player.oro, player.recompensa, player.walk);    	
	    	
	    	break;
	    }
	    
	    //Click on continue button
	    btncontinue.setOnClickListener(new View.OnClickListener() {
	 
			@Override
			public void onClick(View v) {
				
				//Sound
				try {
					// Each sound gets its own player, released when playback completes; any
					// failure to create or play it is swallowed, so sound never stops the screen.
					MediaPlayer mp = MediaPlayer.create(getBaseContext(), R.raw.click);
					
					mp.start();
					mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
						
						@Override
						public void onCompletion(MediaPlayer mp) {
							mp.release();
							
						}
					});
				}
				catch (Exception e) {
				}
				
				// Walk progress only moves on a win against a known enemy.
				if (idenemy!=-1 && win==WIN) {
					PlayerBean player=DataBaseOperations.getPlayer(getApplicationContext());
					// walk is '#'-separated and its first field is the furthest enemy reached;
					// only that field is replaced, and only if the new value is larger.
					String[] temp=player.walk.split("#");
					int step=Integer.parseInt(temp[0]);
					if (step<idenemy) {
						player.walk=idenemy+"#";
						for (int i=1; i<temp.length; i++) {
							player.walk+=temp[i]+"#";
						}
						// Drops the trailing '#'. Example: "2#a#b" with idenemy 4 becomes
						// "4#a#b#", then "4#a#b"; a single field "2" becomes "4".
						player.walk=player.walk.substring(0,player.walk.length()-1);
						DataBaseOperations.updatePlayer(
								getApplicationContext(), 
								player.shiplevel, 
								player.oro, 
								player.recompensa, 
								player.walk);
					}
				}
				
				 //Select card
				if (selectioncard==-1) {
					//Goto to previous activity
					Intent intent = new Intent(EndBattleActivity.this,MainPlayerActivity.class);
					EndBattleActivity.this.startActivity(intent);
					EndBattleActivity.this.finish();
				}
				else {
					// The player is read again because the walk may have just been saved above.
					PlayerBean player=DataBaseOperations.getPlayer(getApplicationContext());
					Card[] cardsplayer=DataBaseOperations.getCardPlayToPlayer(getApplicationContext());
					boolean needdelete=false;
					// The crew is full when the card count reaches the ship level's limit; a level
					// outside 1..5 never counts as full.
					switch (player.shiplevel) {
			    	case 1:
			    		if (cardsplayer.length>=Constants.MAXCREW1) needdelete=true;
			    		else needdelete=false;
			    		break;
			    	case 2:
			    		if (cardsplayer.length>=Constants.MAXCREW2) needdelete=true;
			    		else needdelete=false;
			    		break;
			    	case 3:
			    		if (cardsplayer.length>=Constants.MAXCREW3) needdelete=true;
			    		else needdelete=false;
			    		break;
			    	case 4:
			    		if (cardsplayer.length>=Constants.MAXCREW4) needdelete=true;
			    		else needdelete=false;
			    		break;
			    	case 5:
			    		if (cardsplayer.length>=Constants.MAXCREW5) needdelete=true;
			    		else needdelete=false;
			    		break;
			    	}
					if (needdelete) {
						// The card is passed through a static field; NewNakamaActivity takes over
						// because a full crew cannot take it directly.
						NewNakamaActivity.newcard=Constants.enemyCards[cardsaleatory[selectioncard-1]];
						Intent intent = new Intent(EndBattleActivity.this,NewNakamaActivity.class);
						EndBattleActivity.this.startActivity(intent);
						EndBattleActivity.this.finish();
					}
					else {
						// With room in the crew, the card is added by id and play returns to the
						// main screen.
						DataBaseOperations.addCardToPlayer(getApplicationContext(), Constants.enemyCards[cardsaleatory[selectioncard-1]].id);
						Intent intent = new Intent(EndBattleActivity.this,MainPlayerActivity.class);
						EndBattleActivity.this.startActivity(intent);
						EndBattleActivity.this.finish();
					}
				}
			}
    	});
		
		//Click on CARDS
		card1.setOnClickListener(new View.OnClickListener() {
	 
				@Override
				public void onClick(View v) {
					// Only the first tap counts, so a pick cannot be changed once made.
					if (selectioncard==-1) {
						//Sound
						try {
							MediaPlayer mp = MediaPlayer.create(getBaseContext(), R.raw.clickcard);
							
							mp.start();
							mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
								
								@Override
								public void onCompletion(MediaPlayer mp) {
									mp.release();
									
								}
							});
						}
						catch (Exception e) {
						}
						
						 //Select card
						selectioncard=1;
						
						// Picking turns all five slots face up, so the player sees what they
						// passed on as well as what they took.
						int[] IDs=new int[5];
			    		for (int i=0; i<5; i++) {
			    			int pos=cardsaleatory[i];
			    			Card card=Constants.enemyCards[pos];
			    			int resID=getResources().getIdentifier(card.name , "drawable", "es.ixsator.games.onepiecetripletriad");
			    			IDs[i]=resID;
			    		}
			    		card1.setImageResource(IDs[0]);
			    		card2.setImageResource(IDs[1]);
			    		card3.setImageResource(IDs[2]);
			    		card4.setImageResource(IDs[3]);
			    		card5.setImageResource(IDs[4]);
			    		
			    		// The highlight marks the chosen slot; the other slots keep the empty
			    		// background set in onCreate.
			    		card1.setBackgroundResource(R.drawable.backplayer);
					}
				}
		});
		// Same as the first card's listener with slot 2; the four copies differ only in the number
		// stored and the slot highlighted.
		card2.setOnClickListener(new View.OnClickListener() {
		 
			@Override
			public void onClick(View v) {
				if (selectioncard==-1) {
					//Sound
					try {
						MediaPlayer mp = MediaPlayer.create(getBaseContext(), R.raw.clickcard);
						
						mp.start();
						mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
							
							@Override
							public void onCompletion(MediaPlayer mp) {
								mp.release();
								
							}
						});
					}
					catch (Exception e) {
					}
					
					 //Select card
					selectioncard=2;
					
					int[] IDs=new int[5];
		    		for (int i=0; i<5; i++) {
		    			int pos=cardsaleatory[i];
		    			Card card=Constants.enemyCards[pos];
		    			int resID=getResources().getIdentifier(card.name , "drawable", "es.ixsator.games.onepiecetripletriad");
		    			IDs[i]=resID;
		    		}
		    		card1.setImageResource(IDs[0]);
		    		card2.setImageResource(IDs[1]);
		    		card3.setImageResource(IDs[2]);
		    		card4.setImageResource(IDs[3]);
		    		card5.setImageResource(IDs[4]);
		    		
		    		card2.setBackgroundResource(R.drawable.backplayer);
				}
			}
		});
		card3.setOnClickListener(new View.OnClickListener() {
		 
			@Override
			public void onClick(View v) {
				if (selectioncard==-1) {
					//Sound
					try {
						MediaPlayer mp = MediaPlayer.create(getBaseContext(), R.raw.clickcard);
						
						mp.start();
						mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
							
							@Override
							public void onCompletion(MediaPlayer mp) {
								mp.release();
								
							}
						});
					}
					catch (Exception e) {
					}
					
					 //Select card
					selectioncard=3;
					
					int[] IDs=new int[5];
		    		for (int i=0; i<5; i++) {
		    			int pos=cardsaleatory[i];
		    			Card card=Constants.enemyCards[pos];
		    			int resID=getResources().getIdentifier(card.name , "drawable", "es.ixsator.games.onepiecetripletriad");
		    			IDs[i]=resID;
		    		}
		    		card1.setImageResource(IDs[0]);
		    		card2.setImageResource(IDs[1]);
		    		card3.setImageResource(IDs[2]);
		    		card4.setImageResource(IDs[3]);
		    		card5.setImageResource(IDs[4]);
		    		
		    		card3.setBackgroundResource(R.drawable.backplayer);
				}
			}
		});
		card4.setOnClickListener(new View.OnClickListener() {
		 
			@Override
			public void onClick(View v) {
				if (selectioncard==-1) {
					//Sound
					try {
						MediaPlayer mp = MediaPlayer.create(getBaseContext(), R.raw.clickcard);
						
						mp.start();
						mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
							
							@Override
							public void onCompletion(MediaPlayer mp) {
								mp.release();
								
							}
						});
					}
					catch (Exception e) {
					}
					
					 //Select card
					selectioncard=4;
					
					int[] IDs=new int[5];
		    		for (int i=0; i<5; i++) {
		    			int pos=cardsaleatory[i];
		    			Card card=Constants.enemyCards[pos];
		    			int resID=getResources().getIdentifier(card.name , "drawable", "es.ixsator.games.onepiecetripletriad");
		    			IDs[i]=resID;
		    		}
		    		card1.setImageResource(IDs[0]);
		    		card2.setImageResource(IDs[1]);
		    		card3.setImageResource(IDs[2]);
		    		card4.setImageResource(IDs[3]);
		    		card5.setImageResource(IDs[4]);
		    		
		    		card4.setBackgroundResource(R.drawable.backplayer);
				}
			}
		});
		card5.setOnClickListener(new View.OnClickListener() {
		 
			@Override
			public void onClick(View v) {
				if (selectioncard==-1) {
					//Sound
					try {
						MediaPlayer mp = MediaPlayer.create(getBaseContext(), R.raw.clickcard);
						
						mp.start();
						mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
							
							@Override
							public void onCompletion(MediaPlayer mp) {
								mp.release();
								
							}
						});
					}
					catch (Exception e) {
					}
					
					 //Select card
					selectioncard=5;
					
					int[] IDs=new int[5];
		    		for (int i=0; i<5; i++) {
		    			int pos=cardsaleatory[i];
		    			Card card=Constants.enemyCards[pos];
		    			int resID=getResources().getIdentifier(card.name , "drawable", "es.ixsator.games.onepiecetripletriad");
		    			IDs[i]=resID;
		    		}
		    		card1.setImageResource(IDs[0]);
		    		card2.setImageResource(IDs[1]);
		    		card3.setImageResource(IDs[2]);
		    		card4.setImageResource(IDs[3]);
		    		card5.setImageResource(IDs[4]);
		    		
		    		card5.setBackgroundResource(R.drawable.backplayer);
				}
			}
		});
		
		//Play sound
		try {
			// Plays the end-of-battle sound once when the screen opens.
			MediaPlayer mp = MediaPlayer.create(getBaseContext(), R.raw.endbattle);
			
			mp.start();
			mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				
				@Override
				public void onCompletion(MediaPlayer mp) {
					mp.release();
					
				}
			});
		}
		catch (Exception e) {
		}
	}
	
	//Click back button
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	    // The repeat check keeps a held back key from leaving more than once. Back leaves as
	    // continue does, so the walk and a chosen card are kept.
	    if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
	    	// performClick runs the continue listener, which starts the next activity and finishes
	    	// this one.
	    	findViewById(R.id.btncontinue).performClick();
	    }
	    return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
	    MenuInflater inflater = getMenuInflater();
	    // The menu is inflated from the resource R.layout.menu.
	    inflater.inflate(R.layout.menu, menu);
	    return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    switch (item.getItemId()) {
	        case R.id.about:
	        	// Leaving through About finishes this screen without running continue, so the walk
	        	// is not advanced and no card is added; the rewards were already saved in
	        	// onCreate.
	        	Intent intent = new Intent(this,AboutActivity.class);
	        	startActivity(intent);
	        	finish();
	            return true;
	        default:
	            return super.onOptionsItemSelected(item);
	    }
	}
}
