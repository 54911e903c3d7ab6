package es.ixsator.games.onepiecetripletriad;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.widget.Toast;

import es.ixsator.games.onepiecetripletriad.beans.InfoOnline;
import es.ixsator.games.onepiecetripletriad.beans.OPTTBattle;
import es.ixsator.games.onepiecetripletriad.database.DataBaseOperations;
import es.ixsator.games.onepiecetripletriad.server.ServerConnection;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Started and stopped from MainPlayerActivity's notifications menu. While it runs it asks the server
 * every timerDelay minutes (the first time right away) whether the online battle waits for this
 * player, and posts a notification that opens OnlineInfoActivity when it does.
 */
public class ServiceNotificacionBattleOnline extends Service {

	/** Minutes between two questions to the server; MainPlayerActivity sets it before starting. */
	public static int timerDelay = 5;

	private static final int NOTIFICATION_ID = 1;
	private static final String CHANNEL_ID = "battleonline";

	private Timer timer;

	@Override
	public void onCreate() {
		super.onCreate();
		// El Timer pregunta en su propio hilo, fuera del hilo principal
		timer = new Timer(true);
		long period = Math.max(1, timerDelay) * 60000L;
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				checkTurn();
			}
		}, 0, period);
		Toast.makeText(this, R.string.local_service_started, Toast.LENGTH_SHORT).show();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return START_NOT_STICKY;
	}

	@Override
	public void onDestroy() {
		timer.cancel();
		Toast.makeText(this, R.string.local_service_stopped, Toast.LENGTH_SHORT).show();
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	/**
	 * Asks the server for the saved online player's battle. Without a saved online id there is
	 * nothing to ask. Any failure just waits for the next round.
	 */
	private void checkTurn() {
		try {
			InfoOnline info = DataBaseOperations.getInfoOnline(getApplicationContext());
			if (info == null || info.id == null) {
				return;
			}
			String action = ServerConnection.checkBattle(info);
			// A battle comes back whole ("GD_#_OP_#_..."); the words (empty, waiting, ...) do not.
			if (action != null && action.startsWith("GD_#_")) {
				OPTTBattle battle = new OPTTBattle();
				battle.createObject(action.split("_#_"));
				if (battle.getTurno() == Integer.parseInt(info.id)) {
					showNotification();
				}
			}
		} catch (Exception e) {}
	}

	private void showNotification() {
		NotificationManager mNM = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		Notification.Builder builder;
		// From Android 8 a notification needs a channel
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			mNM.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
					getText(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
			builder = new Notification.Builder(this, CHANNEL_ID);
		} else {
			builder = new Notification.Builder(this);
		}
		Intent intent = new Intent(this, OnlineInfoActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		int flags = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_IMMUTABLE : 0;
		PendingIntent contentIntent = PendingIntent.getActivity(this, 0, intent, flags);
		builder.setSmallIcon(R.drawable.ic_launcher)
				.setContentTitle(getText(R.string.app_name))
				.setContentText(getText(R.string.your_turn))
				.setContentIntent(contentIntent)
				.setAutoCancel(true);
		mNM.notify(NOTIFICATION_ID, builder.build());
	}
}
