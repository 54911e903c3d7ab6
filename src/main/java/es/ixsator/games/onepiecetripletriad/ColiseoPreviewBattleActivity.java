/*
 * Lets the player choose exactly five of their own cards before a coliseum battle. The cards from
 * DataBaseOperations.getCardPlayToPlayer are shown as tappable images, and a boolean array shared
 * by every click listener records which are chosen. Each tap rebuilds a strip of animated previews
 * and shows the start button only while five are chosen. Start copies the chosen cards into
 * Constants.playerCards, keeps separate copies of their n, s, e and o values in
 * Constants.playerCardsColiseo, then opens ColiseoBattleActivity; ColiseoIntroActivity has already
 * filled Constants.enemyCards and the coliseum counters before opening this screen.
 */
package es.ixsator.games.onepiecetripletriad;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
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
import android.widget.RelativeLayout;

import com.google.ads.Ad;
import com.google.ads.AdListener;
import com.google.ads.AdRequest;
import com.google.ads.AdView;

import es.ixsator.games.onepiecetripletriad.beans.Card;
import es.ixsator.games.onepiecetripletriad.database.DataBaseOperations;

public class ColiseoPreviewBattleActivity extends Activity {
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Llamamos a la funcion del padre
		super.onCreate(savedInstanceState);
		
		// No aparezca el titulo de la app
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		// Hacemos que aparezca a pantalla completa
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
		      WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		// Activamos el layout
		setContentView(R.layout.activity_previewbattle);
		
