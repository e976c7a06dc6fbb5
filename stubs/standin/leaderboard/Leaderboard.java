// Stand-in for the online leaderboard service, which can't be had here: no network and no
// sign-in; it keeps the scores submitted in this process, best first, and shows them in a dialog.
package standin.leaderboard;

import android.app.Activity;
import android.app.AlertDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Leaderboard {

	private static final List<Integer> sScores = new ArrayList<Integer>();

	public static synchronized void submitScore(int pScore) {
		sScores.add(pScore);
		Collections.sort(sScores, Collections.reverseOrder());
	}

	public static synchronized List<Integer> getScores() {
		return new ArrayList<Integer>(sScores);
	}

	public static void showScore(Activity pActivity) {
		List<Integer> scores = getScores();
		String[] rows = new String[scores.size()];
		for (int i = 0; i < rows.length; i++) {
			rows[i] = (i + 1) + ".  " + scores.get(i);
		}
		new AlertDialog.Builder(pActivity).setTitle("Leaderboard").setItems(rows, null)
				.setPositiveButton("OK", null).show();
	}
}
