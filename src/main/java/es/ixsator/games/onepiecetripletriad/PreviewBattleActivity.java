/*
 * Shows the player's playable cards from the database as a row of images and lets the player
 * toggle exactly five of them before a battle can start. Each tap flips a flag in a boolean array
 * that shares indices with the card array. It then rebuilds the row of animated previews from
 * scratch and shows the start button only while five flags are set. Start copies the flagged
 * cards, in card order, into Constants.playerCards and opens BattleActivity, while the back image
 * and the back key both return to MainPlayerActivity.
 */
package es.ixsator.games.onepiecetripletriad;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.google.ads.AdListener;
import com.google.ads.AdRequest;
import com.google.ads.AdView;

import es.ixsator.games.onepiecetripletriad.beans.Card;
import es.ixsator.games.onepiecetripletriad.database.DataBaseOperations;

/**
 * Activity que se encarga de mostrar las cartas del jugador
 * para que pueda elegir las cartas que seran seleccionadas
 * y poder realizar la batalla.
 */
public class PreviewBattleActivity extends Activity {


    
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        // The no-title feature has to be requested before setContentView, because the framework
        // rejects window features once content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_previewbattle);
        
        AdView adv = (AdView)this.findViewById(R.id.ad);
        if( adv != null ) {
            // Only the dismiss callback acts: when the ad's full screen closes, the banner is
            // destroyed and hidden. The other callbacks are left empty.
            adv.setAdListener(new AdListener() {
				
				@Override
				public void onReceiveAd(com.google.ads.Ad ad) {
					
				}
				
				@Override
				public void onPresentScreen(com.google.ads.Ad ad) {
					
				}
				
				@Override
				public void onLeaveApplication(com.google.ads.Ad ad) {
					
				}
				
				@Override
				public void onFailedToReceiveAd(com.google.ads.Ad ad,
						AdRequest.ErrorCode errorCode) {
					
				}
				
				@Override
				public void onDismissScreen(com.google.ads.Ad ad) {
	                if( adv != null ) {
	                    adv.destroy();
	                }
	                adv.setVisibility(View.GONE);
					
				}
			});
        }

		
		final LinearLayout listcardsLL = (LinearLayout)this.findViewById(R.id.listcardspreviewbattle);
		final LinearLayout listanimsLL = (LinearLayout)this.findViewById(R.id.listanimspreviewbattle);
		
		// Every later step indexes this array. If it is empty, no card images are added and the
		// start button can never become visible.
		final Card cards[] = DataBaseOperations.getCardPlayToPlayer(getApplicationContext());
		
		ImageView btnVover = (ImageView)this.findViewById(R.id.btnVolverpreview);
		
		final ImageView btnStart = (ImageView)this.findViewById(R.id.btnStartBattle);
		// The start button stays hidden until exactly five cards are selected.
		btnStart.setVisibility(View.INVISIBLE);
		
		// selecteds[i] holds the state of cards[i]. Every card listener and the start listener
		// capture this same array, so they all see one shared selection.
		final boolean[] selecteds = new boolean[cards.length];
		
