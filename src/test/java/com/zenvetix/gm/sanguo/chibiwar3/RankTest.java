/*
 * Checks the rank screen and RankHelper against a GameServer that each test starts before it and
 * stops after it. The tests seed the server's records and reach the menu with a client id. They
 * then tap buttons and play frames until the screen's seven rows of name, win and lose texts match
 * a page of a snapshot of the server's score list. The player's own row, the one whose id is mMe,
 * must be cyan and every other row white. Where a check must show that nothing arrives, it uses
 * settle rather than until.
 */
package com.zenvetix.gm.sanguo.chibiwar3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;

import com.zenvetix.extend.MinaClientEx;
import com.zenvetix.gm.sanguo.chibiwar3.data.RankHelper;
import com.zenvetix.gm.sanguo.chibiwar3.scene.MenuScene;
import com.zenvetix.gm.sanguo.chibiwar3.scene.RankScene;
import com.zenvetix.msg.mina.chibiwar3.Cb3Score;
import com.zenvetix.msg.mina.chibiwar3.ChiBiWar3ScoreBody;

import java.util.List;

import org.andengine.entity.text.Text;
import org.andengine.util.color.Color;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.server.GameServer;

@RunWith(RobolectricTestRunner.class)
public class RankTest {

	/**
	 * The order matches the arguments of assertEnabled; each button's entity id is "btn" plus its
	 * name here.
	 */
	private static final String[] BUTTONS = { "toptbtn", "prevbtn", "nextbtn", "endbtn" };
	private GameServer mServer;
	private Play mPlay;
	/**
	 * The client id the server gave, set by toMenuWithId; shows expects the row with this id to be
	 * cyan.
	 */
	private int mMe;

	@Before
	public void startServer() throws Exception {
		mServer = Play.startServer(0, 0);
	}

	@After
	public void stopServer() {
		Play.stopServer(mServer);
	}

	@Test
	public void opensOnThePlayersPageAndPagesThroughTheTable() {
		// 141 players above the player, 10 below: 152 rows, 22 pages of 7, the player on page 20
		for (int i = 0; i < 151; i++) {
			// The first 141 records get 10 wins and no loss, the other 10 get no win and 5 losses.
			// The player's 1 win and 1 loss therefore lands at index 141, which the wait below
			// checks: 141 = 20*7 + 1, so page 20, screen row 2.
			mServer.addRecord("P" + i, i < 141 ? 10 : 0, i < 141 ? 0 : 5);
		}
		toMenuWithId();
		MinaClientEx.getInstance().gameOver(true);
		MinaClientEx.getInstance().gameOver(false);
		assertTrue(mPlay.until(() -> mServer.getScores().get(141).getLose() == 1, 50)); // the player's 1 win, 1 loss
		// Snapshot taken before the new leader is added; pages served from the held block are
		// compared against it.
		List<Cb3Score> old = mServer.getScores();

		mPlay.tap("rankbtn");
		mPlay.until(RankScene.class, 5);
		assertTrue(mPlay.until(() -> shows(old, 20), 50)); // asked for page -1: the block of pages 20 and 21
		assertEquals(Color.CYAN, text("name", 2).getColor());
		assertEquals(Color.CYAN, text("lose", 2).getColor());
		// Row 1 belongs to another player, so it is white.
		assertEquals(Color.WHITE, text("win", 1).getColor());
		// Page 20 has pages on both sides, so all four buttons work.
		assertEnabled(true, true, true, true);

		// A new leader moves every row on the server: a page of the block held still shows the old rows
		mServer.addRecord("Lead", 99, 0);
		// Lead goes first and every row shifts by one: the player moves to index 142, which is
		// page 20, screen row 3, and the table grows to 153 rows.
		List<Cb3Score> now = mServer.getScores();
		mPlay.tap("btnnextbtn");
		// Page 21 is the last page, so next and end are disabled.
		assertEnabled(true, true, false, false);
		mPlay.tap("btnnextbtn");
		mPlay.tap("btnendbtn");
		// Both taps hit disabled buttons, and settle leaves time for any reply, so still seeing
		// the old rows shows that no request went out. Page 21 of 152 rows holds rows 147 to 151,
		// five rows.
		settle();
		assertTrue("the last page, 5 rows", shows(old, 21));
		assertFalse(text("name", 6).isVisible());

		mPlay.tap("btnprevbtn");
		assertTrue(shows(old, 20));
		// Page 19 lies outside the held block, so it is fetched and shows the new table.
		mPlay.tap("btnprevbtn");
		assertTrue(mPlay.until(() -> shows(now, 19), 50));
		// Going forward again, page 20 also comes from the new table, so the earlier block is no
		// longer used.
		mPlay.tap("btnnextbtn");
		assertTrue(mPlay.until(() -> shows(now, 20), 50));
		assertEquals("the player is now row 3", Color.CYAN, text("name", 3).getColor());

		mPlay.tap("btntoptbtn");
		assertTrue(mPlay.until(() -> shows(now, 0), 50));
		// On page 0, top and prev are disabled.
		assertEnabled(false, false, true, true);
		mPlay.tap("btnprevbtn");
		mPlay.tap("btntoptbtn");
		// Taps on the disabled prev and top must send nothing, so after settle page 0 still shows.
		settle();
		assertTrue(shows(now, 0));
		mPlay.tap("btnendbtn");
		assertTrue(mPlay.until(() -> shows(now, 21), 50));
		// The new table's last page holds rows 147 to 152, six rows, so the seventh is hidden.
		assertFalse(text("name", 7).isVisible());

		mPlay.tap("btnhomebtn");
		mPlay.until(MenuScene.class, 5);
	}

