/*
 * Connects a lobby view (MMLobbyView) to the controller calls it receives: most calls are
 * forwarded to the view only when one is attached with setView, and are silently dropped
 * otherwise. Chat lines and chat errors go to the view's control named "chat", which is looked up
 * once and cached in fChat. setView clears that cache so the next lookup targets the new view.
 * release detaches the view but keeps the cached chat control. The help, repaint, turn, deck and
 * find-info callbacks are empty here.
 */
package com.ralretia.mm.application.views;

import com.ralretia.applet.AbstractController;
import com.ralretia.applet.ChatControl;
import com.ralretia.req.ClientFindInfoRequest;
import com.ralretia.req.ClientPlayerInfoRequest;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

public class 
MMLobbyController
	extends AbstractController
{
	
	public static final int ALERT_SERVER_ENDED_GAME = 0; 
	
	public 
	MMLobbyController()
	{}
	
	/**
	 * Detaches the view so later forwarded calls become no-ops. fChat is left as is, so chat calls
	 * keep reaching the previously cached control until setView is called again.
	 */
	public void release(){
		fView = null;
	}
	
	/*
	 * Chat management
	 */

	public void chat( String name, int chatmsg, int wid )
    {
		// Message-id form of chat. The string form below follows the same path.
		ChatControl chatControl = getChatControl();
    	
		if ( chatControl != null ) {
			chatControl.chat( name, chatmsg );
			chatControl.repaint();
		}
    }
    
    public void chat( String name, String chatmsg, int wid )
    {
    	ChatControl chatControl = getChatControl();
    	if ( chatControl != null ) {
    		chatControl.chat( name, chatmsg );                
    		chatControl.repaint();
    	}
    }
    
    /**
     * Blocks on waitInit first so the view's controls exist before getControlByName runs. The
     * result is cached in fChat, so only the first successful lookup hits the view. Returns null
     * when no view is attached and nothing is cached, or when the view has no control named
     * "chat".
     */
    private
    ChatControl
    getChatControl()
    {
    	if (fView != null){
    		fView.waitInit();
    	}
    	
    	if (fChat == null && fView != null){
    		fChat = (ChatControl) fView.getControlByName("chat");
    	}
    	return fChat;
    }

	public void help(int helpmsg, Object[] params){
	}
	
	public void help(String helpmsg, Object[] params){
	}
	
	public void batchRepaint(boolean start) {
	}

	public void repaintView() {
	}
	
	/**
	 * Passes the alert id (for example ALERT_SERVER_ENDED_GAME) and its parameters to the attached
	 * view.
	 */
	public void alert(int alertid, Object[] params) {
		if (fView != null){
			fView.alert(alertid, params);
		}
	}

	/**
	 * Blocks until the view has finished initializing before asking for a repaint.
	 */
	public void fireStateChange(){
		if (fView != null){
			System.out.println("fireStateChange");
			fView.waitInit();

			repaintView();
		}
	}
	
	// control events
	
    public void actionPerformed( ActionEvent event )
    { 
    }

	/**
	 * Clicks, presses, releases, drags and moves go to the view, while enter and exit events are
	 * dropped. Keys follow the same pattern: pressed and typed are forwarded, released is dropped.
	 */
	public void mouseClicked(MouseEvent e) {
		if (fView != null){
			fView.mouseClicked(e);
		}
	}

	public void mousePressed(MouseEvent e) {
		if (fView != null){
			fView.mousePressed(e);
		}
	}

	public void mouseReleased(MouseEvent e) {
		if (fView != null){
			fView.mouseReleased(e);
		}
	}

	public void mouseEntered(MouseEvent e) {
	}

	public void mouseExited(MouseEvent e) {
	}	

	public void mouseDragged(MouseEvent e) {
		if (fView != null){
			fView.mouseDragged(e);
		}		
	}

	public void mouseMoved(MouseEvent e) {
		if (fView != null){
			fView.mouseMoved(e);
		}
	}
	
	public void keyPressed(KeyEvent e) {
		if (fView != null){
			fView.keyPressed(e);
		}
	}

	public void keyReleased(KeyEvent e) {
	}
		
	public void keyTyped(KeyEvent e) {
		if (fView != null){
			fView.keyTyped(e);
		}
	}
	   
	public void setLastHand( boolean mustPlay ){
	}
   
	public void setMyTurn(){
	}
	
	public void 
	deckChanged(){
	}
	
	public 
	void 
	reset(){
	}

	public
	void
	setPlayerInfo( ClientPlayerInfoRequest req ){
		if (fView != null){
			fView.setPlayerInfo(req);
		}
	}
	
	public
	void
	setFindInfo( ClientFindInfoRequest req ){
		
	}
	
	public void beep(int playerid) {
		if (fView != null){
			fView.beep(playerid);
		}
	}

	/**
	 * Always answers no, whatever the message.
	 */
	public boolean yesno(int yesnomsg, int ynid) {
		return false;
	}
	
	public void muted(String playername) {
		if (fView != null){
			fView.muted(playername);
		}
	}
	
	/**
	 * Resets fChat even when view is null, so a stale chat control from the previous view is never
	 * reused.
	 */
	public void setView(MMLobbyView view) {
		fView = view;		
		fChat = null;
	}
	
	public void stopAnimations() {
		if (fView != null){
			fView.abortAnimation();	
		}
	}
	
	/**
	 * Uses the same lazy chat lookup as chat(), so it also blocks until the view is initialized.
	 */
	public 
	void 
	chatError(String chatmsg, Object[] params ){
		ChatControl chatControl = getChatControl();
		
		if ( chatControl != null ) {
			chatControl.chatError( chatmsg, params );
		}
	}
	
	private MMLobbyView	fView;
	private boolean fBatchRepaint;
	private ChatControl	fChat;

}
