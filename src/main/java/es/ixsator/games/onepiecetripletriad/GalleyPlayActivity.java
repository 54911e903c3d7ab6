/*
 * Runs a dig minigame for the current galley level. onCreate hides the needed numbers of TABLA,
 * CARBON, HIERRO and MARTILLO items in random slots of a 44-slot array and builds a 4×11 grid of
 * tiles, and each tile click spends berries to reveal its slot. The counts of revealed items live
 * in static fields. They are shown against per-level needs from Constants, indexed by
 * MainGalleyActivity.lvlGalley minus one. When every count reaches its need, the player's ship
 * level and walk string are saved through DataBaseOperations, and a win image leads back to
 * MainPlayerActivity.
 */
package es.ixsator.games.onepiecetripletriad;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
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

import es.ixsator.games.onepiecetripletriad.beans.PlayerBean;
import es.ixsator.games.onepiecetripletriad.database.DataBaseOperations;

import java.util.Random;

public class GalleyPlayActivity extends Activity {
	
	/**
	 * Item codes stored in valores. A slot holding 0 is empty, so these codes must stay non-zero
	 * and distinct from each other.
	 */
	public static final int TABLA = 1;
	public static final int CARBON = 2;
	public static final int HIERRO = 3;
	public static final int MARTILLO = 4;
	
	
	/**
	 * valores holds the item code of each slot, and opens marks a revealed slot with a non-null
	 * entry. Both are static and rebuilt in onCreate, indexed by row*11 + column.
	 */
	private static int[] valores;
	private static String[] opens;
	
	/**
	 * Revealed-item counts. Being static, they outlive an activity instance, which is why onCreate
	 * resets them.
	 */
	private static int playertabla = 0;
	private static int playercarbon = 0;
	private static int playerhierro = 0;
	private static int playermartillo = 0;
	/**
	 * Slot count, which matches the 4 rows of 11 tiles built below.
	 */
	private static int MAXCASILLAS = 44;
	
