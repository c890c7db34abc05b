/*
 * Links a NewLobbyView to lobby controller callbacks: calls are forwarded only when a view is
 * attached, and are otherwise ignored. Chat text and chat errors go to the view's "chat" control,
 * which is fetched after the view finishes initializing and then cached. Unlike MMLobbyController,
 * setView(null) keeps the cached chat control, and so does release. Help, repaint, turn, deck and
 * find-info callbacks are empty.
 */
package com.ralretia.mm.application.views;

import com.ralretia.applet.AbstractController;
import com.ralretia.applet.ChatControl;
import com.ralretia.req.ClientFindInfoRequest;
import com.ralretia.req.ClientPlayerInfoRequest;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public 
class 
NewLobbyController extends AbstractController{
	
	private static final Logger log = LoggerFactory.getLogger(NewLobbyController.class);

	
	public
	NewLobbyController(){
		
	}
	
	/**
	 * Clears only the view. Chat calls still reach fChat if it was cached earlier.
	 */
	public void release(){
		fView = null;
	}
	
    /**
     * Id-based chat. The String overload below takes the same path.
     */
    public void chat( String name, int chatmsg, int wid )
    {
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
     * waitInit blocks until the view's controls exist, so the lookup by name can succeed. After
     * one successful lookup the control is reused. The result is null if there is no view and no
     * cache, or no control named "chat".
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
	 * Hands the alert id and parameters to the attached view.
	 */
	public void alert(int alertid, Object[] params) {
		if (fView != null){
			fView.alert(alertid, params);
		}
	}

	/**
	 * Waits for view initialization before requesting a repaint.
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
	 * Mouse clicks, presses, releases, drags and moves reach the view, while enter and exit do
	 * not. Key presses and typed keys are forwarded, and releases are not.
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
	 * Always returns false.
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
	 * The cache is cleared only for a non-null view. Passing null keeps the old chat control
	 * reachable through getChatControl.
	 */
	public void setView(NewLobbyView view) {
		fView = view;		
		if (view != null){
			fChat = null;
		}
	}
	
	public void stopAnimations() {
		if (fView != null){
			fView.abortAnimation();	
		}
	}
	
	/**
	 * Shares the lazy, init-waiting chat lookup with chat().
	 */
	public 
	void 
	chatError(String helpmsg, Object[] params){
		ChatControl chatControl = getChatControl();
		
		if ( chatControl != null ) {
			chatControl.chatError(helpmsg, params);
		}
	}
	
	
	/**
	 * fChat is looked up lazily from fView.
	 */
	private NewLobbyView	fView;
	private ChatControl	fChat;

}
