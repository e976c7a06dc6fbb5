/*
 * Supplies each user-facing text in a Chinese and an English version and picks one at call time
 * from ChibiWarEnActivity.getLanguage(). Every getter calls equals on the literal "ch", so a null
 * language or any other code falls back to English. Multi-line dialogs are arrays read by
 * position. The getters return the shared array itself, so a caller that writes into it changes
 * the text for every later call.
 */
package com.zenvetix.gm.sanguo.chibiwar3.data;

import com.zenvetix.gm.sanguo.chibiwar3.ChibiWarEnActivity;

public class GameString {
	/**
	 * Positions are title, question, confirm button and cancel button. The ch and en arrays must
	 * keep the same order and length because callers index both the same way.
	 */
	public static String quite_ch[] = { "退出", "你确认要退出\"血战赤壁\"吗?", "确认", "取消" };
	public static String quite_en[] = { "Quit game", "Would you like to quit \"ChibiWarIII\"?", "Yes", "NO" };
	
	public static String welcome_ch = "欢迎";
	public static String welcome_en = "Welcome";
	
	public static String entername_ch = "请输入您的姓名:";
	public static String entername_en = "Please enter your name:";
	
	public static String ok_ch = "确定";
	public static String ok_en = "OK";
	
	public static String cancel_ch = "取消";
	public static String cancel_en = "Cancel";
	
	public static String loading_ch = "加载中,请稍候......";
	public static String loading_en = "Loading, please wait......";
	
	/**
	 * Read by position: a timeout message and its OK button at 1 and 2, then a return-to-menu
	 * title, question and cancel button at 3 to 5.
	 */
	public static String alert_ch[] = { "", "连接服务器超时,请重试.", "确定", "请确认", "确认返回菜单吗?您将从游戏中断开.", "取消" };
	public static String alert_en[] = { "", "Fail to connect with server. Please try again later.", "OK", "Confirmation", "Are you sure to return to the menu? If so, you will disconnect from current game.", "Cancel" };
	
	public static String waiting_ch = "等待中,请稍候......";
	public static String waiting_en = "Connecting, please wait......";
	
	private static String newGame_ch[] = { "New Battle",
							"The player want to play a new battle with you. Please click \"OK\" if you agree.",
							"OK",
							"Cancel" };
	
	private static String newGame_en[] = { "New Battle",
							"The player want to play a new battle with you. Please click \"OK\" if you agree.",
							"OK",
							"Cancel" };
	
	private static String notAgree_ch[] = { "New Battle",
								"The player has not started a new battle with you. Please match again.",
								"OK" };
	
	private static String notAgree_en[] = { "New Battle",
								"The player has not started a new battle with you. Please match again.",
								"OK" };
	
	public static String[] getQuite() {
		return "ch".equals(ChibiWarEnActivity.getLanguage()) ? quite_ch : quite_en;
	}
	
	public static String getWelcome() {
		return "ch".equals(ChibiWarEnActivity.getLanguage()) ? welcome_ch : welcome_en;
	}
	
	public static String getEntername() {
		return "ch".equals(ChibiWarEnActivity.getLanguage()) ? entername_ch : entername_en;
	}
	
	public static String getOK() {
		return "ch".equals(ChibiWarEnActivity.getLanguage()) ? ok_ch : ok_en;
	}
	
	public static String getCancel() {
		return "ch".equals(ChibiWarEnActivity.getLanguage()) ? cancel_ch : cancel_en;
	}
	
	public static String getLoading() {
		return "ch".equals(ChibiWarEnActivity.getLanguage()) ? loading_ch : loading_en;
	}
	
	public static String[] getAlert() {
		return "ch".equals(ChibiWarEnActivity.getLanguage()) ? alert_ch : alert_en;
	}
	
	public static String getWaiting() {
		return "ch".equals(ChibiWarEnActivity.getLanguage()) ? waiting_ch : waiting_en;
	}
	
	/**
	 * This array has four entries (title, request, OK, cancel), while getNotAgree returns three,
	 * so code that reads one cannot assume the other's length.
	 */
	public static String[] getNewGame() {
		return "ch".equals(ChibiWarEnActivity.getLanguage()) ? newGame_ch : newGame_en;
	}
	
	public static String[] getNotAgree() {
		return "ch".equals(ChibiWarEnActivity.getLanguage()) ? notAgree_ch : notAgree_en;
	}
}