	/**
	 * Set once all needs are met. Tile clicks check it and do nothing afterwards.
	 */
	public boolean win;
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_galleyplay);
        
        
        // Only dismissal of the ad's screen is handled, by destroying and hiding the ad. The other
        // ad events are ignored.
        final AdView adv = (AdView)findViewById(R.id.ad);
        if(adv != null){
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
				
				@Override
				public void onDismissScreen(Ad arg0) {
					if(adv != null){
						adv.destroy();
					}
					adv.setVisibility(View.GONE);
				}
			});		        	
        }


        // Start a fresh round, since the static counters would otherwise carry over from an
        // earlier visit.
        this.win = false;
        playertabla = 0;
		playercarbon = 0;
		playerhierro = 0;
		playermartillo = 0;
        
        // Every tile click reads and changes this same PlayerBean, so spent berries accumulate in
        // memory as well as in the database.
        final PlayerBean player = DataBaseOperations.getPlayer(this.getApplicationContext()); 
        final TextView berries = (TextView)this.findViewById(R.id.lblberriesgalleyplay);
        final TextView lbltablas = (TextView)this.findViewById(R.id.lbltabla);
        final TextView lblcarbon = (TextView)this.findViewById(R.id.lblcarbon);
        final TextView lblhierro = (TextView)this.findViewById(R.id.lblhierro);
        final TextView lblmartillo = (TextView)this.findViewById(R.id.lblmartillo);
        final ImageView imgwin = (ImageView)this.findViewById(R.id.winplayship);
        ImageView exit = (ImageView)this.findViewById(R.id.btnexitplayship);
        
        exit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Any failure creating or playing the click sound is swallowed, so the return to
				// MainPlayerActivity still happens.
				try{
					MediaPlayer mp = MediaPlayer.create(getBaseContext(), R.raw.click);
					mp.start();
					mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
						  // Frees the player once the sound has played.
						  public void onCompletion(MediaPlayer mp) {
						    mp.release();  
						  }
						});
				} catch (Exception e){
				}
				Intent intent = new Intent(GalleyPlayActivity.this, MainPlayerActivity.class);
		        GalleyPlayActivity.this.startActivity(intent);
		        GalleyPlayActivity.this.finish();
			}
		});
        
        berries.setText("BERRIES: " + player.oro);
        // Labels show found/needed. lvlGalley must be at least 1 and within the Constants arrays,
        // or the indexing throws.
        lbltablas.setText(playertabla + "/" + Constants.NEEDSHIPTABLA[MainGalleyActivity.lvlGalley -1 ]);
        lblcarbon.setText(playercarbon + "/" + Constants.NEEDSHIPCARBON[MainGalleyActivity.lvlGalley -1 ]);
        lblhierro.setText(playerhierro + "/" + Constants.NEEDSHIPHIERRO[MainGalleyActivity.lvlGalley -1 ]);
        lblmartillo.setText(playermartillo + "/" + Constants.NEEDSHIPMARTILLO[MainGalleyActivity.lvlGalley -1 ]);
        
        final LinearLayout fila1 = (LinearLayout)findViewById(R.id.fila1galley);
        final LinearLayout fila2 = (LinearLayout)findViewById(R.id.fila2galley);
        final LinearLayout fila3 = (LinearLayout)findViewById(R.id.fila3galley);
        final LinearLayout fila4 = (LinearLayout)findViewById(R.id.fila4galley);
        
        valores = new int[MAXCASILLAS];
        opens = new String[MAXCASILLAS];
        
        // Place the needed TABLA items. A random index in 0..44 is drawn and 44 is folded onto 0,
        // so draws of 0 and 44 both land in slot 0. Drawing repeats until an empty slot is hit.
        // The four need counts together must not exceed 44, or the search never ends.
        for(int i = 1; i <= Constants.NEEDSHIPTABLA[MainGalleyActivity.lvlGalley -1]; i++){
        	Random r = new Random();
			int pos = r.nextInt(MAXCASILLAS+1);
			if(pos >= valores.length){
				pos = 0;
			}
			while(valores[pos] != 0){
				pos = r.nextInt(MAXCASILLAS+1);
				if(pos >= valores.length){
					pos = 0;
				}
			}
			valores[pos] = GalleyPlayActivity.TABLA;
        }
        
        // Same placement for CARBON. Earlier items are never overwritten, because only slots still
        // holding 0 are taken.
        for(int i = 1; i <= Constants.NEEDSHIPCARBON[MainGalleyActivity.lvlGalley -1]; i++){
        	Random r = new Random();
			int pos = r.nextInt(MAXCASILLAS+1);
			if(pos >= valores.length){
				pos = 0;
			}
			while(valores[pos] != 0){
				pos = r.nextInt(MAXCASILLAS+1);
				if(pos >= valores.length){
					pos = 0;
				}
			}
			valores[pos] = GalleyPlayActivity.CARBON;
        }
        
        // Same placement for HIERRO.
        for(int i = 1; i <= Constants.NEEDSHIPHIERRO[MainGalleyActivity.lvlGalley -1]; i++){
        	Random r = new Random();
			int pos = r.nextInt(MAXCASILLAS+1);
			if(pos >= valores.length){
				pos = 0;
			}
			while(valores[pos] != 0){
				pos = r.nextInt(MAXCASILLAS+1);
				if(pos >= valores.length){
					pos = 0;
				}
			}
			valores[pos] = GalleyPlayActivity.HIERRO;
        }
        
        // Same placement for MARTILLO.
        for(int i = 1; i <= Constants.NEEDSHIPMARTILLO[MainGalleyActivity.lvlGalley-1]; i++){
        	Random r = new Random();
			int pos = r.nextInt(MAXCASILLAS+1);
			if(pos >= valores.length){
				pos = 0;
			}
			while(valores[pos] != 0){
				pos = r.nextInt(MAXCASILLAS+1);
				if(pos >= valores.length){
					pos = 0;
				}
			}
			valores[pos] = GalleyPlayActivity.MARTILLO;
        }
        
        // Build 4 rows of 11 tiles, each showing the nose image at first. position = i*11 + j maps
        // a tile to its slot; for example, row 2, column 3 gives 25.
        for(int i = 0; i < 4; i++){       
        	for(int j = 0; j < 11; j++){
				final ImageView iv = new ImageView(this);
				iv.setImageResource(R.drawable.nose);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				params.setMargins(1, 0, 1, 0);
				final int position = i*11 + j;
				iv.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// A click is ignored after a win, on an already revealed tile, or when
						// berries are below the cost. In those cases nothing is charged.
						if(GalleyPlayActivity.this.win){
							return;
						}
						ImageView img = (ImageView)v;
						if(opens[position] != null){
							return;
						}
						
						if(player.oro < Constants.COSTEOPENSHIP){
							return;
						}
						
						int tipo = valores[position];
						// The slot is marked opened before the switch, so any later click on it
						// returns early.
						opens[position] = "YES";
						
						switch (tipo) {
							case 0:
								img.setImageResource(R.drawable.none);
								break;
								
							case GalleyPlayActivity.CARBON:
								img.setImageResource(R.drawable.carbon);
								playercarbon = playercarbon + 1;
								break;
								
							case GalleyPlayActivity.HIERRO:
								img.setImageResource(R.drawable.hierro);
								playerhierro = playerhierro + 1;
								break;
								
							case GalleyPlayActivity.MARTILLO:
								img.setImageResource(R.drawable.martillo);
								playermartillo = playermartillo + 1;
								break;
								
							case GalleyPlayActivity.TABLA:
								img.setImageResource(R.drawable.tabla);
								playertabla = playertabla + 1;
								break;
								
							default:
								break;
						}
						
						// Every reveal, empty or not, costs COSTEOPENSHIP and is stored at once,
						// with the player's other fields passed through unchanged.
						player.oro = player.oro - Constants.COSTEOPENSHIP;
						DataBaseOperations.updatePlayer(v.getContext(), player.shiplevel, player.oro, player.recompensa, player.walk);
	        	        berries.setText("BERRIES: " + player.oro);
	        	        lbltablas.setText(playertabla + "/" + Constants.NEEDSHIPTABLA[MainGalleyActivity.lvlGalley -1 ]);
	        	        lblcarbon.setText(playercarbon + "/" + Constants.NEEDSHIPCARBON[MainGalleyActivity.lvlGalley -1 ]);
	        	        lblhierro.setText(playerhierro + "/" + Constants.NEEDSHIPHIERRO[MainGalleyActivity.lvlGalley -1 ]);
	        	        lblmartillo.setText(playermartillo + "/" + Constants.NEEDSHIPMARTILLO[MainGalleyActivity.lvlGalley -1 ]);
	        	        
	        	        // A win needs all four counts to reach their needs. Exactly that many of
	        	        // each item were placed, so this means every item tile has been revealed.
	        	        if(playertabla >= Constants.NEEDSHIPTABLA[MainGalleyActivity.lvlGalley -1 ]){
	        	        	if(playercarbon >= Constants.NEEDSHIPCARBON[MainGalleyActivity.lvlGalley -1 ]){
	        	        		if(playerhierro >= Constants.NEEDSHIPHIERRO[MainGalleyActivity.lvlGalley -1 ]){
	        	        			if(playermartillo >= Constants.NEEDSHIPMARTILLO[MainGalleyActivity.lvlGalley -1 ]){
	        	        				GalleyPlayActivity.this.win = true;
	        	        				
	        	        				// Record the finished galley in walk. The part before the
	        	        				// first '#' is kept, and the second '#'-section gets '@'
	        	        				// appended, then 'G' plus the level and '@'. A third
	        	        				// section follows after '#'. For 'A#B#C' at level 3 this
	        	        				// gives 'A#B@G3@#C', and for 'A' it gives 'A#G3@'.
	        	        				// Sections past the third are dropped.
	        	        				player.shiplevel = player.shiplevel + 1;
	        	        				String[] temp = player.walk.split("#");
	        	        	        	player.walk = temp[0] + "#";
	        	        	        	if(temp.length > 1){
	        	        	        		player.walk = player.walk + temp[1] + "@";
	        	        	        	}
	        	        	        	player.walk = player.walk + "G" + MainGalleyActivity.lvlGalley + "@";
	        	        	        	if(temp.length > 2){
	        	        	        		player.walk = player.walk + "#" + temp[2];
	        	        	        	}
	        	        				// Second save for this click, now with the raised ship
	        	        				// level and the new walk.
	        	        				DataBaseOperations.updatePlayer(v.getContext(), player.shiplevel, player.oro, player.recompensa, player.walk);
	        	        	        	
	        	        				// The win image becomes the way out: it plays the click
	        	        				// sound and returns to MainPlayerActivity.
	        	        				imgwin.setVisibility(View.VISIBLE);	        	        				
	        	        				imgwin.setOnClickListener(new View.OnClickListener() {
	        	        					@Override
	        	        				    public void onClick(View arg0) {
	        	        						try{
	        	        							MediaPlayer mp = MediaPlayer.create(getBaseContext(), R.raw.click);
	        	        							mp.start();
	        	        							mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
	        	        								  // Frees the player once the sound has played.
	        	        								  public void onCompletion(MediaPlayer mp) {
	        	        								    mp.release();  
	        	        								  }
	        	        								});
	        	        						} catch (Exception e){
	        	        						}
	        	        						
	        	        						Intent intent = new Intent(GalleyPlayActivity.this, MainPlayerActivity.class);
	        	        				        GalleyPlayActivity.this.startActivity(intent);
	        	        				        GalleyPlayActivity.this.finish();
	        	        				    }
	        	        				});
	        	        			}
	        	        		}
	        	        	}
	        	        }
					}
				});
				// Attach the tile to the row layout matching i. i only runs 0..3, so the default
				// branch is never taken.
				switch (i) {

					case 0:
						fila1.addView(iv, params);
						break;
						
					case 1:
						fila2.addView(iv, params);
						break;
						
					case 2:
						fila3.addView(iv, params);
						break;
						
					case 3:
						fila4.addView(iv, params);
						break;
						
					default:
						break;
				}
			}
        }        
    }
	
	
	/**
	 * Back without key repeat opens MainPlayerActivity and finishes this screen. The key is still
	 * passed to the superclass afterwards.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event){
    	if(keyCode == KeyEvent.KEYCODE_BACK){
    		if (event.getRepeatCount() == 0) {
	            Intent intent = new Intent(this, MainPlayerActivity.class);
		        startActivity(intent);
		        this.finish();
	        }
    	}
    	return super.onKeyDown(keyCode, event);
    }
	
    /* Creates the menu items */
    public boolean onCreateOptionsMenu(Menu menu) {
    	getMenuInflater().inflate(R.layout.menu, menu);
        return true;
    }

    /* Handles item selections */
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the about item is handled here. It opens AboutActivity and finishes this screen.
        switch (item.getItemId()) {
        case R.id.about:
        	Intent intent = new Intent(this, AboutActivity.class);
	        startActivity(intent);
	        this.finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
    
    
}
