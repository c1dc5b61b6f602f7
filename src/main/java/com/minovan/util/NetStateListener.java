/*
 * Single-method interface: implementers receive an int current-state value through
 * OnNetStateChange.
 */
package com.minovan.util;

public interface NetStateListener
{
	public void OnNetStateChange(int nCurrentState);
}
