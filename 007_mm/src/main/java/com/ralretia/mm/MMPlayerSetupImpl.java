/*
 * Holds an immutable setup for one side, read from the scenario protobuf and written back to it.
 * The stored card count already includes the surprise-effect adjustment, and toPBPlayerSetup
 * reverses that adjustment so the message round-trips unchanged.
 */
package com.ralretia.mm;

import com.ralretia.game.pb.PBMMSed;
import com.ralretia.game.pb.Protobuf;

public class MMPlayerSetupImpl implements MMPlayerSetup {

	private final int fCards;
	private final int fMedals;
	private final boolean fFirst;
	private final Protobuf.ScenarioPosition fPosition;
	private final PBMMSed.SurpriseEffect fSurprise;
	
	private MMPlayerSetupImpl(int nbrCards, final boolean first, final Protobuf.ScenarioPosition position, final int medals, final PBMMSed.SurpriseEffect surprise) {
		fFirst= first;
		fPosition= position;
		fMedals= medals;
		fSurprise= surprise;
		// START_WITH_2_LESS_CARDS_ADD_1_PER_TURN lowers the count, so 6 in the message becomes 4
		// here. No lower bound applies, so 1 becomes -1.
		if (fSurprise == PBMMSed.SurpriseEffect.START_WITH_2_LESS_CARDS_ADD_1_PER_TURN) {
			nbrCards -= 2;
		}
		fCards= nbrCards;
	}

	public static MMPlayerSetup newPlayerSetup(final Protobuf.Scenario.PlayerSetup pbPlayerSetup) {
		// A message without a surprise gives null, which toPBPlayerSetup treats as nothing to
		// write.
		return new MMPlayerSetupImpl(pbPlayerSetup.getNbCards(), pbPlayerSetup.getStarting(),
				pbPlayerSetup.getPosition(), pbPlayerSetup.getMedals(),
				pbPlayerSetup.hasSurprise() ? pbPlayerSetup.getSurprise() : null);
	}
	
	public Protobuf.Scenario.PlayerSetup toPBPlayerSetup(final Side side, final PBMMSed.Nation nation) {
		Protobuf.Scenario.PlayerSetup.Builder playerSetupBuilder= Protobuf.Scenario.PlayerSetup.newBuilder();
		int nbrCards= fCards;
		if (fSurprise != null) {
			if (fSurprise == PBMMSed.SurpriseEffect.START_WITH_2_LESS_CARDS_ADD_1_PER_TURN) {
				nbrCards += 2;
			}
			playerSetupBuilder.setSurprise(fSurprise);
		}
		playerSetupBuilder.setNbCards(nbrCards);
		playerSetupBuilder.setStarting(fFirst);
		playerSetupBuilder.setPosition(fPosition);
		playerSetupBuilder.setMedals(fMedals);
		// The side must be non-null, because toPBSide is called on it.
		playerSetupBuilder.setSide(side.toPBSide());
		playerSetupBuilder.setNation(nation);
		return playerSetupBuilder.build();
	}

	public PBMMSed.SurpriseEffect surpriseEffect() {
		return fSurprise;
	}
	
	public int getCards() {
		return fCards;
	}
	
	public boolean isFirst() {
		return fFirst;
	}
	
	public Protobuf.ScenarioPosition getPosition() {
		return fPosition;
	}
	
	public int getMedals() {
		return fMedals;
	}
}
