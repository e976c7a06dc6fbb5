/*
 * Holds one rank row of a player's id, name, wins and losses for Gson; the public constructor sets
 * all four, and the private empty one lets Gson create and fill an instance.
 */
package com.zenvetix.msg.mina.chibiwar3;

import com.google.gson.annotations.Expose;

/**
 * One rank row: a player's wins and losses.
 */
public class Cb3Score {

	@Expose
	private int id;
	@Expose
	private String name;
	@Expose
	private int win;
	@Expose
	private int lose;

	/**
	 * Used by Gson.
	 */
	private Cb3Score() {
	}

	public Cb3Score(int id, String name, int win, int lose) {
		this.id = id;
		this.name = name;
		this.win = win;
		this.lose = lose;
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public int getWin() {
		return win;
	}

	public int getLose() {
		return lose;
	}
}
