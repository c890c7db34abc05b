/*
 * Handler contract for one chat command: gets the full text and a ChatContext.
 */
package com.ralretia.chat;

public interface CommandProcessor {

	boolean process(String command, ChatContext context);

}
