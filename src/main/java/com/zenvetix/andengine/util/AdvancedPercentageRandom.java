package com.zenvetix.andengine.util;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Picks one of several ids, each with a probability proportional to its percent (weight).
 */
public class AdvancedPercentageRandom {

	private final Random mRandom = new Random();
	private final List<Short> mIds = new ArrayList<Short>();
	private final List<Integer> mPercents = new ArrayList<Integer>();
	private int mTotal = 0;

	/**
	 * Adds an id with its weight; weights below 1 are never picked.
	 * @param pId
	 * @param pPercent
	 */
	public void addPercent(short pId, int pPercent) {
		final int percent = Math.max(0, pPercent);
		mIds.add(pId);
		mPercents.add(percent);
		mTotal += percent;
	}

	/**
	 * @return a random id, or -1 when no id has a weight
	 */
	public short getRandomId() {
		if (mTotal <= 0) {
			return -1;
		}
		int value = mRandom.nextInt(mTotal);
		for (int i = 0; i < mIds.size(); i++) {
			value -= mPercents.get(i);
			if (value < 0) {
				return mIds.get(i);
			}
		}
		return mIds.get(mIds.size() - 1);
	}
}
