package com.ralretia.mm.application.views;

import ca.odell.glazedlists.BasicEventList;
import ca.odell.glazedlists.EventList;

import com.ralretia.applet.ButtonControl;
import com.ralretia.applet.ChatContent;
import com.ralretia.applet.ChatControl;
import com.ralretia.applet.View;
import com.ralretia.chat.ChatCommandsProcessor;
import com.ralretia.chat.PrivateMessage;
import com.ralretia.chat.PrivateMessageNotAllowedDuringGames;
import com.ralretia.client.ChatClient;
import com.ralretia.client.UserCompletionListener;
import com.ralretia.game.pb.PBGame;
import com.ralretia.ui.controls.TextFieldControl;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.TextEvent;
import java.awt.event.TextListener;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ChatControlHandler implements ActionListener, TextListener {

    private static final Logger log = LoggerFactory.getLogger(ChatControlHandler.class);

    private View view;  // This class is a helper class for a View, but it's not itself a View
    private ChatClient chat;
    private TextFieldControl fFreeChat; // the chatcontrol of the view
    private ButtonControl fSendButton; // the send button of the view
    private boolean fLoseFocusOnEnter = true;
    private ChatCommandsProcessor fCommandsProcessors = new ChatCommandsProcessor();
    private UserCompletionListener completionListener = new UserCompletionListener();

	// This class is meant to be added as a sub-object of the View class, which has some chat API
	// It is not meant to be a class inheriting from the View class so the View instance needs to be passed as a parameter
    public ChatControlHandler(View view, ChatClient chat) {
    	this.view = view;
    	this.chat = chat;
    }

    /**
     * Only valid after init(). It removes the same three listeners that init() added.
     */
    public void release() {
    	fFreeChat.removeActionListener(this);
    	fFreeChat.removeTextListener(this);
        fFreeChat.removeCompletionListener(completionListener);
    }

    /**
     * Must run before any other method, since fFreeChat and fSendButton are only assigned here.
     * The layout needs controls named "chattext" and "send".
     */
    public void init() {
    	fFreeChat = (TextFieldControl)view.getControlByName("chattext");
    	fFreeChat.addActionListener(this);
    	fFreeChat.addTextListener(this);
        fFreeChat.addCompletionListener(completionListener);
    	view.hasFocus(fFreeChat);
    	fSendButton = (ButtonControl)view.getControlByName("send");
    }
    
    public void actionPerformed(Object e, String action, InputEvent event) {
        // A registered chat command gets the text first. Only text it does not handle is sent as
        // plain chat.
        if (action.equals("chat.send") && canSend()) {
            String text = fFreeChat.getText();
            if (!fCommandsProcessors.handle(text, null)) {
            	chat.chat(text, -1);
            }
            // The field is cleared whether the text went out as chat or as a command.
            fFreeChat.setText("");
            if(isLoseFocusOnEnter()) {
                view.hasFocus(null);
            }
        }
        else if (action.equals("chat.up")) {
            ChatControl chat = (ChatControl)view.getControlByName("chat");
            chat.up();
        }
        else if (action.equals("chat.down")) {
            ChatControl chat = (ChatControl)view.getControlByName("chat");
            chat.down();
        }
    }

    /*
     * Forwards an action from the focused, visible chat field to the view as a "chat.send" action,
     * when there is something to send.
     */
    @Override
	public void actionPerformed(ActionEvent event) {
        if (event != null && event.getSource() == fFreeChat && fFreeChat.isVisible() && canSend() && fFreeChat.hasFocus()) {
            view.actionPerformed(fSendButton, "chat.send", null);
        }
    }
    
    // Enables the send button only while the chat field contains text
    @Override
	public void textValueChanged(TextEvent e) {
        if (fFreeChat.getText().length() > 0) {
            fSendButton.setEnabled(true);
        }
        else {
            fSendButton.setEnabled(false);
        }
    }

    /**
     * Also true when the field is hidden, even if it is empty.
     */
    public boolean canSend() {
        boolean result = false;
        // If the control is visible and there is some text inside it
        if (fFreeChat.isVisible() && fFreeChat.getText() != null && fFreeChat.getText().length() > 0) {
            result = true;
        }
        // Chat field not visible
        else if (!fFreeChat.isVisible()) {
            result = true;
        }
        return result;
    }

	public boolean isLoseFocusOnEnter() {
		return fLoseFocusOnEnter;
	}

	public void setLoseFocusOnEnter(boolean loseFocusOnEnter) {
		this.fLoseFocusOnEnter = loseFocusOnEnter;
	}

	// This is useful in case the chat was not on focus... allowing us to type and "taking" focus
	public void keyPressed(KeyEvent e) {
			char newChar = e.getKeyChar();
			int keyCode = e.getKeyCode();
			// Typing ':', '/' or a letter or digit moves focus to the chat field. Digits typed on
			// the numpad do not.
			if (fFreeChat.isVisible() && !fFreeChat.hasFocus() && (newChar == ':' || newChar == '/' || (Character.isLetterOrDigit(newChar) && !isNumpad(keyCode)))) {
				view.hasFocus(fFreeChat);
			}
	}
	
	private boolean isNumpad(int newKeyCode) {
		return (newKeyCode == KeyEvent.VK_NUMPAD0 || newKeyCode == KeyEvent.VK_NUMPAD1 || newKeyCode == KeyEvent.VK_NUMPAD2 ||
        		newKeyCode == KeyEvent.VK_NUMPAD3 || newKeyCode == KeyEvent.VK_NUMPAD4 || newKeyCode == KeyEvent.VK_NUMPAD5 ||
        		newKeyCode == KeyEvent.VK_NUMPAD6 || newKeyCode == KeyEvent.VK_NUMPAD7 || newKeyCode == KeyEvent.VK_NUMPAD8 ||
        		newKeyCode == KeyEvent.VK_NUMPAD9);
	}

	// Convenience method when using a ChatControlHandler to manage a ChatControl
	public void setContent(ChatContent content) {
        ChatControl chat = (ChatControl)view.getControlByName("chat");
        chat.setContent(content);
	}

    /**
     * Players are used for name completion and as the targets of the "pm" command.
     */
    public void setPlayersList(EventList<PBGame.Client> players) {
        completionListener.setPlayers(players);
        fCommandsProcessors.add("pm", new PrivateMessage(players, chat));
    }

    /**
     * Empties name completion and registers a "pm" handler that refuses private messages.
     */
    public void preventPrivateMessages() {
        completionListener.setPlayers(new BasicEventList<PBGame.Client>());
        fCommandsProcessors.add("pm", new PrivateMessageNotAllowedDuringGames(chat));
    }
}
