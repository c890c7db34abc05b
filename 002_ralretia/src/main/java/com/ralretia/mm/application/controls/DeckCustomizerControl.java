/*
 * Lets the user set a count for each card, from the first `CardName` through `ambush`, excluding
 * the back. Each card has a `SpinnerControl` ranging from 0 to 10. Rows scroll vertically through
 * a lazily created scrollbar pinned to the control's right edge; its value becomes `top`, which
 * offsets both painting and hit testing. Any spinner change notifies the registered
 * `ChangeListener`s. `setDeckFormat` loads counts silently, while `getDeckFormat` reads every kept
 * card back into a `DeckFormat`.
 */
package com.ralretia.mm.application.controls;

import com.ralretia.applet.Control;
import com.ralretia.applet.GraphicUtilities;
import com.ralretia.applet.View;
import com.ralretia.game.pb.PBMMSed;
import com.ralretia.gamelib.GraphicContext;
import com.ralretia.mm.cards.CardName;
import com.ralretia.ui.controls.ScrollbarControl;
import com.ralretia.ui.controls.SpinnerControl;
import com.ralretia.util.UIProperties;

import java.awt.Color;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.util.EnumMap;

import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.EventListenerList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DeckCustomizerControl extends Control implements ChangeListener {

	private static final Logger log = LoggerFactory.getLogger(DeckCustomizerControl.class);
	private int cellHeight = 16;
	private static final int SPINNER_WIDTH = 80;
	private static final int OFFSET = 4;
	private UIProperties text;
	private UIProperties ui;
	private ScrollbarControl verticalScroll;
	private int top;
	private Rectangle contentRect = new Rectangle();
	private EnumMap<CardName, SpinnerControl> spinners = new EnumMap<CardName, SpinnerControl>(CardName.class);
	private EnumMap<CardName, SpinnerNumberModel> models = new EnumMap<CardName, SpinnerNumberModel>(CardName.class);
	private EventListenerList listeners = new EventListenerList();
	/**
	 * Alternating row background colours; the constructor replaces them from the `colorA`/`colorB`
	 * properties when those are set.
	 */
	private Color[] colors = { Color.darkGray, Color.gray }; 
	public DeckCustomizerControl(View father, String name, UIProperties ui, UIProperties text) {
		super(father, name, ui, text);
		this.ui = ui;
		this.text = text;

        // This is the first call to `getVerticalScrollbar`, so the scrollbar is created and
        // registered with the view here; each scroll updates `top`.
        getVerticalScrollbar().addAdjustmentListener(new AdjustmentListener() {

            public void adjustmentValueChanged(AdjustmentEvent e) {
                setTop(getVerticalScrollbar().getValue());
            }
        });
        cellHeight = Integer.parseInt(ui.getPropertyOrDefault("cell.height", name, getType()));
        // The content height counts one row per ordinal up to `ambush`. Example: an ordinal of 9
        // with a 16-pixel cell gives 160.
        contentRect.height = (CardName.ambush.ordinal() + 1 ) * cellHeight; 

        for (CardName c : CardName.values()) {
        	if (keepCard(c)) {
                spinners.put(c, new SpinnerControl(father, c.name(), ui, text));
                // Each count starts at 1, with a minimum of 0, a maximum of 10 and a step of 1;
                // this control listens to every model.
                models.put(c, new SpinnerNumberModel(1, 0, 10, 1));
                models.get(c).addChangeListener(this);
                spinners.get(c).setModel(models.get(c));
                spinners.get(c).setParent(this);
        	}
        }
        
        colors[0] = ui.getPropertyOrDefault("colorA", name, getType()) != null ? 
        		GraphicUtilities.getColor(ui.getPropertyOrDefault("colorA", name, getType())) : Color.darkGray;
        colors[1] = ui.getPropertyOrDefault("colorB", name, getType()) != null ? 
        		GraphicUtilities.getColor(ui.getPropertyOrDefault("colorB", name, getType())) : Color.gray;            
        // The scroll range set here is refreshed by `updateScroll` once `setBounds` gives the
        // control its real size.
        getVerticalScrollbar().setValues(getTop(), fZone.height, 0, getContentHeight());
	}

	private boolean keepCard(CardName c) {
		return ((c != CardName.back) && (c.ordinal() <= CardName.ambush.ordinal()));
	}

	@Override
	public String getType() {
		return "deck-customizer";
	}

	public boolean mousePressed(MouseEvent e) {
		boolean result = false;
		// Converts the event to content coordinates, matching the spinner bounds. Example: zone at
		// (100,50), top 30, click at (150,70) becomes (50,50). The translated event is passed on
		// as is.
		e.translatePoint(-fZone.x, -fZone.y + getTop());
		SpinnerControl c = hit(e.getPoint());
		if(c!=null) {
			result = c.mousePressed(e);
		}
		return result;
	}

	private SpinnerControl hit(Point e) {
		for(SpinnerControl c : spinners.values()) {
			if((c.getBounds().contains(e))) 
				return c;		 
		}
		return null;
	}

	public void release() {
	}

    private int getContentHeight() {
        return contentRect.height;
    }

    private int getTop() {
        return top;
    }
    
    protected void setTop(int value) {
        top = value;
    }
    
	public boolean mouseWheelMoved(MouseWheelEvent e) {
		return getVerticalScrollbar().mouseWheelMoved(e);
	}
	
	/**
	 * Creates the scrollbar once, adds it to the view, and constrains it to this control's right
	 * edge, top and bottom.
	 */
	private ScrollbarControl getVerticalScrollbar() {
		if(verticalScroll==null) {
			verticalScroll = new ScrollbarControl(fView, getName()+".vertical.scroll", ui, text);
			verticalScroll.setMaximum(0);
			verticalScroll.setVisibleAmount(0);
			verticalScroll.setUnitIncrement(10);
			verticalScroll.setOrientation(0);
			fView.addControl(verticalScroll);						
			fView.addControlConstraint(verticalScroll, "left",  "right,0," + getName());
			fView.addControlConstraint(verticalScroll, "top",  "top,0," + getName());
			fView.addControlConstraint(verticalScroll, "bottom",  "bottom,0," + getName());
		}
		return verticalScroll;
	}
	public void updateScroll() {
		// The maximum leaves 10 pixels of scroll room beyond the content.
		getVerticalScrollbar().setValues(getTop(), fZone.height, 0, getContentHeight()+10); 

	}
	/**
	 * Spinners form a right-aligned column 80 pixels wide, starting 4 pixels down, one cell per
	 * kept card in enum order. Their coordinates are relative to the control, which matches the
	 * child context used in `paint`.
	 */
	public void setBounds(int x,int y,int w,int h ) {
		super.setBounds(x, y, w, h);
		int yy = OFFSET;
        for (CardName c : CardName.values()) {
        	if (keepCard(c)) {
        		spinners.get(c).setBounds(w-SPINNER_WIDTH, yy, SPINNER_WIDTH, cellHeight);
        		yy+=cellHeight;
        	}
        }    
		updateScroll();
	}

	public void setVisible(boolean visible) {
		super.setVisible(visible);
		getVerticalScrollbar().setVisible(visible);
	}

    @Override
    public void paint(GraphicContext g) {
        if (fVisible) {
            // The child context puts the origin at the zone's corner, so `paintComponent` and the
            // spinners draw in local coordinates.
            GraphicContext gg = g.create(fZone.x, fZone.y, fZone.width, fZone
                    .height);
            try {
                paintComponent(gg);
            } finally {
                gg.dispose();
            }
        }
    }

    /**
     * Paints the card rows with their spinners.
     * 
     * @param g an instance of {@link GraphicContext}
     */
    public void paintComponent(GraphicContext g) {
        Rectangle r = new Rectangle();
        r.width = fZone.width;
        r.height = fZone.height;
        // `r.y` starts one cell down because `drawString` uses the baseline. The fill at `r.y -
        // cellHeight + OFFSET` then lines up with the spinner placed at OFFSET plus the row times
        // `cellHeight` (row 0: both at 4).
        r.y = cellHeight;
        // Start painting the content
        g.translate(0, -getTop());

        int line=0;
        for (CardName c : CardName.values()) {
        	// Cards without a label string get no painted row and do not advance the colour
        	// alternation.
        	if (keepCard(c) &&
        		fStrings.getString(c.name()) != null) {        		
        		Color old = g.getColor();
        		g.setColor(colors[line%2]);
        		g.fillRect(r.x, r.y-cellHeight + OFFSET, r.width, cellHeight);        		
        		g.setColor(old);
        		g.drawString(fStrings.getString(c.name()), r.x, r.y);
        		spinners.get(c).paint(g);
        		r.y += cellHeight;
        		line++;
        	}
        }     
        // Undoes the scroll translation applied above.
        g.translate(0, getTop());

    }
    
    public void setDeckFormat(PBMMSed.DeckFormat format) {
    	for(PBMMSed.DeckFormat.Card c : format.getDeckList()) {
    		// Entries for cards with no model are ignored. The listener is detached around
    		// `setValue` so that loading a format does not fire change listeners.
    		SpinnerNumberModel model = models.get(CardName.fromPBCardName(c.getCardName()));
    		if(model!=null) {
    			model.removeChangeListener(this);
    			model.setValue(c.getCount());
    			model.addChangeListener(this);
    		}
    	}
    }
    
    public PBMMSed.DeckFormat getDeckFormat() {
    	PBMMSed.DeckFormat.Builder builder = PBMMSed.DeckFormat.newBuilder();
    	
    	for(CardName c : CardName.values()) {
    		if (keepCard(c)) {
            	// Every kept card is written in enum order with its current spinner count.
            	builder.addDeck(PBMMSed.DeckFormat.Card.newBuilder().setCardName(c.toPBCardName()).setCount(models.get(c).getNumber().intValue())); 
    		}
    	}
    	return builder.build();
    }

	public void stateChanged(ChangeEvent event) {
		fireChangeListener();
	}


	public Point getViewPosition() {
	    return new Point(0, getTop());
	}
	
	public void  addChangeListener(ChangeListener l) {
		listeners.add(ChangeListener.class, l);
	}

	public void removeChangeListener(ChangeListener l) {
		listeners.remove(ChangeListener.class, l);
	}
	
	private void fireChangeListener() {
		ChangeEvent e = new ChangeEvent(this);
		// `getListeners` returns an array, so listeners may add or remove themselves during
		// notification.
		for(ChangeListener l : listeners.getListeners(ChangeListener.class)) {
			l.stateChanged(e);
		}
	}

	/**
	 * Enabling or disabling the control applies the same state to every spinner.
	 */
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		for(SpinnerControl c : spinners.values()) {
			c.setEnabled(enabled);
		}    	
	}


}
