/*
 * Keeps units in insertion order; addUnit skips any unit already present by equals.
 */
package com.velredor.android.driver.bluetooth.bc8mpprotocol;

import java.util.ArrayList;
import java.util.List;

public class BaseMultilineProtocol {
	private List<Object> units = new ArrayList<Object>();

	public void addUnit(Object unit) {
		if (!units.contains(unit)) {
			units.add(unit);
		}
	}

	public List getUnits() {
		return units;
	}
}