	@Test
	public void offlineItConnectsWhenTheNetworkComesBackAndAsksOnTheGreeting() throws Exception {
		toMenuWithId();
		int port = mServer.getPort();
		// Stopping the server drops the client's connection; the wait confirms the client noticed.
		mServer.stop();
		assertTrue(mPlay.until(() -> !MinaClientEx.getInstance().isConnected(), 50));

		mPlay.tap("rankbtn");
		mPlay.until(RankScene.class, 5);
		settle();
		// With no connection the screen shows no rows and keeps all buttons disabled.
		assertFalse(text("name", 1).isVisible());
		assertEnabled(false, false, false, false);

		// Restarting on the same port lets the client reconnect to the address it used before.
		mServer = Play.startServer(port, -1);
		mServer.recordResult("Me", mMe, true);
		// First has 3 wins against the player's 1, so the player is row 2 of a two-row,
		// single-page table.
		mServer.addRecord("First", 3, 0);
		// The broadcast marks the network coming back; the rows must then appear without any tap.
		mPlay.activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		assertTrue(mPlay.until(() -> "Me".equals(text("name", 2).getText().toString()) && text("name", 2).isVisible(), 50));
		assertEquals(Color.CYAN, text("name", 2).getColor());
		assertEquals(Color.WHITE, text("name", 1).getColor());
		assertFalse(text("name", 3).isVisible());
		assertEnabled(false, false, false, false);

		// The rank screen registered a receiver for the connectivity broadcast, and leaving it
		// with back must unregister it.
		assertFalse(netReceivers().isEmpty());
		mPlay.activity.onBackPressed();
		mPlay.until(MenuScene.class, 5);
		assertTrue("the listener is dropped", netReceivers().isEmpty());
	}

	@Test
	public void rankHelperReadsAPageFromTheWebService() {
		for (int i = 0; i < 10; i++) {
			// P0 to P9 get 10-i wins and i losses, so by wins P0 comes first.
			mServer.addRecord("P" + i, 10 - i, i);
		}
		mPlay = Play.launch();
		// Page index 1 with size 4 covers rows 4 to 7. The service reports it as page 2 of 3 (10
		// rows in pages of 4), and its first row is P4 with 6 wins and 4 losses.
		ChiBiWar3ScoreBody page = RankHelper.getRankData(1, 4);
		assertEquals(2, (int) page.getCurrentPage());
		assertEquals(3, (int) page.getMaxPage());
		assertEquals(4, page.getList().size());
		Cb3Score row = page.getList().get(0);
		assertEquals("P4", row.getName());
		assertEquals(6, row.getWin());
		assertEquals(4, row.getLose());

		// No page and no size: the service's first page of 7
		page = RankHelper.getRankData(-1, 0);
		assertEquals(1, (int) page.getCurrentPage());
		assertEquals(7, page.getList().size());

		mServer.stop();
		// With the server stopped no answer comes, and getRankData returns null.
		assertNull("no answer", RankHelper.getRankData(0, 7));
	}

	private List<?> netReceivers() {
		return shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
	}

	/** Launches, opens the menu and presses start, which connects; the server's 104 gives the id. */
	private void toMenuWithId() {
		mPlay = Play.toMenu();
		mPlay.tap("startbtn");
		// Waits for an id above 0, which is set once the server has answered.
		assertTrue(mPlay.until(() -> MinaClientEx.getInstance().getClientId() > 0, 50));
		mMe = MinaClientEx.getInstance().getClientId();
	}

	/** Whether the seven rows show page pPage of pTable, rows past its end hidden. */
	private boolean shows(List<Cb3Score> pTable, int pPage) {
		// Screen row i+1 shows table row pPage*7+i. For page 21 of 152 rows, rows 147 to 151 fill
		// screen rows 1 to 5, and rows 6 and 7 must be hidden.
		for (int i = 0; i < 7; i++) {
			int row = pPage * 7 + i;
			Text name = text("name", i + 1);
			// The name must be visible exactly when the table row exists, and the lose text must
			// share the name's visibility.
			if (name.isVisible() != row < pTable.size() || text("lose", i + 1).isVisible() != name.isVisible()) {
				return false;
			}
			if (row < pTable.size()) {
				Cb3Score s = pTable.get(row);
				// The counts are compared as text made by string concatenation; the colour must be
				// cyan only for the row holding the player's id.
				if (!s.getName().equals(name.getText().toString())
						|| !("" + s.getWin()).equals(text("win", i + 1).getText().toString())
						|| !("" + s.getLose()).equals(text("lose", i + 1).getText().toString())
						|| !name.getColor().equals(s.getId() == mMe ? Color.CYAN : Color.WHITE)) {
					return false;
				}
			}
		}
		return true;
	}

	private Text text(String pColumn, int pRow) {
		// Entity ids take the form text_<column>_<row>, with rows 1 to 7.
		return (Text) mPlay.entity("text_" + pColumn + "_" + pRow);
	}

	private void assertEnabled(boolean... pEnabled) {
		for (int i = 0; i < BUTTONS.length; i++) {
			// The assert message is the button's name; pEnabled needs one value per entry of
			// BUTTONS.
			assertEquals(BUTTONS[i], pEnabled[i], !mPlay.scene().getEntityManager().getEntity("btn" + BUTTONS[i]).isDisabled());
		}
	}

	/** Waits the time a reply would need to arrive (0.3 s), so one that should not come would have. */
	private void settle() {
		// Each step plays 0.1 s and sleeps 10 ms, so 30 steps give 3 s of play and at least 0.3 s
		// of real time.
		for (int i = 0; i < 30; i++) {
			step();
		}
	}

	private void step() {
		mPlay.run(0.1);
		try {
			Thread.sleep(10);
		} catch (InterruptedException e) {
			// Restores the interrupt flag so the caller can still see it.
			Thread.currentThread().interrupt();
		}
	}
}
