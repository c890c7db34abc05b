/*
 * Routes chat lines and chat errors from the game to the "chat" control of a View, repainting the
 * control after each update. The control is looked up by name when the view is set, and looked up
 * again later while it is still null. release drops both references, after which chat calls do
 * nothing. Most other controller callbacks are empty here; alert and stopAnimations pass through
 * to the view.
 */
package com.ralretia.mm.application;

import com.ralretia.applet.AbstractController;
import com.ralretia.applet.ChatControl;
import com.ralretia.applet.View;
import com.ralretia.req.ClientFindInfoRequest;
import com.ralretia.req.ClientPlayerInfoRequest;

public class ChatController extends AbstractController
{
	private View fView;

	private ChatControl fChat;

	public static final int ALERT_SERVER_ENDED_GAME = 0;

	public void release()
	{
		fView = null;
		fChat = null;
	}

	public void setView(View view)
	{
		fView = view;
		if (fView != null) {
			fChat = (ChatControl)fView.getControlByName("chat");
		}
	}

	@Override
	public void batchRepaint(boolean on) {
		
	}

	@Override
	public void beep(int pid)
	{
			
	}

	public void chat(String name, int chatmsg, int wid)
	{
		ChatControl chatControl = getChatControl();
		if ( chatControl != null ) {
			chatControl.chat(name, chatmsg);
			chatControl.repaint();
		}
	}

	public void chat(String name, String chatmsg, int wid)
	{
		ChatControl chatControl = getChatControl();
		if ( chatControl != null ) {
			chatControl.chat(name, chatmsg);
			chatControl.repaint();
		}
	}

	/**
	 * Calls waitInit on the view first, then retries the by-name lookup only while fChat is still
	 * null, so a control missing when setView ran is picked up later. With no view set, it returns
	 * whatever fChat already holds.
	 */
	private ChatControl getChatControl()
	{
		if ( fView != null ) {
			fView.waitInit();
		}
		if ( fChat == null && fView != null ) {
			fChat = (ChatControl)fView.getControlByName("chat");
		}
		return fChat;
	}
	
	@Override
	public void alert(int alertmsg, Object[] array) {
		fView.alert(alertmsg, array);
	}

	@Override
	public void fireStateChange() {
		
	}

	@Override
	public void help(int helpmsg, Object[] args) {
	}

	@Override
	public void help(String helpmsg, Object[] args) {
	}

	@Override
	public void repaintView() {
		
	}

	@Override
	public void reset() {
	}

	@Override
	public void setFindInfo(ClientFindInfoRequest req) {
		
	}

	@Override
	public void setPlayerInfo(ClientPlayerInfoRequest req) {
		
	}

	@Override
	public boolean yesno(int yesnomsg, int ynid) {
		// Returns false for every question without asking the user.
		return false;
	}

	@Override
	public void stopAnimations() {
		if (fView != null) {
			fView.abortAnimation();
		}
	}

	@Override
	public void chatError(String msg, Object[] params) {
		ChatControl chatControl = getChatControl();
		if ( chatControl != null ) {
			chatControl.chatError(msg, params);
			chatControl.repaint();
		}
	}
}
