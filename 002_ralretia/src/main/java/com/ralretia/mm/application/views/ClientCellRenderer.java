package com.ralretia.mm.application.views;

import com.ralretia.applet.Control;
import com.ralretia.client.LobbyClient;
import com.ralretia.game.pb.PBGame;
import com.ralretia.gamelib.GraphicContext;
import com.ralretia.ui.controls.EventListModel;
import com.ralretia.ui.renderers.DefaultCellRenderer;

import java.awt.Color;
import java.awt.Rectangle;

/**
 * ClientCellRenderer display a karma category or a client. The color turns to
 * red if the client is ignore, or to blue if it is a buddy.
 * 
 */
public class ClientCellRenderer extends DefaultCellRenderer {

	private String fLurking;
    private LobbyClient fClient;
	private static Color fBuddyColor = new Color(0, 22, 255);

    /**
     * Create the renderer
     * @param parent parent control
     * @param client lobby client used to look up ignored players and buddies
     * @param lurking text appended to the name of a lurking client
     */
    public ClientCellRenderer(Control parent, LobbyClient client, String lurking) {
        super(parent);
        fClient = client;
        fLurking = lurking;
    }

    @Override
    public void render(GraphicContext g, Object list, Object cell, int row, int column, boolean selected, Rectangle bounds, EventListModel.Orientation orientation) {
    	String value = null;
    	if (cell instanceof PBGame.Client) {
    		PBGame.Client c = ((PBGame.Client) cell); 
    		// The lurking text is appended directly to the player name, with no separator added.
    		value = c.getPlayer().getName()+(c.getIsLurking() ? fLurking : "");
    		// Ignore is checked before buddy, so a player who is both is drawn in red.
    		if (fClient.ignoreExists(c.getId())) {
    			setForeground(Color.red);
                setSelectionForeground(Color.red);
    		}
    		else if ( fClient.buddyExists(c.getId())) {
    			setForeground(fBuddyColor);
                setSelectionForeground(fBuddyColor);
    		}
    		else {
    			setForeground(Color.white);
                setSelectionForeground(Color.white);
    		}
    	} 
    	else if (cell instanceof Integer) {
    		setForeground(MMLobbyView.getKarmaColor((Integer)cell));
            setSelectionForeground(MMLobbyView.getKarmaColor((Integer)cell));
	        value = MMLobbyView.getKarmaString(MMLobbyView.findKarmaCategory((Integer)cell));
    	}
    	else if (cell instanceof String) {
    		value = (String) cell;
    	}
    	// Cells of any other type are rendered with a null value.
    	super.render(g, list, value, row, column, selected, bounds, orientation);
    }
}
