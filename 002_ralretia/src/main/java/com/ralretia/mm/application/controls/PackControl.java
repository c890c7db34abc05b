/*
 * Shows one side's equipment packs as columns, each a quarter of the zone width less XOFFSET, with
 * an optional background panel behind bought or compulsory items. setPacks supplies the packs and
 * the side, and both setPacks and setBounds recompute the column width. When the control is
 * enabled and can_select is "true", a mouse press hands control to a MultiSelectionMouseAction.
 * The Selectable methods map a column index to an equipment item: select and deselect set its
 * bought flag, and fire tells the item listeners. In robot mode, robot equipment is hidden and
 * every shown item counts as bought.
 */
package com.ralretia.mm.application.controls;

import com.ralretia.applet.Control;
import com.ralretia.applet.GraphicUtilities;
import com.ralretia.applet.MultiSelectionMouseAction;
import com.ralretia.applet.PanelHelper;
import com.ralretia.applet.Selectable;
import com.ralretia.applet.View;
import com.ralretia.gamelib.GraphicContext;
import com.ralretia.gamelib.Pixmap;
import com.ralretia.mm.Side;
import com.ralretia.mm.application.views.MMView;
import com.ralretia.mm.core.IEquipmentPacks;
import com.ralretia.mm.core.IEquipmentPacks.IEquipment;
import com.ralretia.util.UIProperties;

import java.awt.Color;
import java.awt.ItemSelectable;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

