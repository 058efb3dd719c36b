/*
 * Callback with one method that hands a boolean result to its implementer.
 */
package com.rallaren.owner.common.module.myinterface;

public interface AutoLoginReturnListener {
	public void back(boolean result);
}
