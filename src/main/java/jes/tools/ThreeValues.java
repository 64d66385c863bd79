/*
 * Extends the two-value holder with an immutable third value, read through getV3.
 */
package jes.tools;

/**
 * 三个值的组合。
 */
public class ThreeValues<A, B, C> extends TwoValues<A, B> {

	private final C v3;

	public ThreeValues(A v1, B v2, C v3) {
		super(v1, v2);
		this.v3 = v3;
	}

	public C getV3() {
		return v3;
	}
}
