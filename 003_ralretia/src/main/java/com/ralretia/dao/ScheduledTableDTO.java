/*
 * Value object for a scheduled table's settings: password, rated and lurkable flags, game count
 * and variant. Equality and hash cover all five fields. Variant has no setter, so only the
 * constructor sets it.
 */
package com.ralretia.dao;

public class ScheduledTableDTO {
	private boolean rated;
	private boolean lurkable;
	private String password;
	private int nbgames;
	private String variant;
	
	/**
	 * Parameter order differs from field order: password comes first.
	 */
	public ScheduledTableDTO(String password, boolean rated, boolean lurkable, int nbgames, String variant) {
		this.rated = rated;
		this.lurkable = lurkable;
		this.password = password;
		this.nbgames = nbgames;
		this.variant = variant;
	}
	
	public boolean isRated() {
		return rated;
	}
	public void setRated(boolean rated) {
		this.rated = rated;
	}
	public boolean isLurkable() {
		return lurkable;
	}
	public void setLurkable(boolean lurkable) {
		this.lurkable = lurkable;
	}
	public String getPassword() {
		return password;
	}
	public void setPassword(String password) {
		this.password = password;
	}
	public int getNbgames() {
		return nbgames;
	}
	public void setNbgames(int nbgames) {
		this.nbgames = nbgames;
	}
	
	public String getVariant() {
		return variant;
	}

	/**
	 * Booleans hash as 1231 or 1237, the values Boolean.hashCode uses. The setters change the
	 * hash, so an instance must not be modified while it sits in a hashed collection.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + (lurkable ? 1231 : 1237);
		result = prime * result + nbgames;
		result = prime * result + ((password == null) ? 0 : password.hashCode());
		result = prime * result + (rated ? 1231 : 1237);
		result = prime * result + ((variant == null) ? 0 : variant.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (!(obj instanceof ScheduledTableDTO))
			return false;
		ScheduledTableDTO other = (ScheduledTableDTO) obj;
		if (lurkable != other.lurkable)
			return false;
		if (nbgames != other.nbgames)
			return false;
		// Two null passwords count as equal; null against non-null does not.
		if (password == null) {
			if (other.password != null)
				return false;
		} else if (!password.equals(other.password))
			return false;
		if (rated != other.rated)
			return false;
		if (variant == null) {
			if (other.variant != null)
				return false;
		} else if (!variant.equals(other.variant))
			return false;
		return true;
	}
	
	
}
