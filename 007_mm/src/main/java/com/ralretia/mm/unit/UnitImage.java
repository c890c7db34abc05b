/*
 * Maps each side's unit kind to a colour and a shape, and to the image path templates used to draw
 * it. Each constant's items() returns its own static array of format strings, each with one %s
 * slot, and getMedalImage fills that slot in the first entry. US and German images sit under
 * base/, while British, Russian and Japanese ones sit under theatre folders.
 */
package com.ralretia.mm.unit;

public enum UnitImage {
	usinf(Color.us, Shape.inf),
	ustank(Color.us, Shape.tank),
	usgun(Color.us, Shape.gun),

	gerinf(Color.ger, Shape.inf),
	gertank(Color.ger, Shape.tank),
	gergun(Color.ger, Shape.gun),

	gbinf(Color.gb, Shape.inf),
	gbtank(Color.gb, Shape.tank),
	gbgun(Color.gb, Shape.gun),

	ruinf(Color.ru, Shape.inf),
	rutank(Color.ru, Shape.tank),
	rugun(Color.ru, Shape.gun),

	jpinf(Color.jp, Shape.inf),
	jptank(Color.jp, Shape.tank),
	jpgun(Color.jp, Shape.gun);

	public enum Color {
		us,
		ger,
		gb,
		ru,
		jp
	}

	public enum Shape {
		inf,
		tank,
		gun
	}

	public final Color color;
	public final Shape shape;

	/**
	 * Stores the pairing given by the constant; both fields are public and final, so callers read
	 * them directly.
	 */
	UnitImage(Color color, Shape shape) {
		this.color = color;
		this.shape = shape;
	}

	/**
	 * Each case returns the array that belongs to the same constant. Every constant is handled, so
	 * the trailing null only meets Java's rule that the method must end with a return.
	 */
	public String[] items() {
		switch(this) {
		case usinf: return usinf_items;
		case ustank: return ustank_items;
		case usgun: return usgun_items;

		case gerinf: return gerinf_items;
		case gertank: return gertank_items;
		case gergun: return gergun_items;

		case gbinf: return gbinf_items;
		case gbtank: return gbtank_items;
		case gbgun: return gbgun_items;

		case ruinf: return ruinf_items;
		case rutank: return rutank_items;
		case rugun: return rugun_items;

		case jpinf: return jpinf_items;
		case jptank: return jptank_items;
		case jpgun: return jpgun_items;
		}
		return null;
	}

	/**
	 * Formats the first template with "bottom": for gbtank this gives
	 * mediterranean/u_gbtank_bottom.png.
	 */
	public String getMedalImage() {
		return String.format(items()[0], "bottom");
	}

	private static String [] usinf_items = {
		"base/u_usinf_%s.png"
	};

	private static String [] ustank_items = {
		"base/u_ustank_%s.png"
	};

	private static String [] usgun_items = {
		"base/u_usgun_%s.png"
	};

	private static String [] gerinf_items = {
		"base/u_gerinf_%s.png"
	};

	private static String [] gertank_items = {
		"base/u_gertank_%s.png"
	};

	private static String [] gergun_items = {
		"base/u_gergun_%s.png"
	};

	private static String [] gbinf_items = {
		"mediterranean/u_gbinf_%s.png"
	};

	private static String [] gbtank_items = {
		"mediterranean/u_gbtank_%s.png"
	};

	private static String [] gbgun_items = {
		"mediterranean/u_gbgun_%s.png"
	};

	private static String [] ruinf_items = {
		"eastern/u_ruinf_%s.png"
	};

	private static String [] rutank_items = {
		"eastern/u_rutank_%s.png"
	};

	private static String [] rugun_items = {
		"eastern/u_rugun_%s.png"
	};

	private static String [] jpinf_items = {
		"pacific/u_jpinf_%s.png"
	};

	private static String [] jptank_items = {
		"pacific/u_jptank_%s.png"
	};

	private static String [] jpgun_items = {
		"pacific/u_jpgun_%s.png"
	};

}
