/*
 * Holds one scoring grade, made of a minimum threshold, a score and a QoS unit, set once by its
 * package-private constructor and ordered by score alone.
 */
package com.sollevel.data;

/**
 * This class encapsulates the grade score used to score a connection profiler
 * result.
 */
public class Grade implements Comparable<Grade> {
	private float mMinThreshold;
	private int mScore;
	private ConnectionsProfilerXml.QosUnit mUnit;

	Grade(float minThreshold, int score, ConnectionsProfilerXml.QosUnit unit) {
		mMinThreshold = minThreshold;
		mScore = score;
		mUnit = unit;
	}

	public float getMinThreshold() {
		return mMinThreshold;
	}

	public int getMinScore() {
		return mScore;
	}

	public ConnectionsProfilerXml.QosUnit getUnit() {
		return mUnit;
	}

	@Override
	public int compareTo(Grade another) {
		int c = 0;
		// The same object gives 0; otherwise the lower score sorts first, and equal scores also
		// give 0 whatever the threshold.
		if (!this.equals(another)) {
			if (mScore < another.mScore) {
				c = -1;
			} else if (mScore > another.mScore) {
				c = 1;
			}
		}
		return c;
	}
}
