/*
 * Drives the online screens against a GameServer HTTP server on a loopback port, whose address
 * reaches the app through the opttriad.server system property. Each test seeds a local player with
 * five cards, 500 berries and a 500 bounty. The test also calls ServerConnection directly to
 * create players, pair battles and push board states, and it swaps which online player the app
 * acts as by rewriting the stored online record. Screens are built with Robolectric, and their
 * next screens are read from the shadow's started intents. AsyncTask results are posted to the
 * main looper, so the helpers idle it after every build and click.
 */
package es.ixsator.games.onepiecetripletriad;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import es.ixsator.games.onepiecetripletriad.beans.InfoOnline;
import es.ixsator.games.onepiecetripletriad.beans.OPTTBattle;
import es.ixsator.games.onepiecetripletriad.beans.PlayerBean;
import es.ixsator.games.onepiecetripletriad.database.DataBaseOperations;
import es.ixsator.games.onepiecetripletriad.server.ServerConnection;
import standin.GameServer;

/** The online screens against the server stand-in on a loopback port. */
@RunWith(RobolectricTestRunner.class)
public class OnlineTest {
	private final Context ctx = RuntimeEnvironment.getApplication();
	/**
	 * Replaced by serve and stopped in tearDown; a test may restart it with another deadline.
	 */
	private HttpServer server;

	@Before
	public void setUp() throws Exception {
		// AsyncTask work runs in place; its results still wait for the main looper
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		Robolectric.buildActivity(MainActivity.class).setup(); // card data
		DataBaseOperations.createPlayer(ctx, "Luffy", 1);
		for (int id = 1; id <= 5; id++)
			DataBaseOperations.insertCardToPlayer(ctx, id, 0);
		// 500 berries and a 500 bounty are enough for online play; a test below shows that 99 in
		// either one brings up the needforonline dialog instead.
		DataBaseOperations.updatePlayer(ctx, 1, 500, 500, "0");
		// 1440 minutes is the deadline the waiting status reports as "(left: 1440 min.)".
		serve(1440);
	}

	@After
	public void tearDown() {
		server.stop(0);
		// Clears the address so a later test cannot reach a port that is no longer served.
		System.clearProperty("opttriad.server");
	}

	private void serve(long deadlineMinutes) throws Exception {
		// Port 0 lets the system pick a free port, which is then read back from the server's
		// address.
		server = GameServer.start(0, deadlineMinutes);
		System.setProperty("opttriad.server", "http://127.0.0.1:" + server.getAddress().getPort());
	}

	private static void idle() {
		// Runs the tasks queued on the main looper, which is where AsyncTask results land.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static InfoOnline info(String id, int win) {
		InfoOnline i = new InfoOnline();
		i.id = id;
		i.win = win;
		return i;
	}

	/** Makes {@code id} the app's stored online player, counters at zero. */
	private void as(String id) {
		DataBaseOperations.insertOnlineResume(ctx, info(id, 0));
	}

	private static <T extends Activity> T build(Class<T> c, Intent i) {
		// Fails fast when a screen navigated somewhere other than the class the test expects.
		assertEquals(c.getName(), i.getComponent().getClassName());
		T a = Robolectric.buildActivity(c, i).setup().get();
		idle();
		return a;
	}

	private OnlineInfoActivity online() {
		return build(OnlineInfoActivity.class, new Intent(ctx, OnlineInfoActivity.class));
	}

