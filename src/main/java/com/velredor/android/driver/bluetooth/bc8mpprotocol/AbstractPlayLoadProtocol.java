/*
 * Base for units of multi-line answers, compared by class, key and value.
 */
package com.velredor.android.driver.bluetooth.bc8mpprotocol;

/**
 * 多行协议的单元, equal when key and value are, so a repeated line is added once.
 */
public abstract class AbstractPlayLoadProtocol extends AbstractLineProtocol {

	public AbstractPlayLoadProtocol(String key, String value) {
		super(key, value);
	}

	@Override
	public boolean equals(Object o) {
		// Classes must match exactly, so units of different types with the same text stay unequal.
		return o != null && o.getClass() == getClass()
				&& getKey().equals(((AbstractPlayLoadProtocol) o).getKey())
				&& getValue().equals(((AbstractPlayLoadProtocol) o).getValue());
	}

	@Override
	public int hashCode() {
		return getKey().hashCode() * 31 + getValue().hashCode();
	}
}
