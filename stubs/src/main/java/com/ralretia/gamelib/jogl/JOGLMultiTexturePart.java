package com.ralretia.gamelib.jogl;

import com.ralretia.gamelib.Pixmap;

import java.util.Arrays;
import java.util.List;

/**
 * Stands in for the OpenGL renderer's multitexturing: one texture unit of a quad drawn by
 * JOGLGraphicContext.painMT, that is a texture, the texture coordinates of the quad's corners
 * (u0, v0 at the top left, u1, v1 at the bottom right, repeated outside 0..1) and the texture
 * environment pairs (name, value) of the unit.
 */
public class JOGLMultiTexturePart {

	private final Pixmap fTexture;
	private final float[] fCoords;
	private final int[][] fEnvs;

	public JOGLMultiTexturePart(Pixmap texture, float[] coords, int[][] envs) {
		fTexture = texture;
		fCoords = coords;
		fEnvs = envs;
	}

	public Pixmap getTexture() {
		return fTexture;
	}

	public float[] getCoords() {
		return fCoords;
	}

	public int[][] getEnvs() {
		return fEnvs;
	}

	public static List<JOGLMultiTexturePart> multitexture(JOGLMultiTexturePart... parts) {
		return Arrays.asList(parts);
	}

	public static JOGLMultiTexturePart texture(Pixmap texture, float[] coords, int[][] envs) {
		return new JOGLMultiTexturePart(texture, coords, envs);
	}

	public static float[] coords(float u0, float v0, float u1, float v1) {
		return new float[] { u0, v0, u1, v1 };
	}

	public static int[][] envs(int[]... envs) {
		return envs;
	}

	public static int[] env(int name, int value) {
		return new int[] { name, value };
	}
}
