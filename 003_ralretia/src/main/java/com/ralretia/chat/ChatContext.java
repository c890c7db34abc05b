/*
 * Marker type with no members, handed to each CommandProcessor call.
 */
package com.ralretia.chat;

public interface ChatContext {

}
