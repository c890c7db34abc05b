/*
 * Declares an empty interface, so implementing it only marks a type.
 */
package com.ralretia.mm.application.views;

public interface LobbyView {

}
