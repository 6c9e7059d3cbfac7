package com.bratenor.core.type;

/**
 * How the core is started.
 */
public enum TInitMode
{
	TIM_NORMAL;
}
