/*
 * Wraps a list of EulaJUnit entries, stored and returned as the same ArrayList reference.
 */
package com.renrorix.i;

import java.util.ArrayList;

public class EulaJson {

	private ArrayList<EulaJUnit> units;

	public ArrayList<EulaJUnit> getUnits() {
		return units;
	}

	public void setUnits(ArrayList<EulaJUnit> units) {
		this.units = units;
	}
}
