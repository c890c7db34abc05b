/*
 * Holds the equipment packs each side can buy, loaded from a protobuf message with a base cost.
 * Each pack starts bought exactly when it is compulsory, and setBought leaves compulsory packs
 * unchanged. updatePBChoice and getPBChoice carry bought flags by list position, so both rely on
 * the same pack order per side. getTotalCost adds the bought packs' costs to the base cost, with
 * robot packs optionally free.
 */
package com.ralretia.mm;

import com.ralretia.game.pb.PBMMSed;
import com.ralretia.game.pb.Protobuf;
import com.ralretia.mm.core.IEquipmentPacks;

import java.util.ArrayList;
import java.util.List;

public class EquipmentPacks implements IEquipmentPacks {

	private List<IEquipment> fAxisEquipments;
	private List<IEquipment> fAlliesEquipments;
	private int fBaseCost;

	private EquipmentPacks(PBMMSed.EquipmentPacks pbEquipmentPacks) {
		fBaseCost = pbEquipmentPacks.getBaseCost();
		 fAxisEquipments = newEquipmentList(Side.AXIS, pbEquipmentPacks.getAxisPackList());
		 fAlliesEquipments = newEquipmentList(Side.ALLIES, pbEquipmentPacks.getAlliesPackList());
	}
	public static EquipmentPacks fromPBEquipmentPacks(PBMMSed.EquipmentPacks pbEquipmentPacks) {
		return new EquipmentPacks(pbEquipmentPacks);
	}
	
	/**
	 * Flags are matched to packs by position. Packs beyond the end of the bought list are set to
	 * false, but compulsory packs still stay bought.
	 */
	public void updatePBChoice(Protobuf.EquipmentPackChoice pbChoice) {
		final Side side = Side.fromPBSide(pbChoice.getSide());
		final List<IEquipment> eqipmentList = getEquipment(side);
		final List<Boolean> boughtList = pbChoice.getBoughtList();

		for(int index=0;index<eqipmentList.size();index++) {
			final IEquipment equipment = eqipmentList.get(index);
			if (index < boughtList.size()) {
				equipment.setBought(boughtList.get(index));
			} else {
				equipment.setBought(false);
			}
		}
	}
	
	public Protobuf.EquipmentPackChoice getPBChoice(Side side)  {
		final Protobuf.EquipmentPackChoice.Builder builder =
				Protobuf.EquipmentPackChoice.newBuilder();
		builder.setSide(side.toPBSide());
		
		// Writes one flag per pack in list order, which is the same order updatePBChoice reads
		// them back.
		for(final IEquipment equipment : getEquipment(side)) {
			builder.addBought(equipment.isBought());
		}
		
		return builder.build();
	}

	private List<IEquipment> newEquipmentList(Side side,
			List<PBMMSed.EquipmentPack> packs) {
		final List<IEquipment> result = new ArrayList<IEquipmentPacks.IEquipment>(packs.size()); 
		for(final PBMMSed.EquipmentPack pack : packs) {
			result.add(new EquipmentPack(pack, side));
		}
		return result;
	}
	
	public List<IEquipment> getEquipment(Side side) {
		switch (side) {
		case AXIS:
			return fAxisEquipments;
		case ALLIES:
			return fAlliesEquipments;
		default:
			break;
		}
		
		// Any other side gets a new empty list on each call, so changes made through it are not
		// kept.
		return new ArrayList<IEquipmentPacks.IEquipment>(); 
	}

	private class EquipmentPack implements IEquipment {

		private PBMMSed.EquipmentPack fPBEquipmentPack;
		private boolean fBought;
		private Side fSide;

		private EquipmentPack(PBMMSed.EquipmentPack pbEquipmentPack, Side side) {
			fPBEquipmentPack = pbEquipmentPack;
			// Compulsory packs start bought, and setBought never clears them.
			fBought = pbEquipmentPack.getCompulsory();
			fSide = side;
		}
		
		@Override
		public boolean isBought() {
			return fBought;
		}
		
		@Override
		public String getCaption() {
			return fPBEquipmentPack.getCaption();
		}

		@Override
		public boolean isCompulsory() {
			return fPBEquipmentPack.getCompulsory();
		}

		@Override
		public int getCost() {
			return fPBEquipmentPack.getCost();
		}
		@Override
		public boolean isWeapon() {
			return fPBEquipmentPack.getImage().hasWeapon();
		}
		@Override
		public String getUnitName() {
			// Returns null when the image has no weapon. Otherwise the weapon code is followed by
			// the side code, e.g. WEAPON_ARMOR on AXIS gives "tankger".
			String result = null;
			final PBMMSed.EquipmentImage pbImage = fPBEquipmentPack.getImage();
			if (pbImage.hasWeapon()) {
				result = "";
				switch (pbImage.getWeapon()) {
				case WEAPON_INFANTRY:
					result = "inf";
					break;
				case WEAPON_ARMOR:
					result = "tank";
					break;
				case WEAPON_GUN:
					result = "gun";
					break;
				}
				switch(fSide) {
				case AXIS:
					result += "ger";
					break;
				case ALLIES:
					result += "us";
					break;
				}
			}
			return result;
		}
		@Override
		public String getBadgeName() {
			final PBMMSed.EquipmentImage pbImage = fPBEquipmentPack.getImage();
			return pbImage.getBadge().toString().toLowerCase();
		}
		@Override
		public String getImageName() {
			// Built from optional parts in a fixed order: weapon and side, then badge, card and
			// feature, each after an underscore. A WEAPON_ARMOR pack on AXIS with none of the
			// others gives "equipment_tankger".
			String result = "equipment";
			final PBMMSed.EquipmentImage pbImage = fPBEquipmentPack.getImage();
			if (pbImage.hasWeapon()) {
				result += "_";
				switch (pbImage.getWeapon()) {
				case WEAPON_INFANTRY:
					result += "inf";
					break;
				case WEAPON_ARMOR:
					result += "tank";
					break;
				case WEAPON_GUN:
					result += "gun";
					break;
				}
				switch(fSide) {
				case AXIS:
					result += "ger";
					break;
				case ALLIES:
					result += "us";
					break;
				}
			}
			if (pbImage.hasBadge()) {
				result += "_" + pbImage.getBadge().toString().toLowerCase();
			}
			if (pbImage.hasCard()) {
				result += "_" + pbImage.getCard().toString().toLowerCase();
			}
			if (pbImage.hasFeature()) {
				result += "_" + pbImage.getFeature().name().toLowerCase();
			}
			return result;
		}
		
		@Override
		public void setBought(boolean bought) {
			if (!fPBEquipmentPack.getCompulsory()) {
				fBought = bought;
			}
		}

		/* (non-Javadoc)
		 * @see com.ralretia.mm.core.IEquipmentPacks.IEquipment#isRobot()
		 */
		@Override
		public boolean isRobot() {
			return fPBEquipmentPack.getImage().getFeature() == PBMMSed.FeatureName.ROBOT;
		}
	}


	@Override
	public int getTotalCost(Side side) {
		return getTotalCost(side, false);
	}
	
	@Override
	public int getTotalCost(Side side, boolean isRobot) {
		int total = 0;
		for (IEquipment e: getEquipment(side)) {
			// When isRobot is true, bought robot packs cost nothing. Example: base 10 with bought
			// packs costing 3 and 5, where the 5 is a robot, gives 13.
			total += e.isBought() ? (e.isRobot() && isRobot? 0 : e.getCost()) : 0;
		}
		return total + getBaseCost();
	}
	
	@Override
	public int getBaseCost() {
		return fBaseCost;
	}
}
