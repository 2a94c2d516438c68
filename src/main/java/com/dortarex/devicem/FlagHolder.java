/*
 * Wraps one mutable boolean so several holders of the object can share and change it.
 */
package com.dortarex.devicem;

public class FlagHolder {
	public boolean flag;

	public FlagHolder(boolean flag) {
		this.flag = flag;
	}
}
