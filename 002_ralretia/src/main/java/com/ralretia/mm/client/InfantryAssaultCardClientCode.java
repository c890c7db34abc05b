/*
 * Client-side handler for a card that lets the current player pick a board section and activate
 * that section's infantry. mousePressed registers a ChooseSectionAction on the view's "board"
 * control, passing this object as the LocationSelector. canSelect decides which coordinates
 * qualify, and select performs the activation through activateSectionByCoord. Every activation
 * change is sent as an MMActivateUnitRequest through fGame, so setup must run before any other
 * method.
 */
package com.ralretia.mm.client;

import com.ralretia.applet.BaseGame;
import com.ralretia.applet.View;
import com.ralretia.mm.MMGameContext;
import com.ralretia.mm.Side;
import com.ralretia.mm.application.MMGame;
import com.ralretia.mm.application.controls.BoardControl;
import com.ralretia.mm.coord.BoardCoord;
import com.ralretia.mm.coord.BoardSection;
import com.ralretia.mm.req.MMActivateUnitRequest;
import com.ralretia.mm.unit.Unit;

import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class InfantryAssaultCardClientCode implements MMCardClientCode,
        BoardControl.LocationSelector {

    private MMGame fGame;
    private boolean fActivated;

    @Override
    public void setup(BaseGame game) {
        // The cast throws ClassCastException if the game passed in is not an MMGame.
        fGame = (MMGame) game;
    }

    @Override
    public boolean keyPressed(View view, KeyEvent event) {
        return false;
    }  

    /**
     * Returns false only when bc lies in more than one section; otherwise it returns true, whether
     * or not any unit was activated.
     */
    private boolean activateSectionByCoord(BoardCoord bc) {
        MMGameContext ctx = fGame.machine().gameContext();
        Side side = ctx.getCurrentSide();
        Set<BoardSection> sections = ctx.getBoard().getSection(bc);

        // Clearing runs before the section check, so even a rejected coordinate leaves no unit
        // activated.
        for (Unit unit: ctx.getBoard().getUnits()) {
            if (unit.activated()) {
                unit.activate(false);
                fGame.send(new MMActivateUnitRequest(unit.getCoord(), false));
            }
        }

        // With two or more sections the choice is ambiguous, so no unit is activated.
        if( sections.size() > 1) {
            //Many section... not good !
            return false;
        }

        fActivated = !fActivated;

        Iterator<BoardSection> iterator = sections.iterator();
        // If bc lies in no section, the set is empty and nothing is activated.
        if( iterator.hasNext()) {
            
            BoardSection boardSection = iterator.next();
            List<Unit> units = ctx.getBoard().getUnitsBySection(boardSection,
                    side);
            for (Unit u : units) {
                // Only the current side's infantry are activated; other units in the section stay
                // inactive.
                if (u.isInfantry()) {
                    u.activate(true);
                    fGame.send(new MMActivateUnitRequest(u.getCoord(), true));
                }
            }
            return true;
        }
        return true;
    }

    @Override
    public boolean mousePressed(View view, MouseEvent e) {
        // Popup triggers, right-button presses and Alt- or Shift-left-clicks are not handled here
        // and return false.
        if(e.isPopupTrigger() ||
                (e.getModifiersEx() & InputEvent.BUTTON3_DOWN_MASK) ==
                    InputEvent.BUTTON3_DOWN_MASK ||
                ((e.getModifiersEx() & InputEvent.BUTTON1_DOWN_MASK) ==
                    InputEvent.BUTTON1_DOWN_MASK &&
                        (e.isAltDown() || e.isShiftDown()) )) {
            return false;
        }

        // A plain left click starts section selection only on this player's turn and in the
        // activate-unit state.
        if( (e.getModifiersEx() & InputEvent.BUTTON1_DOWN_MASK) ==
                             InputEvent.BUTTON1_DOWN_MASK &&
                             fGame.isMyTurn() &&
                             fGame.isActivateUnitState() ) {

            BoardControl boardControl = (BoardControl)view.getControlByName("board");
            // The result of registerMouseAction is returned as this handler's result.
            return view.registerMouseAction(boardControl.new ChooseSectionAction(this), e);
        }
        return false;
    }

    @Override
    public void select(BoardCoord bc) {
        activateSectionByCoord(bc);
    }

    @Override
    public boolean canSelect(BoardCoord bc) {
        // A coordinate qualifies when any of its sections holds current-side infantry; unlike
        // select, several sections are accepted here.
        MMGameContext ctx = fGame.machine().gameContext();
        Side side = ctx.getCurrentSide();
        Set<BoardSection> sections = ctx.getBoard().getSection(bc);

        for(BoardSection boardSection : sections) {
            List<Unit> units = ctx.getBoard().getUnitsBySection(boardSection,
                    side);
            for (Unit u : units) {
                if (u.isInfantry()) {
                    return true;
                }
            }
        }

        return false;
    }
    

}