		for( int i = 0; i < cards.length; i++ ) {
			
			final ImageView iv = new ImageView(this);
			// The card image is looked up by the card's name as a drawable resource name.
			// getIdentifier returns 0 when no drawable has that name.
			int resID = 
					getResources().getIdentifier(cards[i].name, "drawable", "es.ixsator.games.onepiecetripletriad");
			
			iv.setImageResource(resID);
						
			// The loop counter is copied into a final local so that this card's click listener can
			// capture its own index.
			final int index = i;
			
			iv.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Tapping toggles the card. A selected card gets the player background, and
					// resource 0 removes it again.
					selecteds[index] = !selecteds[index];
					if( selecteds[index] ) {
						iv.setBackgroundResource(R.drawable.backplayer);
					}
					else {
						iv.setBackgroundResource(0);
					}
					
					// The preview row is cleared and rebuilt from all flags, so the previews
					// always follow card order and not tap order. For example, tapping card 3 and
					// then card 1 shows card 1's preview first.
					listanimsLL.removeAllViews();
					
					int numselected = 0;
					
					for( int i = 0; i < selecteds.length; i++ ) {
						if( selecteds[i] ) {
							numselected++;
							
							// The preview uses the drawable named after the card plus "anim". The
							// cast below only succeeds if that resource is an animation drawable.
							int resIdCard = 
								getResources().getIdentifier(cards[i].name+"anim", "drawable", "es.ixsator.games.onepiecetripletriad");
							final ImageView iv = new ImageView(PreviewBattleActivity.this);
							
							iv.setBackgroundResource(resIdCard);

							final AnimationDrawable animation = (AnimationDrawable) iv.getBackground();
							// start is posted to the view's queue, so it runs after the view has
							// been added to the row rather than during this click.
							iv.post(new Runnable() {
							    public void run() {
							        animation.start();
							    }
							});
							
							RelativeLayout.LayoutParams params = 
									new RelativeLayout.LayoutParams(
											LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
							
							listanimsLL.addView(iv,params);
						}
					}
					
					// Only a count of exactly five shows the button. For example, 4 hides it, 5
					// shows it, and 6 hides it again.
					if( numselected == 5 ) {
						btnStart.setVisibility(View.VISIBLE);
					}
					else {
						btnStart.setVisibility(View.INVISIBLE);
					}
				}
			});
			
			// This listener is assigned again on each loop pass with the same behaviour, so the
			// last assignment is the one that stays. If there are no cards, the button gets no
			// listener at all.
			btnVover.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					try {
						// A click sound plays and releases its player when it finishes. Any
						// exception while creating or starting it is swallowed, so navigation
						// below still happens.
						MediaPlayer mp = MediaPlayer.create(getBaseContext(), R.raw.click);
						mp.start();
						mp.setOnCompletionListener(new OnCompletionListener() {
							
							@Override
							public void onCompletion(MediaPlayer mp) {
								mp.release();
								
							}
						});
					}
					catch(Exception e ) {
						
					}
					Intent intent = new Intent(PreviewBattleActivity.this, MainPlayerActivity.class);
					startActivity(intent);
					finish();
				}
			});
			
			btnStart.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					try {
						MediaPlayer mp = MediaPlayer.create(getBaseContext(), R.raw.click);
						mp.start();
						mp.setOnCompletionListener(new OnCompletionListener() {
							
							@Override
							public void onCompletion(MediaPlayer mp) {
								mp.release();
								
							}
						});
					}
					catch(Exception e ) {
						
					}
					int numcard = 0;
					
					// The array length of five matches the visibility rule, because the button is
					// only shown with five flags set. numcard advances once per selected card and
					// fills slots 0 to 4 in card order.
					Constants.playerCards = new Card[5];
					
					for( int i = 0; i < cards.length; i++ ) {
						if( selecteds[i] ) {
							Constants.playerCards[numcard] = cards[i];
							numcard++;
						}
					}
					
					Intent intent = new Intent(PreviewBattleActivity.this, BattleActivity.class);
					startActivity(intent);
					finish();
				}
			});
			
			RelativeLayout.LayoutParams params = 
					new RelativeLayout.LayoutParams(
							LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			
			// Margins are in pixels and leave 5 on each side between neighbouring cards.
			params.setMargins(5, 0, 5, 0);
			
			iv.setLayoutParams(params);
			listcardsLL.addView(iv, params);
		}
	}
	
	/**
	 * Al pulsar el boton atras vuelve a la pantalla principal del jugador.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{
			// Only the first press of a held back key navigates, because repeats have a count
			// above 0. The event is still passed to super afterwards.
			if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0)
	    {
				Intent intent = new Intent(this, MainPlayerActivity.class);
				
				startActivity(intent);
				finish();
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
	    // Handle item selection
	    switch (item.getItemId()) {
    	// This screen finishes after opening AboutActivity, so it is not kept underneath it.
    	case R.id.about:
				Intent intent = new Intent(this, AboutActivity.class);
				startActivity(intent);
				finish();
    		return true;
	    default:
	        return super.onOptionsItemSelected(item);
	    }
	}
	
	
}
