package com.ralretia.applet;

/**
 * The controller of a game with no screen (a bot's seat): it shows nothing and answers no.
 */
public class DummyController extends AbstractController {
}
