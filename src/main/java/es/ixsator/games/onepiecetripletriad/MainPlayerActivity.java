/*
 * Shows the player's main hub screen: it reads the stored player and the cards in play from
 * DataBaseOperations, fills in name, bounty, avatar, ship image, and gold and crew counters
 * against the ship level's maxima, and animates one sprite per crew card. Every button and every
 * handled menu item except notifications starts another screen and finishes this one, so the hub
 * does not stay on the back stack. The random battle, reached by button or menu, draws five enemy
 * cards into the static Constants.enemyCards and sets EndBattleActivity's static reward fields
 * before opening PreviewBattleActivity. The notifications item starts or stops
 * ServiceNotificacionBattleOnline, checked through isMyServiceRunning.
 */
package es.ixsator.games.onepiecetripletriad;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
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
import android.widget.TextView;
import android.widget.Toast;

import com.google.ads.Ad;
import com.google.ads.AdListener;
import com.google.ads.AdRequest;
import com.google.ads.AdView;

import es.ixsator.games.onepiecetripletriad.beans.Card;
import es.ixsator.games.onepiecetripletriad.beans.PlayerBean;
import es.ixsator.games.onepiecetripletriad.database.DataBaseOperations;

import java.util.Random;

public class MainPlayerActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The title removal and fullscreen flags are set before setContentView, because Android
		// throws if a window feature is requested after the content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_mainplayer); 
		
		// The ad view may be absent from the layout, so it is null-checked; only dismissal of the
		// ad screen does anything, destroying the view and then hiding it.
		final AdView adv = (AdView)findViewById(R.id.ad);
		if (adv != null){
			adv.setAdListener(new AdListener() {
			  public void onReceiveAd(Ad ad) {
			  }
			  public void onPresentScreen(Ad ad) {
			  }
			  public void onLeaveApplication(Ad ad) {
			  }
			  public void onFailedToReceiveAd(Ad ad, AdRequest.ErrorCode error) {
			  }
			  public void onDismissScreen(Ad ad) {
				  if (adv != null){
					  adv.destroy();
				  }
				  adv.setVisibility(View.GONE);
			  }
			});
		}
		
		ImageView imgAvatar = (ImageView)findViewById(R.id.playeravatar);
		TextView lblNombre = (TextView)findViewById(R.id.lblName);
		TextView lblRecompensa = (TextView)findViewById(R.id.lblRecompensa);
		TextView lblOro = (TextView)findViewById(R.id.lblOro);
		TextView lblTripulacion = (TextView)findViewById(R.id.lblTripulacion);
		ImageView imgShip = (ImageView)findViewById(R.id.imgShip);
		ImageView btnWeGo = (ImageView)findViewById(R.id.btnWeGo);
		ImageView btnBattleAleatory = (ImageView)findViewById(R.id.btnBattleAleatory);
		ImageView btnRanking = (ImageView)findViewById(R.id.btnRanking);
		ImageView btnListCard = (ImageView)findViewById(R.id.btnListCards);
		ImageView btnBattleOnline = (ImageView)findViewById(R.id.btnBattleOnline);
		
		// The player row is read once here for display; the random-battle handlers read it again
		// when clicked, so they see the stored state at that moment.
		PlayerBean player = DataBaseOperations.getPlayer(getApplicationContext());	
		
		lblNombre.setText(player.nombre);
		lblRecompensa.setText(player.recompensa+"");
		// Drawables are found by composed name, for example avatar 3 gives "band3" and ship level
		// 2 gives "ship2".
		int resId = getResources().getIdentifier("band"+player.avatar, "drawable", "es.ixsator.games.onepiecetripletriad");
		imgAvatar.setImageResource(resId);
		
		resId = getResources().getIdentifier("ship"+player.shiplevel, "drawable", "es.ixsator.games.onepiecetripletriad");
		imgShip.setImageResource(resId);
		
		// Both counters read "current/maximum": with 120 gold and ship level 2, strOro becomes
		// "120/" followed by MAXORO2, and the crew count is the number of cards in play.
		String strOro = player.oro+"/";
		Card[] cards = DataBaseOperations.getCardPlayToPlayer(getApplicationContext());
		String strCrew = cards.length+"/";
		// A ship level outside 1 to 5 falls to default, leaving both labels with a trailing slash
		// and no maximum.
		switch (player.shiplevel) {
		case 1:
			strOro += Constants.MAXORO1;
			strCrew += Constants.MAXCREW1;
			break;
		case 2:
			strOro += Constants.MAXORO2;
			strCrew += Constants.MAXCREW2;
			break;
		case 3:
			strOro += Constants.MAXORO3;
			strCrew += Constants.MAXCREW3;
			break;
		case 4:
			strOro += Constants.MAXORO4;
			strCrew += Constants.MAXCREW4;
			break;			
		case 5:
			strOro += Constants.MAXORO5;
			strCrew += Constants.MAXCREW5;
			break;

		default:
			break;
		}
		
		
		lblOro.setText("Berries: " + strOro);
		lblTripulacion.setText("Nakamas: " + strCrew);
		
		// One ImageView is added to this row for each card in play, in the order
		// DataBaseOperations returns them.
		final LinearLayout tripulacion = (LinearLayout)findViewById(R.id.tripulacionplayer);
		for (int i = 0; i < cards.length; i++) {
			ImageView crew = new ImageView(getApplicationContext());
			int resIdCard = getResources().getIdentifier(cards[i].name+"anim", "drawable", "es.ixsator.games.onepiecetripletriad");
			crew.setBackgroundResource(resIdCard);
			// This cast requires each "<name>anim" drawable to be an animation list; any other
			// drawable type throws ClassCastException here.
			final AnimationDrawable animation = (AnimationDrawable) crew.getBackground();
			crew.setVisibility(View.VISIBLE);
			// The animation is started from a posted Runnable so it runs once the view is
			// attached, since starting an AnimationDrawable during onCreate does not play it.
			crew.post(new Runnable() {				
				@Override
				public void run() {
					animation.start();				
				}
			});
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			tripulacion.addView(crew,params);			
		}
		
		btnWeGo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each button plays the click sound with its own MediaPlayer and then navigates
				// right away; the sound does not delay the screen change.
				try {   
					MediaPlayer mp = MediaPlayer.create(getBaseContext(), R.raw.click); 
		            mp.start();
		            mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener()  
		            {  
		                   @Override  
		                    public void onCompletion(MediaPlayer mp)  
		                    {  
		                       // The player releases itself when playback ends, so each click's
		                       // player is freed without this activity keeping a reference.
		                       mp.release();  
		                    }  
		                            });  
		        } catch (Exception ex) {}   
				
				Intent intent = new Intent(MainPlayerActivity.this, MundoActivity.class);
				startActivity(intent);
				// Finishing here removes the hub from the back stack; the target screen must start
				// it again to return.
				finish();
			}

		});
		
		btnRanking.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {   
					MediaPlayer mp = MediaPlayer.create(getBaseContext(), R.raw.click); 
		            mp.start();
		            mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener()  
		            {  
		                   @Override  
		                    public void onCompletion(MediaPlayer mp)  
		                    {  
		                       mp.release();  
		                    }  
		                            });  
		        } catch (Exception ex) {} 
				
				
				Intent intent = new Intent(MainPlayerActivity.this, RankingActivity.class);
				startActivity(intent);
				finish();
			}

		});
		
		btnBattleOnline.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {   
					MediaPlayer mp = MediaPlayer.create(getBaseContext(), R.raw.click); 
		            mp.start();
		            mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener()  
		            {  
		                   @Override  
		                    public void onCompletion(MediaPlayer mp)  
		                    {  
		                       mp.release();  
		                    }  
		                            });  
		        } catch (Exception ex) {}   
				
				Intent intent = new Intent(MainPlayerActivity.this, OnlineInfoActivity.class);
				startActivity(intent);
				finish();
			}

		});
		
		btnListCard.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				try {   
					MediaPlayer mp = MediaPlayer.create(getBaseContext(), R.raw.click); 
		            mp.start();
		            mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener()  
		            {  
		                   @Override  
		                    public void onCompletion(MediaPlayer mp)  
		                    {  
		                       mp.release();  
		                    }  
		                            });  
		        } catch (Exception ex) {} 
				
				Intent intent = new Intent(MainPlayerActivity.this, ListCardsActivity.class);
				startActivity(intent);
				finish();
			}
		}); 
		
		ImageView btnTuto = (ImageView)findViewById(R.id.btnTuto);
		btnTuto.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				try {   
					MediaPlayer mp = MediaPlayer.create(getBaseContext(), R.raw.click); 
		            mp.start();
		            mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener()  
		            {  
		                   @Override  
		                    public void onCompletion(MediaPlayer mp)  
		                    {  
		                       mp.release();  
		                    }  
		                            });  
		        } catch (Exception ex) {} 
				
				Intent intent = new Intent(MainPlayerActivity.this, TutoActivity.class);
				startActivity(intent);
				finish();
			}
		});
		
		ImageView btnColiseo = (ImageView)findViewById(R.id.btnColiseo);
		btnColiseo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				try {   
					MediaPlayer mp = MediaPlayer.create(getBaseContext(), R.raw.click); 
		            mp.start();
		            mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener()  
		            {  
		                   @Override  
		                    public void onCompletion(MediaPlayer mp)  
		                    {  
		                       mp.release();  
		                    }  
		                            });  
		        } catch (Exception ex) {} 
				
				Intent intent = new Intent(MainPlayerActivity.this, ColiseoIntroActivity.class);
				startActivity(intent);
				finish();
			}
		});
		
		ImageView btnSpecialCards = (ImageView)findViewById(R.id.btnSpecialCards);
		btnSpecialCards.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				try {   
					MediaPlayer mp = MediaPlayer.create(getBaseContext(), R.raw.click); 
		            mp.start();
		            mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener()  
		            {  
		                   @Override  
		                    public void onCompletion(MediaPlayer mp)  
		                    {  
		                       mp.release();  
		                    }  
		                            });  
		        } catch (Exception ex) {} 
				
				Intent intent = new Intent(MainPlayerActivity.this, SpecialCardsActivity.class);
				startActivity(intent);
				finish();
			}
		});
		
        // The random battle repeats its card draw in the randombattle menu case, so a change to
        // the drawing rules must be made in both places.
        btnBattleAleatory.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {   
					MediaPlayer mp = MediaPlayer.create(getBaseContext(), R.raw.click); 
		            mp.start();
		            mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener()  
		            {  
		                   @Override  
		                    public void onCompletion(MediaPlayer mp)  
		                    {  
		                       mp.release();  
		                    }  
		                            });  
		        } catch (Exception ex) {} 
				
				PlayerBean player = DataBaseOperations.getPlayer(v.getContext());
				
				Card[] cartasplayer = DataBaseOperations.getCardPlayToPlayer(v.getContext());
				// Each owned id is wrapped in commas, for example ids 4 and 40 give ",4,,40,", so
				// indexOf(",4,") matches only id 4 and never part of 40 or 14.
				String strcartas = "";
				for (int i = 0; i < cartasplayer.length; i++) {
					strcartas += ","+cartasplayer[i].id+",";
				}
				
				// The player's walk value must start with an integer before its first '#'; that
				// number is the step that widens the enemy card range.
				int step = Integer.parseInt(player.walk.split("#")[0]);
				// Integer division truncates, so the range grows in whole steps; with step 0 the
				// value of top is 0.
				int top = (step*Constants.MAXCARDENEMY)/Constants.MAXHISTORY;
				
				// Five slots are filled here and read from the static field by the next screen, so
				// they must be set before startActivity.
				Constants.enemyCards = new Card[5];
				Random r = new Random();
				
				for (int i = 0; i < 5; i++) {
					boolean valid = false;
					int card = 0;
					while(!valid){
						valid = true;
						// nextInt(top + 2) yields 0 to top + 1, and 0 or anything above
						// MAXCARDENEMY becomes 1; with top 0 every draw is 0 or 1, so all five
						// enemy cards are card 1.
						card = r.nextInt(top+2);
						if (card <= 0 || card > Constants.MAXCARDENEMY){
							card = 1;
						}
						// Ids 1 to 6 skip the owned check, so they may match the player's cards
						// and may repeat among the five.
						if (card > 6){
							if (strcartas.indexOf(","+card+",")!= -1) {
								valid = false;
							}
						}
						// The listed ids are always rejected and redrawn, so they never appear in
						// a random battle.
						if (card == 237 || card == 236 || card == 235 || 
							card == 232 || card == 230 || card == 228 ||
							card == 227 || card == 224 || card == 221 ||
							card == 219 || card == 217 || card == 205 ||
							card == 245 || card == 246 || card == 247 ||
							card == 248 || card == 249){
							valid = false;
						}					
					}
					Card carta = DataBaseOperations.getCard(v.getContext(), card);
					// Drawn ids above 6 join the owned list, so the owned check also stops them
					// repeating among the five.
					if (card > 6){
						strcartas += ","+carta.id+",";
					}
					Constants.enemyCards[i] = carta;
				}
				// These static fields are read by the battle flow later, so they are set before
				// the preview screen is started; idenemy is -1 for a random battle.
				EndBattleActivity.berries = Constants.BASICORO;
				EndBattleActivity.recompensa = Constants.BASICRECOMPENSA;
				EndBattleActivity.idenemy = -1;
				Intent intent = new Intent(MainPlayerActivity.this, PreviewBattleActivity.class);
				startActivity(intent);
				finish();					
			}
		});
	}
	
	
	@Override
	public boolean onKeyDown(int keyCode,KeyEvent event)
	{
	    // Only the first back-key event, not the auto-repeats of a held key, opens MainActivity
	    // and finishes this screen; every event still goes on to the superclass.
	    if (keyCode == KeyEvent.KEYCODE_BACK  && event.getRepeatCount() == 0) {
	        Intent intent = new Intent(this, MainActivity.class);
			startActivity(intent);
			finish();
	    }
	    return super.onKeyDown(keyCode, event);
	}


	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflamos el menu
		MenuInflater inflater = getMenuInflater();
		// The options menu is inflated from a resource kept under R.layout rather than R.menu; its
		// item ids drive the switch in onOptionsItemSelected.
		inflater.inflate(R.layout.menu_mainplayer, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Gestionamos el evento del click del item seleccionado.
		switch (item.getItemId()) {
		// The coliseum menu item shares the id of the coliseum button in the main layout.
		case R.id.btnColiseo:
			Intent intColiseo = new Intent(this, ColiseoIntroActivity.class);
			startActivity(intColiseo);
			finish();
			return true;
		case R.id.ranking:
			Intent ranking = new Intent(this, RankingActivity.class);
			startActivity(ranking);
			finish();
			return true;
		case R.id.tutorial:
			Intent tuto = new Intent(this, TutoActivity.class);
			startActivity(tuto);
			finish();
			return true;
		case R.id.about:
			Intent about = new Intent(this, AboutActivity.class);
			startActivity(about);
			finish();
			return true;
		case R.id.notifications:
			// The item works as a toggle: a running service is stopped right away, otherwise a
			// delay is chosen first and only that choice starts it.
			if (isMyServiceRunning()) {
				Toast.makeText(getBaseContext(), "Service is stop",
						Toast.LENGTH_SHORT).show();
				Intent intentService = new Intent(getApplicationContext(),
						ServiceNotificacionBattleOnline.class);
				getApplicationContext().stopService(intentService);
			} else {

				// The choices are strings so the dialog can show them, and a click parses the
				// chosen one to an int; index 0 is only shown as preselected, and nothing starts
				// until a choice is clicked.
				final CharSequence[] items = { "5", "10", "15", "30", "60" };

				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle("Notificacion Timer");
				builder.setSingleChoiceItems(items, 0,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								// The delay is stored in the service's static field before
								// startService, so it is set before the service starts.
								ServiceNotificacionBattleOnline.timerDelay = Integer
										.parseInt(items[which].toString());
								Intent intentService = new Intent(
										getApplicationContext(),
										ServiceNotificacionBattleOnline.class);
								getApplicationContext().startService(
										intentService);

								Toast.makeText(getBaseContext(),
										"Service is already running",
										Toast.LENGTH_SHORT).show();
								dialog.dismiss();
							}
						});
				AlertDialog alert = builder.create();
				alert.show();
			}
			return true;
		// Same five-card draw as the random-battle button, using the application context for the
		// database calls.
		case R.id.randombattle:

			PlayerBean player = DataBaseOperations
					.getPlayer(getApplicationContext());

			Card[] cartasplayer = DataBaseOperations
					.getCardPlayToPlayer(getApplicationContext());
			String strcartas = "";
			for (int i = 0; i < cartasplayer.length; i++) {
				strcartas += "," + cartasplayer[i].id + ",";
			}

			int step = Integer.parseInt(player.walk.split("#")[0]);
			int top = (step * Constants.MAXCARDENEMY) / Constants.MAXHISTORY;

			Constants.enemyCards = new Card[5];
			Random r = new Random();

			for (int i = 0; i < 5; i++) {
				boolean valid = false;
				int card = 0;
				while (!valid) {
					valid = true;
					card = r.nextInt(top + 2);
					if (card <= 0 || card > Constants.MAXCARDENEMY) {
						card = 1;
					}
					if (card > 6) {
						if (strcartas.indexOf("," + card + ",") != -1) {
							valid = false;
						}
					}
					if (card == 237 || card == 236 || card == 235
							|| card == 232 || card == 230 || card == 228
							|| card == 227 || card == 224 || card == 221
							|| card == 219 || card == 217 || card == 205
							|| card == 245 || card == 246 || card == 247
							|| card == 248 || card == 249) {
						valid = false;
					}
				}
				Card carta = DataBaseOperations.getCard(
						getApplicationContext(), card);
				if (card > 6) {
					strcartas += "," + carta.id + ",";
				}
				Constants.enemyCards[i] = carta;
			}
			EndBattleActivity.berries = Constants.BASICORO;
			EndBattleActivity.recompensa = Constants.BASICRECOMPENSA;
			EndBattleActivity.idenemy = -1;
			Intent intRandomBattle = new Intent(this, PreviewBattleActivity.class);
			startActivity(intRandomBattle);
			finish();

			return true;
		case R.id.onlinebattle:
			Intent intOnline = new Intent(this, OnlineInfoActivity.class);
			startActivity(intOnline);
			finish();
			return true;
		case R.id.specialcards:
			Intent intSpecialCards = new Intent(this, SpecialCardsActivity.class);
			startActivity(intSpecialCards);
			finish();
			return true;
		case R.id.characters:			
			Intent intListCard = new Intent(this, ListCardsActivity.class);
			startActivity(intListCard);
			finish();
			return true;			
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	/**
	 * Returns true on the first running service whose class name matches, scanning every service
	 * the ActivityManager reports.
	 */
	public boolean isMyServiceRunning() {
		ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		for (ActivityManager.RunningServiceInfo service : manager
				.getRunningServices(Integer.MAX_VALUE)) {
			// The match is against a literal fully qualified name, which must equal
			// ServiceNotificacionBattleOnline's package and class.
			if ("es.ixsator.games.onepiecetripletriad.ServiceNotificacionBattleOnline"
					.equals(service.service.getClassName())) {
				return true;
			}
		}
		return false;
	}

}