	private static Intent click(Activity a, int id) {
		a.findViewById(id).performClick();
		idle();
		// getNextStartedActivity consumes the intent it returns; null means the click opened
		// nothing, and that fails here.
		Intent i = shadowOf(a).getNextStartedActivity();
		assertNotNull(i);
		return i;
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	private static String status(Activity a) {
		return text(a.getWindow().getDecorView(), R.id.battleonlineinfo);
	}

	private static OPTTBattle parse(String answer) {
		OPTTBattle b = new OPTTBattle();
		// Server answers separate their fields with "_#_".
		b.createObject(answer.split("_#_"));
		return b;
	}

	/** Picks the five cards on the online preview and starts; returns the screen it opens. */
	private static Intent startBattle(Intent preview) {
		PreviewBattleOnlineActivity p = build(PreviewBattleOnlineActivity.class, preview);
		LinearLayout cards = p.findViewById(R.id.listcardspreviewbattle);
		for (int i = 0; i < 5; i++)
			cards.getChildAt(i).performClick();
		return click(p, R.id.btnStartBattle);
	}

	/** Taps the result on a finished online battle; returns the EndBattleActivity.win it sets. */
	private static int result(BattleActivityOnline battle) {
		// idenemy is set to a non-negative value first, so the check for -1 proves the result tap
		// reset it.
		EndBattleActivity.idenemy = 7;
		assertEquals(View.VISIBLE, battle.findViewById(R.id.finalbatalla).getVisibility());
		assertEquals(EndBattleActivity.class.getName(), click(battle, R.id.finalbatalla).getComponent().getClassName());
		assertEquals(-1, EndBattleActivity.idenemy);
		return EndBattleActivity.win;
	}

	// Job 14: two players paired, moves exchanged (kept when the screen is recreated), each side's
	// result; player1 places the last card
	@Test
	public void onlineBattleGivesBothPlayersOppositeResults() {
		OnlineInfoActivity a = online(); // first visit registers A
		String idA = DataBaseOperations.getInfoOnline(ctx).id;
		assertEquals(OnlineInfoActivity.class.getName(),
				startBattle(click(a, R.id.btncontinueonline)).getComponent().getClassName()); // A waits
		// A second online player is created from the same local player; acting as B then makes B's
		// start pair with A.
		String idB = ServerConnection.createPlayerOnline(DataBaseOperations.getPlayer(ctx));
		as(idB);
		startBattle(new Intent(ctx, PreviewBattleOnlineActivity.class)); // B joins
		// onlineBattle holds the raw answer the battle screen received; player1 is the one who
		// waited.
		OPTTBattle b = parse(BattleActivityOnline.onlineBattle);
		assertEquals(idA + "/" + idB, b.getPlayer1() + "/" + b.getPlayer2());

		// The player on turn plays a card; the screen, recreated, still shows it played
		as("" + b.getTurno());
		ActivityController<BattleActivityOnline> moved =
				Robolectric.buildActivity(BattleActivityOnline.class, click(online(), R.id.btncontinueonline)).setup();
		moved.get().findViewById(R.id.card1).performClick();
		moved.get().findViewById(R.id.pos1).performClick();
		idle();
		// Recreating the screen checks that the move sent to the server is shown again rather than
		// reset.
		moved.recreate();
		idle();
		assertEquals(View.INVISIBLE, moved.get().findViewById(R.id.card1).getVisibility());
		// Fetches the battle again so the next update starts from the state after that move.
		b = parse(ServerConnection.checkBattle(info(idA, 0)));

		// The player on turn sends a board where A (player1, who started) has one card left for
		// cell 4; every neighbour of cell 4 is already A's, so that card turns nothing: A owns 6, B 3.
		InfoOnline onTurn = info("" + b.getTurno(), 0);
		// Nine '#'-separated cells; the fifth entry, "0", is the only empty one, and the pos5 tap
		// below fills it.
		String board = "EC@1#P@0#PC@3#P@1#0#P@2#E@2#EC@0#E@3";
		b.setPositions(board);
		// Both hands are marked the same way, leaving only the fifth entry at 0; this matches A's
		// card5 tap below.
		b.setSels1("1#1#1#1#0");
		b.setSels2("1#1#1#1#0");
		b.setTurno(Integer.parseInt(idA));
		OPTTBattle stored = parse(ServerConnection.updateBattle(onTurn, b));
		// The server is expected to store the board and turn exactly as sent.
		assertEquals(board + "/" + idA, stored.getPositions() + "/" + stored.getTurno());

		as(idA);
		a = online();
		// The status reads your_turn because the turn was handed to A above.
		assertEquals(ctx.getString(R.string.your_turn), status(a));
		BattleActivityOnline battle = build(BattleActivityOnline.class, click(a, R.id.btncontinueonline));
		battle.findViewById(R.id.card5).performClick();
		battle.findViewById(R.id.pos5).performClick();
		idle();
		assertEquals(EndBattleActivity.WIN, result(battle)); // 6 against 3 + 1
		assertEquals(1, DataBaseOperations.getInfoOnline(ctx).win);

		as(idB);
		a = online();
		// B sees your_turn on the finished battle as well, and tapping through gives B the loss.
		assertEquals(ctx.getString(R.string.your_turn), status(a));
		battle = build(BattleActivityOnline.class, click(a, R.id.btncontinueonline));
		assertEquals(EndBattleActivity.LOSE, result(battle));
		assertEquals(1, DataBaseOperations.getInfoOnline(ctx).lose);
		// Once both players have seen the result, the server answers "finish" for either of them.
		assertEquals("finish", ServerConnection.checkBattle(info(idA, 0)));
		assertEquals("finish", ServerConnection.checkBattle(info(idB, 0)));
	}

	// Job 15: registration and the screen for each server answer; special cards by online wins
	@Test
	public void onlineScreenRegistersShowsEachStateAndGrantsSpecialCards() {
		OnlineInfoActivity a = online();
		// On a fresh server the first player created gets id "1".
		assertEquals("1", DataBaseOperations.getInfoOnline(ctx).id); // created on the server
		assertEquals(ctx.getString(R.string.empty), status(a));
		assertEquals(View.GONE, a.findViewById(R.id.layoutenemy).getVisibility());
		assertEquals(PreviewBattleOnlineActivity.class.getName(),
				click(a, R.id.btncontinueonline).getComponent().getClassName());
		// Each pair drops berries or bounty to 99 in turn; either one blocks online play.
		for (int[] berriesBounty : new int[][] { { 99, 500 }, { 500, 99 } }) {
			DataBaseOperations.updatePlayer(ctx, 1, berriesBounty[0], berriesBounty[1], "0");
			ShadowAlertDialog.reset();
			a = online();
			a.findViewById(R.id.btncontinueonline).performClick();
			// Null means the button opened no screen; only the dialog appeared.
			assertNull(shadowOf(a).getNextStartedActivity());
			assertEquals(ctx.getString(R.string.needforonline),
					shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		}
		// Repeated visits reuse the stored id instead of registering again.
		assertEquals("1", DataBaseOperations.getInfoOnline(ctx).id); // registered once

		PlayerBean zoro = DataBaseOperations.getPlayer(ctx);
		// With no other player waiting, the battle request is answered "waiting".
		assertEquals("waiting", ServerConnection.newBattle(info("1", 0), zoro, "1#2#3#4#5"));
		a = online();
		assertEquals(ctx.getString(R.string.waiting_oponent), status(a));
		assertEquals(View.GONE, a.findViewById(R.id.btncontinueonline).getVisibility());

		zoro.nombre = "Zoro";
		zoro.recompensa = 300;
		// The changed name and bounty make the second player distinct, so each side can check the
		// enemy name it is shown.
		String other = ServerConnection.createPlayerOnline(zoro);
		// The second request pairs with the waiting one and returns the battle, including whose
		// turn it is.
		String turn = "" + parse(ServerConnection.newBattle(info(other, 0), zoro, "1#2#3#4#5")).getTurno();
		for (String id : new String[] { "1", other }) {
			as(id);
			a = online();
			// The player on turn sees your_turn; the other sees the waiting text followed by the
			// minutes left.
			assertEquals(id.equals(turn) ? ctx.getString(R.string.your_turn)
					: ctx.getString(R.string.waiting_turn_oponent) + "(left: 1440 min.)", status(a));
			assertEquals(View.VISIBLE, a.findViewById(R.id.layoutenemy).getVisibility());
			assertEquals(id.equals("1") ? "Zoro" : "Luffy", text(a.getWindow().getDecorView(), R.id.lblNameEnemyOnline));
		}

		// 100 wins: card 246 (50) can be taken, 245 (100) is owned already, 247 needs 500
		DataBaseOperations.insertOnlineResume(ctx, info("1", 100));
		DataBaseOperations.insertCardToPlayer(ctx, 245, 0);
		SpecialCardsOnlineActivity s = build(SpecialCardsOnlineActivity.class, click(online(), R.id.btnSpecialCards));
		assertEquals(View.GONE, s.findViewById(R.id.cards245).getVisibility());
		View screen = s.getWindow().getDecorView();
		assertEquals(ctx.getString(R.string.especialCardOnlineget), text(screen, R.id.lbl246));
		// 500 needed - 100 held = 400 to go.
		assertEquals("This card needs 500 online wins (400 to go).", text(screen, R.id.lbl247));
		assertEquals(NewNakamaActivity.class.getName(), click(s, R.id.card246).getComponent().getClassName());
		// newcard is the static through which the special-card screen hands the chosen card to
		// NewNakamaActivity.
		assertEquals(246, NewNakamaActivity.newcard.id);
	}

	// Rule: the turn clock restarts only on a real move, not when the player on turn merely opens
	// the battle; the deadline words reach the online screen once (on turn: lose, the other: win),
	// on opening it or from its refresh menu, then finish; the processResponse words empty/waiting/finish from the real answers
	@Test
	public void deadlineResultIsToldOnceOnTheOnlineScreen() throws Exception {
		PlayerBean player = DataBaseOperations.getPlayer(ctx);
		ServerConnection.newBattle(info(ServerConnection.createPlayerOnline(player), 0), player, "1#2#3#4#5");
		// The first request waits and the second pairs with it.
		OPTTBattle paired = parse(ServerConnection.newBattle(info(ServerConnection.createPlayerOnline(player), 0), player, "1#2#3#4#5"));
		// The pause makes any timestamp written after this point later than the pairing time.
		Thread.sleep(20);
		InfoOnline onTurn = info("" + paired.getTurno(), 0);
		// Updating while keeping the same player on turn must leave the update time unchanged.
		assertEquals(paired.getFechaUpdate(), parse(ServerConnection.updateBattle(onTurn, paired)).getFechaUpdate());
		paired.setTurno(paired.getTurno() == paired.getPlayer1() ? paired.getPlayer2() : paired.getPlayer1());
		// Passing the turn counts as a move, so the update time must advance.
		assertTrue(parse(ServerConnection.updateBattle(onTurn, paired)).getFechaUpdate().after(paired.getFechaUpdate()));
		server.stop(0);
		// A new server starts empty, so ids are handed out again, and here every battle times out.
		serve(0); // a battle times out once a millisecond has passed
		PlayerBean p = DataBaseOperations.getPlayer(ctx);
		String[] ids = { ServerConnection.createPlayerOnline(p), ServerConnection.createPlayerOnline(p) };
		// A player with no battle is answered "empty".
		assertEquals("empty", ServerConnection.checkBattle(info(ids[0], 0)));
		assertEquals("waiting", ServerConnection.newBattle(info(ids[0], 0), p, "1#2#3#4#5"));
		assertEquals("waiting", ServerConnection.checkBattle(info(ids[0], 0)));
		as(ids[0]);
		// This screen is built while still waiting, so only its refresh menu can report the
		// deadline result.
		OnlineInfoActivity waited = online(); // opened before the deadline: the refresh menu tells it
		String turn = "" + parse(ServerConnection.newBattle(info(ids[1], 0), p, "1#2#3#4#5")).getTurno();
		// More than a millisecond passes, so the freshly paired battle is already past its
		// deadline.
		Thread.sleep(20);
		for (String id : ids) {
			// The player on turn when the deadline passed loses; the other one wins.
			boolean loses = id.equals(turn);
			as(id);
			OnlineInfoActivity a = id.equals(ids[0]) ? waited : online();
			if (a == waited) {
				shadowOf(a).clickMenuItem(R.id.refresh);
				idle();
			}
			assertEquals(ctx.getString(loses ? R.string.loseonline : R.string.winonline), status(a));
			EndBattleActivity.idenemy = 7;
			assertEquals(EndBattleActivity.class.getName(), click(a, R.id.btncontinueonline).getComponent().getClassName());
			assertEquals(loses ? EndBattleActivity.LOSE : EndBattleActivity.WIN, EndBattleActivity.win);
			assertEquals(-1, EndBattleActivity.idenemy);
			InfoOnline stored = DataBaseOperations.getInfoOnline(ctx);
			// Each player's stored counters change exactly once.
			assertEquals(loses ? "0/1" : "1/0", stored.win + "/" + stored.lose);
			assertEquals("finish", ServerConnection.checkBattle(stored));
			// Once told, the screen falls back to empty; the result is not shown a second time.
			assertEquals(ctx.getString(R.string.empty), status(online()));
		}
	}

	// Job 16: the ranking in bounty order with the viewer's own line; server-off screens
	@Test
	public void rankingListsPlayersByBountyAndShowsServerOff() throws Exception {
		PlayerBean p = new PlayerBean();
		// Four other players whose bounties surround the local player's 50 and, later, 850.
		int[] bounties = { 900, 300, 800, 100 };
		for (int i = 0; i < 4; i++) {
			p.nombre = "P" + i;
			p.avatar = i + 2;
			p.recompensa = bounties[i];
			ServerConnection.createPlayerOnline(p);
		}
		DataBaseOperations.updatePlayer(ctx, 1, 0, 50, "0");
		RankingActivity r = build(RankingActivity.class, new Intent(ctx, RankingActivity.class));
		// With a bounty of 50 the local player ranks below all four others.
		assertEquals("5", text(r.getWindow().getDecorView(), R.id.mypos));
		DataBaseOperations.updatePlayer(ctx, 1, 0, 850, "0"); // the next visit sends the new bounty
		r = build(RankingActivity.class, new Intent(ctx, RankingActivity.class));
		View screen = r.getWindow().getDecorView();
		assertEquals("2/Luffy/850", text(screen, R.id.mypos) + "/" + text(screen, R.id.myname) + "/" + text(screen, R.id.myexp));
		ListView list = r.findViewById(R.id.ranking);
		assertEquals(5, list.getAdapter().getCount());
		// Each row is position, name, bounty, then the band resource's entry name without its
		// first four characters. The expected suffix equals the avatar each player was created
		// with: i + 2 for the others, 1 for the local player.
		String[] rows = { "1 P0 900 2", "2 Luffy 850 1", "3 P2 800 4", "4 P1 300 3", "5 P3 100 5" };
		// Expected backgrounds by row: the first is backking, rows 2 to 4 are backyonkou, and the
		// last is backme.
		int[] backs = { R.drawable.backking, R.drawable.backyonkou, R.drawable.backyonkou, R.drawable.backyonkou, R.drawable.backme };
		for (int i = 0; i < 5; i++) {
			View row = list.getAdapter().getView(i, null, list);
			int band = shadowOf(((ImageView) row.findViewById(R.id.raband)).getDrawable()).getCreatedFromResId();
			assertEquals(rows[i], text(row, R.id.rapos) + " " + text(row, R.id.raname) + " " + text(row, R.id.raexp) + " "
					+ r.getResources().getResourceEntryName(band).substring(4));
			assertEquals(backs[i], shadowOf(row.findViewById(R.id.backrank).getBackground()).getCreatedFromResId());
		}

		server.stop(0); // nothing listens on that port any more
		r = build(RankingActivity.class, new Intent(ctx, RankingActivity.class));
		assertEquals(R.drawable.serveroff, shadowOf(r.findViewById(R.id.root).getBackground()).getCreatedFromResId());
		// With the server gone, the own-line name stays blank.
		assertEquals("", text(r.getWindow().getDecorView(), R.id.myname));
		OnlineInfoActivity a = online();
		// The online screen hides its normal layout and shows the error layout.
		assertEquals(View.GONE, a.findViewById(R.id.rootLayout).getVisibility());
		assertEquals(View.VISIBLE, a.findViewById(R.id.rootLayoutError).getVisibility());
	}

	/** Waits until the service's first check has run (tasks of one Timer run in order). */
	private static void firstCheckDone(Service s) throws InterruptedException {
		CountDownLatch done = new CountDownLatch(1);
		((Timer) ReflectionHelpers.getField(s, "timer")).schedule(new TimerTask() {
			public void run() {
				done.countDown();
			}
		}, 0);
		// Waits at most 10 seconds; a timeout fails the test.
		assertTrue(done.await(10, TimeUnit.SECONDS));
	}

	// Job 17: the notification service, started and stopped from the menu; it tells only on turn
	@Test
	public void notificationServiceTellsOnlyWhenItIsThePlayersTurn() throws Exception {
		PlayerBean p = DataBaseOperations.getPlayer(ctx);
		String[] ids = { ServerConnection.createPlayerOnline(p), ServerConnection.createPlayerOnline(p) };
		ServerConnection.newBattle(info(ids[0], 0), p, "1#2#3#4#5");
		String turn = "" + parse(ServerConnection.newBattle(info(ids[1], 0), p, "1#2#3#4#5")).getTurno();
		// The app acts as the player who is not on turn, so the first check must post nothing.
		as(turn.equals(ids[0]) ? ids[1] : ids[0]);

		MainPlayerActivity m = Robolectric.buildActivity(MainPlayerActivity.class).setup().get();
		shadowOf(m).clickMenuItem(R.id.notifications);
		// The third dialog choice is expected to set a 15 delay and start the service.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
		assertEquals(15, ServiceNotificacionBattleOnline.timerDelay);
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(ServiceNotificacionBattleOnline.class.getName(), started.getComponent().getClassName());
		ServiceController<ServiceNotificacionBattleOnline> service =
				Robolectric.buildService(ServiceNotificacionBattleOnline.class, started).create().startCommand(0, 1);
		assertEquals(ctx.getString(R.string.local_service_started), ShadowToast.getTextOfLatestToast());
		firstCheckDone(service.get());
		NotificationManager nm = ctx.getSystemService(NotificationManager.class);
		assertEquals(0, shadowOf(nm).size()); // not this player's turn

		ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
		running.service = started.getComponent();
		// Listing the service as running makes the next menu tap stop it instead of starting it.
		shadowOf(ctx.getSystemService(ActivityManager.class)).setServices(List.of(running));
		shadowOf(m).clickMenuItem(R.id.notifications);
		assertEquals(started.getComponent(), shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService().getComponent());
		service.destroy();
		assertEquals(ctx.getString(R.string.local_service_stopped), ShadowToast.getTextOfLatestToast());

		as(turn);
		// Now on turn, a freshly created service must post exactly one notification from its first
		// check.
		service = Robolectric.buildService(ServiceNotificacionBattleOnline.class, started).create();
		firstCheckDone(service.get());
		List<Notification> posted = shadowOf(nm).getAllNotifications();
		assertEquals(1, posted.size());
		assertEquals(OnlineInfoActivity.class.getName(),
				shadowOf(posted.get(0).contentIntent).getSavedIntent().getComponent().getClassName());
		service.destroy();
	}

	// Job 18 (part): the online tutorial opens from the online screen and Back returns there
	@Test
	public void onlineTutorialOpensAndBackReturns() {
		OnlineInfoActivity a = online();
		TutoOnlineActivity t = build(TutoOnlineActivity.class, click(a, R.id.btnTuto));
		// Opening the tutorial finishes the online screen, so Back has to start it again
		// explicitly.
		assertTrue(a.isFinishing());
		t.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(OnlineInfoActivity.class.getName(), shadowOf(t).getNextStartedActivity().getComponent().getClassName());
		assertTrue(t.isFinishing());
	}
}
