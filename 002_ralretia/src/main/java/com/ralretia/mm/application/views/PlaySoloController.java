/*
 * Relays chat, alert and input events from the game client to the solo-play view bound through
 * setView, and leaves most game callbacks empty. Each forwarding method first checks for a bound
 * view, so calls made before setView or after release do nothing. Chat calls reach the view's
 * "chat" control, which is looked up once after the view finishes initialising and cached until a
 * new view is set.
 */
package com.ralretia.mm.application.views;

import com.ralretia.applet.AbstractController;
import com.ralretia.applet.ChatControl;
import com.ralretia.req.ClientFindInfoRequest;
import com.ralretia.req.ClientPlayerInfoRequest;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

public class PlaySoloController extends AbstractController {
	/**
	 * Alert code for when the server ended the game; no shown method reads it.
	 */
	public static final int ALERT_SERVER_ENDED_GAME = 0;
	
	/**
	 * The view that receives forwarded events; null before setView and after release.
	 */
	private PlaySoloView fView;
    /**
     * Chat control cached from the bound view; setView resets it to null so the next lookup uses
     * the new view.
     */
    private ChatControl fChat;
    
	/**
	 * Drops the view so later forwarded calls are skipped.
	 */
	public void release() {
		fView = null;
	}
	
    /**
     * The integer message form passes through to the control's int overload; wid is ignored.
     */
    public void chat(String name, int chatmsg, int wid)  {
        // Null until a view is bound, in which case the message is dropped.
        ChatControl chat = getChatControl();
        if (chat != null) {
	        chat.chat(name, chatmsg);
	        chat.repaint();
        }
    }


    public void chat(String name, String chatmsg, int wid)  {
        ChatControl chat = getChatControl();
        if (chat != null) {
	        chat.chat(name, chatmsg);
	        chat.repaint();
        }
    }
    
    /**
     * Blocks in waitInit so the lookup runs only once the view has built its controls; otherwise
     * "chat" could be absent and a null would be cached.
     */
    private ChatControl getChatControl() {
		if (fView != null) {
			fView.waitInit();
		}
		if ((fChat == null) && (fView != null)) {
			fChat = (ChatControl) fView.getControlByName("chat");
		}
		return fChat;
    }


    public void help(int helpmsg, Object args[]) {
    }
    
    public void help(String helpmsg, Object[] args) {
    }
    
    public void batchRepaint(boolean b) {
    }
    
    public void repaintView() {
    }
    
    public void alert(int alertmsg, Object[] args) {
		if (fView != null) {
    		fView.alert(alertmsg, args);
    	}
    }

    /**
     * Waits for view initialisation before repainting; repaintView is empty, so only the log line
     * and the wait have an effect.
     */
    public void fireStateChange() {
		if (fView != null) {
			System.out.println("fireStateChange");
			fView.waitInit();
	    	repaintView();
		}
   }
    

    public void actionPerformed(ActionEvent ae) {
    }


    public void mouseClicked(MouseEvent me) {
		if (fView != null) {
			fView.mouseClicked(me);
		}
    }
    public void mousePressed(MouseEvent me) {
		if (fView != null) {
			fView.mousePressed(me);
		}
    }
    public void mouseReleased(MouseEvent me) {
		if (fView != null) {
			fView.mouseReleased(me);
		}
    }
    public void mouseEntered(MouseEvent me) {
    }
    public void mouseExited(MouseEvent me) {
    }
    public void mouseDragged(MouseEvent me) {
		if (fView != null) {
			fView.mouseDragged(me);
		}
    }
    public void mouseMoved(MouseEvent me) {
		if (fView != null) {
			fView.mouseMoved(me);
		}
    }
    public void keyPressed(KeyEvent ke) {
		if (fView != null) {
			fView.keyPressed(ke);
		}
    }
    public void keyReleased(KeyEvent ke) {
    }
    public void keyTyped(KeyEvent ke) {
		if (fView != null) {
			fView.keyTyped(ke);
		}
    }


	public void setLastHand(boolean b) {
	}
	public void setMyTurn() {
    }
	public void deckChanged() {
    }
	public void reset() {
    }

	public void setPlayerInfo(ClientPlayerInfoRequest profileInfo) {
    }
    
    public void setFindInfo(ClientFindInfoRequest findInfo) {
    }
    
    public void beep(int playerid) {
    }

    /**
     * Always answers no without asking the user.
     */
    public boolean yesno(int yesnomsg, int ynid) {
    	return false;
    }
    
    public void muted(String playername) {
    }
    
	/**
	 * Binds the view and clears the cached chat control, which may belong to a previous view.
	 */
	public void setView(PlaySoloView view) {
		fView = view;
		fChat = null;
	}
	
	public void stopAnimations() {
		if (fView != null) {
			fView.abortAnimation();
		}
	}

	
    /**
     * Unlike the chat methods, this does not repaint the control afterwards.
     */
    public void chatError(String chatmsg, Object[] args)  {
        ChatControl chat = getChatControl();
        if (chat != null) {
	        chat.chatError(chatmsg, args);
        }
    }

}
