/*
 * Two sides, each the opponent of the other, mapped to the protobuf Side enum by constant name in
 * both directions; a name missing on either side makes valueOf throw.
 */
package com.ralretia.mm;

import com.ralretia.game.pb.PBMMSed;

public enum Side {
		AXIS,
		ALLIES;
		public Side opponent() {
			switch(this) {
			case AXIS:
				return ALLIES;
			case ALLIES:
				return AXIS;
			}
            return null;
		}
        
        public static Side fromPBSide(PBMMSed.Side pbSide) {
            return valueOf(pbSide.name());
        }
        
        public PBMMSed.Side toPBSide() {
            return PBMMSed.Side.valueOf(name());
        }
	}