public class PackControl extends Control implements Selectable,
		ItemSelectable {
	private Side side;
	private IEquipmentPacks packs;
	private Color foreground;
	private Color unselectedForeground;
	private MMView view;
	private List<ItemListener> listeners = new ArrayList<ItemListener>();
	private PanelHelper backpanel;
	private PanelHelper compulsoryBackpanel;
	private boolean robot; // solo game mode
	private int packsWidth;
	
	/**
	 * Columns per row width. A 400-pixel zone gives 400/4 - 6 = 94 pixels per column.
	 */
	private final static int MAX_EQUIPMENT = 4;
	private final static int XOFFSET = 6;
	private final static int YOFFSET = 4;
	private boolean displayCompulsory;
	private boolean selectBought;
	private boolean canSelect;

	public PackControl(View father, String name, UIProperties ui,
			UIProperties text) {
		super(father, name, ui, text);

		side = Side.valueOf(ui.getPropertyOrDefault("side", name, "pack"));
		foreground = GraphicUtilities.getColor(ui.getPropertyOrDefault("color", name, "pack"));
		unselectedForeground = GraphicUtilities.getColor(ui.getPropertyOrDefault("unselectedcolor", name, "pack"));
		view = (MMView) father;

		// Each flag is true only when its property equals exactly "true"; a missing property
		// leaves it false.
		displayCompulsory = ui.getPropertyOrDefault("display_compulsory", name, "pack") != null && ui.getPropertyOrDefault("display_compulsory", name, "pack")
		.equals("true");
		selectBought = ui.getPropertyOrDefault("select_bought", name, "pack") != null && ui.getPropertyOrDefault("select_bought", name, "pack").equals("true");
		canSelect = ui.getPropertyOrDefault("can_select", name, "pack") != null && ui.getPropertyOrDefault("can_select", name, "pack")
        .equals("true");
		
		// Without a "<name>.back" property there is no panel, and paintSelection draws nothing for
		// bought items.
		if (ui.getProperty(name + ".back") != null) {
			backpanel = new PanelHelper(father, ui, name, this);
		}
		
		if (ui.getProperty(name + "_compulsory.back") != null) {
			compulsoryBackpanel = new PanelHelper(father, ui, name + "_compulsory", this);
		}
	}

	@Override
	public String getType() {
		return "pack";
	}

	public boolean mousePressed(MouseEvent e) {
		// The action is registered only when the control is enabled and selection is allowed.
		return isEnabled() && canSelect && view.registerMouseAction(new MultiSelectionMouseAction(this), e);
	}

	public void release() {
	}

	@Override
	public void paint(GraphicContext g) {
		if (fVisible && packs != null) {
			Color old = g.getColor();
			List<IEquipment> equipments = packs.getEquipment(side);
			// An empty list shows the italic "no-equipment" text across the whole zone.
			if(equipments.size() > 0) {
				int x = fZone.x + XOFFSET;
				for (IEquipment equipment : equipments) {
					if (robot && equipment.isRobot()) {
						continue;
					}

					String text = fStrings.getString(equipment.getCaption());
					if (text == null) {
						text = equipment.getCaption();
					}
					String img = equipment.getImageName();

					boolean bought = robot || equipment.isBought();
					// The panel reaches XOFFSET left of the column and YOFFSET above the zone. The
					// compulsory panel is used only when display_compulsory is on.
					if (bought || equipment.isCompulsory()) {
						paintSelection(g, x - XOFFSET,
								fZone.y - YOFFSET, packsWidth + XOFFSET,
								fZone.height + YOFFSET, displayCompulsory && equipment.isCompulsory() ? compulsoryBackpanel : backpanel);
					}
					g.setColor(bought ? foreground : unselectedForeground);
					Rectangle costCell = new Rectangle(x, fZone.y, packsWidth, 20);
					Rectangle imgCell = new Rectangle(x, fZone.y, packsWidth, fZone.height);
					int cost = equipment.getCost();
					// The cost appears in a 20-pixel strip at the column top, only for compulsory
					// items with display enabled.
					if (displayCompulsory && equipment.isCompulsory()) {
						GraphicUtilities.drawCenteredWordWrappedText(g, costCell,
								Integer.toString(cost), fView.getStandardFont());
					}
					// Weapons use the unit's image and draw a badge image on top of it.
					if (equipment.isWeapon()) {
						img = equipment.getUnitName();
					}

					int h = GraphicUtilities.textHeight(g, packsWidth - 2, text,
							fView.getStandardFont());
					Pixmap pix = view.getImage("img/equipment/" + img + ".png");
					// Without a picture, the title sits h+4 pixels above the zone bottom.
					Point p = new Point(x, fZone.y + fZone.height - h - 4);
					if (pix != null) {
						p = GraphicUtilities.center(pix, imgCell);
						g.drawImage(pix, p.x, p.y, null);
						if (equipment.isWeapon()) {
							pix = view.getImage("img/equipment/"
									+ equipment.getBadgeName() + ".png");
							g.drawImage(pix, p.x, p.y, null);
						}
						// The title goes below the picture, shifted by the height of the last
						// image drawn, and is clamped to end YOFFSET above the bottom. Example:
						// zone y 0, height 120, h 30 and picture end 100 give 130 > 116, so y
						// becomes 86.
						p.x = x;
						p.y += pix.getHeight();
						if(p.y + h > fZone.y + fZone.height - YOFFSET) {
							p.y = fZone.y + fZone.height - h - YOFFSET;
						}
					}
					Rectangle titleCell = new Rectangle(p.x, p.y, packsWidth - 2, h);
					GraphicUtilities.drawCenteredWordWrappedText(g, titleCell, text,
							fView.getStandardFont());
					// Robot items are skipped by continue before this line, so they take no
					// column.
					x += packsWidth;
				}
				g.setColor(old);
			} else {
				g.setColor(foreground);
				GraphicUtilities.drawCellText(g, fZone, 
						fStrings.getString("no-equipment"), fView.getItalicFont(), 1);
				g.setColor(old);
			}
		}
	}

	private void paintSelection(GraphicContext g, int x, int y, int w, int h,
			PanelHelper panelHelper) {
		if (panelHelper != null) {
			panelHelper.paint(g, new Rectangle(x, y, w, h));
		}
	}

	public void setPacks(IEquipmentPacks packs, Side side) {
		this.packs = packs;
		this.side = side;
		computePackWidth();
	}

	public boolean canSelect(int index) {
		// Returns false for every index, whatever the can_select property says.
		return false;
	}
	
	/**
	 * The event id is the index and the item is the equipment. The state is SELECTED when the item
	 * is bought.
	 */
	public void fire(int index) {
		List<IEquipment> equipments = packs.getEquipment(side);
		ItemEvent e = new ItemEvent(this, index,
				equipments.get(index), equipments.get(index).isBought() ? ItemEvent.SELECTED : ItemEvent.DESELECTED);
		for (ItemListener l : listeners) {
			l.itemStateChanged(e);
		}
	}

	/**
	 * Columns are tested from fZone.x, packsWidth apart. Example: zone x 0, width 94 and point x
	 * 200 give index 2; a point outside every column gives -1.
	 */
	public int hit(Point p) {
		List<IEquipment> equipments = packs.getEquipment(side);
		if(equipments.size() == 0)
			return -1;
		Rectangle r = new Rectangle(fZone.x, fZone.y, packsWidth, fZone.height);
		int i = 0;
		for (IEquipment equipment : equipments) {
			if (r.contains(p)) {
				return i;
			}
			r.x += packsWidth;
			++i;
		}
		return -1;
	}

	/**
	 * Out-of-range indices are ignored.
	 */
	public void select(int index) {
		List<IEquipment> equipments = packs.getEquipment(side);
		if(index >= 0 && index <equipments.size()) {
			equipments.get(index).setBought(true);
		}		
	}

	public void deselect(int index) {
		List<IEquipment> equipments = packs.getEquipment(side);
		if(index >= 0 && index <equipments.size()) {
			equipments.get(index).setBought(false);
		}
	}

	public void addItemListener(ItemListener l) {
		listeners.add(l);
		
	}

	public Object[] getSelectedObjects() {
		return null;
	}

	public void removeItemListener(ItemListener l) {
		listeners.remove(l);
	}

	public boolean isSelected(int index) {
		List<IEquipment> equipments = packs.getEquipment(side);
		if(index >= 0 && index<equipments.size()) {
			return equipments.get(index).isBought();
		}
		return false;
	}
	
	public void setRobot(boolean soloGame) {
		robot = soloGame;
	}

	@Override
	public void setBounds(int x, int y, int w, int h) {
		super.setBounds(x, y, w, h);
		computePackWidth();
	}

	/**
	 * Integer division; a zone narrower than 24 pixels gives a zero or negative width.
	 */
	private void computePackWidth() {
		packsWidth = fZone.width / MAX_EQUIPMENT - XOFFSET;
	}
}