		// Mostramos la ad
		final AdView adv=(AdView) findViewById(R.id.ad);
        // findViewById returns null when the layout has no view with this id, so the ad listener
        // is attached only when the ad view exists.
        if (adv!=null){
            adv.setAdListener(new AdListener()
            {
                @Override
                public void onDismissScreen(Ad arg0) {
                	if (adv!=null){
                		adv.destroy();
                	}
                	adv.setVisibility(View.GONE);
                }
                @Override
                public void onFailedToReceiveAd(Ad arg0, AdRequest.ErrorCode arg1) { }

                @Override
                public void onLeaveApplication(Ad arg0) { }

                @Override
                public void onPresentScreen(Ad arg0) { }

                @Override
                public void onReceiveAd(Ad arg0) { }
            });
        }
		// Obtenemos las referencias
		final LinearLayout listcardsLL=(LinearLayout) findViewById(R.id.listcardspreviewbattle);
		final LinearLayout listanimsLL=(LinearLayout) findViewById(R.id.listanimspreviewbattle);
		// Index i of this array matches index i of selecteds and the i-th image added to
		// listcardsLL.
		final Card[] cards=DataBaseOperations.getCardPlayToPlayer(getApplicationContext());
		ImageView btnVover=(ImageView) findViewById(R.id.btnVolverpreview);
		final ImageView btnStart=(ImageView) findViewById(R.id.btnStartBattle);
		// INVISIBLE keeps the button's space in the layout, so the screen does not shift when it
		// appears.
		btnStart.setVisibility(View.INVISIBLE);
		final boolean[] selecteds=new boolean[cards.length];
		// Creamos las imagenes de las cartas
		for (int i=0;i<cards.length;i++){
			final ImageView iv=new ImageView(this);
			// getIdentifier returns 0 when no drawable has the card's name, and the image then
			// shows nothing.
			int resID=getResources().getIdentifier(cards[i].name, "drawable", "es.ixsator.games.onepiecetripletriad");  
			iv.setImageResource(resID);
			
			// Hacemos el evento de click
			final int index=i;
			iv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					selecteds[index]=!selecteds[index];
					if (selecteds[index])
						iv.setBackgroundResource(R.drawable.backplayer);
					else
						iv.setBackgroundResource(0);
					// The strip is rebuilt from scratch on each tap, so previews follow card
					// order, not tap order: choosing card 3 and then card 1 shows card 1 first.
					listanimsLL.removeAllViews();
					int numselected=0;
					for (int i=0;i<selecteds.length;i++){
						if (selecteds[i]){
							numselected++;
			            	int resIdCard=getResources().getIdentifier(cards[i].name+"anim", "drawable", "es.ixsator.games.onepiecetripletriad");  
			            	ImageView iv=new ImageView(ColiseoPreviewBattleActivity.this);
			                iv.setBackgroundResource(resIdCard);
			                 
			                // Obtenemos el animation drawable de la carta
		                    final AnimationDrawable animation = (AnimationDrawable) iv.getBackground();
			                 
		                 // Ponemos el a funcionar
		                    iv.post(new Runnable() {
			                     public void run() {
			                        animation.start();
			                     }
		                    });
			                
			                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
			                listanimsLL.addView(iv,params);
						}
					}
					// Only exactly five counts: with four or six chosen the button is hidden
					// again.
					if (numselected==5)
						btnStart.setVisibility(View.VISIBLE);
					else
						btnStart.setVisibility(View.INVISIBLE);
				}
			});
			// Going back through this button leads to the tier choice in ColiseoIntroActivity
			// rather than the main screen.
			btnVover.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Any failure while playing the click sound is swallowed, so navigation goes
					// ahead without sound; the player frees itself when playback completes.
					try{
						MediaPlayer mp= MediaPlayer.create(getBaseContext(), R.raw.click);
						mp.start();
						mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
							@Override
							public void onCompletion(MediaPlayer mp) {
								mp.release();
						}
						});
					}catch(Exception ex){
					}
					Intent intent = new Intent(ColiseoPreviewBattleActivity.this, ColiseoIntroActivity.class);
					startActivity(intent);
	            	finish();
				}
			});
			btnStart.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					try{
						MediaPlayer mp= MediaPlayer.create(getBaseContext(), R.raw.click);
						mp.start();
						mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
							@Override
							public void onCompletion(MediaPlayer mp) {
							mp.release();
						}
						});
					}catch(Exception ex){
					}
					
					// Obtenemos las cartas seleccionadas y las ponemos en el array de cartas del player
					int numcard=0;
					// numcard stays within 0 to 4 here, because this button is only visible while
					// exactly five entries of selecteds are true.
					Constants.playerCards=new Card[5];
					for (int i=0;i<cards.length;i++){
						if (selecteds[i]){
							Constants.playerCards[numcard]=cards[i];
							// Each slot gets a new Card holding only the four side values, so
							// these entries are distinct objects from the ones in playerCards.
							Constants.playerCardsColiseo[numcard]=new Card();
							Constants.playerCardsColiseo[numcard].n=cards[i].n;
							Constants.playerCardsColiseo[numcard].s=cards[i].s;
							Constants.playerCardsColiseo[numcard].e=cards[i].e;
							Constants.playerCardsColiseo[numcard].o=cards[i].o;
							numcard++;
						}
					}
					Intent intent = new Intent(ColiseoPreviewBattleActivity.this, ColiseoBattleActivity.class);
					startActivity(intent);
	            	finish();
				}
			});
			// Añadimos la imagen al layout
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
			// Margins of 5 on the left and right separate adjacent card images.
			params.setMargins(5, 0, 5, 0);
			iv.setLayoutParams(params);
			listcardsLL.addView(iv,params);
		}
	}
	@Override 
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key skips the tier screen and returns straight to MainPlayerActivity.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) 
        {  
        	// Volvemos a la actividad principal
        	Intent intent = new Intent(ColiseoPreviewBattleActivity.this, MainPlayerActivity.class);
			startActivity(intent);
			finish();
        	
        }
        return super.onKeyDown(keyCode, event);
    }
	
    @Override
	public boolean onCreateOptionsMenu(Menu menu) {
    	MenuInflater inflater=getMenuInflater();
    	inflater.inflate(R.layout.menu,menu);
    	return true;
    }
    
    @Override
	public boolean onOptionsItemSelected(MenuItem item){
    	// Opening the about screen finishes this one, so the current selection is lost.
    	switch (item.getItemId()){
	    	case R.id.about:
	    		Intent appInfo = new Intent(this, AboutActivity.class);
	    		startActivity(appInfo);
	    		finish();
	    		return true;
	    	default:
	    		return super.onOptionsItemSelected(item);
    	}
    }
}
