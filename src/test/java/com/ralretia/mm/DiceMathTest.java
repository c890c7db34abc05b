package com.ralretia.mm;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Arrays;

import org.junit.jupiter.api.Test;

public class DiceMathTest {

	@Test
	public void hitOddsFollowTheHittingSides() {
		// at least one hit with three dice hitting on two faces: 1 - (4/6)^3
		assertEquals(19. / 27., DiceMath.getKillOdds(2, 3, 1), 1e-9);
		// exactly one hit with two dice hitting on three faces
		assertEquals(0.5, DiceMath.getDamageOdds(3, 2, 1), 1e-9);
		assertEquals(1., DiceMath.getKillOdds(6, 2, 2), 1e-9);
		assertEquals(0., DiceMath.getKillOdds(0, 4, 1), 1e-9);
		// one die on one face and one die on two faces, at least one hit: 1 - 5/6 * 4/6
		assertEquals(1. - 20. / 36., DiceMath.getComplexKillOdds(Arrays.asList(0, 1, 1), 1), 1e-9);
	}

	@Test
	public void throwOddsSumToOne() {
		double sum = 0;
		for (DiceMath.DiceThrowOdd odd : DiceMath.getDiceThrowOdds(3, 1, 2)) {
			sum += odd.fOdds;
			if (odd.fNbrC == 3) assertEquals(1. / 27., odd.fOdds, 1e-9);
		}
		assertEquals(1., sum, 1e-9);
	}
}
