/*
 * Implements both MMClientCard and MMServerCard by passing every call and its arguments unchanged
 * to one MMClientServerCard held in fDelegate, returning its result. Nothing here assigns
 * fDelegate, so a subclass has to set it before any method is called; until then every call throws
 * NullPointerException. Queries such as canActivate and getClientCode, and action methods such as
 * actionPlayCard and actionEndTurn, all reach the same delegate object and whatever state it
 * keeps.
 */
package com.ralretia.mm.cards;

import com.ralretia.game.Broadcaster;
import com.ralretia.mm.CardClientCode;
import com.ralretia.mm.MMGameContext;
import com.ralretia.mm.MMRulesEngine;
import com.ralretia.mm.coord.BoardCoord;
import com.ralretia.mm.core.CoreRules;
import com.ralretia.mm.unit.Unit;
import com.ralretia.req.GameRequest;

import java.util.Collection;
import java.util.Random;

public abstract class AbstractDelegateCard implements MMClientCard, MMServerCard {

	/**
	 * Protected so that subclasses can assign it, and it is the single object behind both
	 * interfaces.
	 */
	protected MMClientServerCard fDelegate;

	public boolean activateOpponent(MMGameContext gameContext) {
		return fDelegate.activateOpponent(gameContext);
	}

	public boolean canActivate(MMGameContext gameContext, BoardCoord pos) {
		return fDelegate.canActivate(gameContext, pos);
	}

	public boolean canDeactivate(MMGameContext gameContext, BoardCoord pos) {
		return fDelegate.canDeactivate(gameContext, pos);
	}

	public Collection<BoardCoord> activationHelper(MMGameContext gameContext) {
		return fDelegate.activationHelper(gameContext);
	}

	public CanChooseCard canChooseCard() {
		return fDelegate.canChooseCard();
	}

	public CardName cardName() {
		return fDelegate.cardName();
	}

	public FlagProtection flagProtection(MMGameContext gameContext) {
		return fDelegate.flagProtection(gameContext);
	}

	public CardClientCode getClientCode(MMGameContext gameContext) {
		return fDelegate.getClientCode(gameContext);
	}

	public boolean hasActivatedUnit(MMGameContext gameContext) {
		return fDelegate.hasActivatedUnit(gameContext);
	}

	public boolean isTacticCard() {
		return fDelegate.isTacticCard();
	}

	public boolean shufflesDeckAtEndofTurn() {
		return fDelegate.shufflesDeckAtEndofTurn();
	}

	public boolean skipBattle(MMGameContext gameContext) {
		return fDelegate.skipBattle(gameContext);
	}

	public boolean skipMove(MMGameContext gameContext) {
		return fDelegate.skipMove(gameContext);
	}

	/**
	 * handle returns the delegate's boolean as it is, while run forwards the same kind of
	 * GameRequest and returns nothing.
	 */
	public boolean handle(MMGameContext gameContext, GameRequest req) {
		return fDelegate.handle(gameContext, req);
	}

	public void run(MMGameContext ctx, GameRequest req) {
		fDelegate.run(ctx, req);
	}

	public void activateUnit(Unit u, boolean activated, MMGameContext ctx) {
		fDelegate.activateUnit(u, activated, ctx);
	}

	/**
	 * Registering and unregistering events with the rules engine are both left entirely to the
	 * delegate.
	 */
	public void registerEvent(MMRulesEngine rules) {
		fDelegate.registerEvent(rules);
	}

	public void unregisterEvent(MMRulesEngine rules) {
		fDelegate.unregisterEvent(rules);
	}

	public void actionPlayCard(MMGameContext ctx, Broadcaster broadcaster,
			Random rand, MMRulesEngine rules) {
		fDelegate.actionPlayCard(ctx, broadcaster, rand, rules);
	}

	public void actionPreActivation(MMGameContext ctx,
			Broadcaster broadcaster, Random rand, MMRulesEngine rules) {
		fDelegate.actionPreActivation(ctx, broadcaster, rand, rules);
	}

	/**
	 * Unlike the neighbouring action methods, this one receives a CoreRules rather than an
	 * MMRulesEngine and gets no Random.
	 */
	public void actionActivation(MMGameContext ctx, Broadcaster broadcaster,
			CoreRules rules) {
		fDelegate.actionActivation(ctx, broadcaster, rules);
	}

	/**
	 * The delegate's BroadCastNextBattle is returned unchanged to the caller.
	 */
	public BroadCastNextBattle actionNextBattle(MMGameContext ctx,
			Broadcaster broadcaster) {
		return fDelegate.actionNextBattle(ctx, broadcaster);
	}

	public void actionEndTurn(MMGameContext ctx, Broadcaster broadcaster) {
		fDelegate.actionEndTurn(ctx, broadcaster);
	}

}
