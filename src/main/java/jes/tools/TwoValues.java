/*
 * Immutable pair of values v1 and v2; it serializes successfully only if both values are
 * serializable.
 */
package jes.tools;

import java.io.Serializable;

/**
 * 两个值的组合。
 */
public class TwoValues<A, B> implements Serializable {

	private final A v1;
	private final B v2;

	public TwoValues(A v1, B v2) {
		this.v1 = v1;
		this.v2 = v2;
	}

	public A getV1() {
		return v1;
	}

	public B getV2() {
		return v2;
	}
}
