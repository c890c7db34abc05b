/*
 * Three navigation choices: previous, next, or back.
 */
package com.ralretia.mm.application.views;

public enum Action {
	PREVIOUS,
	NEXT,
	BACK
}
