/*
 * Three-valued answer where DUNNO leaves the decision to other rules.
 */
package com.ralretia.mm.obstacles;

public enum Trilean
{
	TRUE, FALSE, DUNNO;
}
