/*
 * Joins the user-action and rules-action callbacks into one listener type.
 */
package com.ralretia.mm.bot;

import com.ralretia.mm.core.CoreAction;

public interface BotAction extends CoreAction.UserAction, CoreAction.RulesAction {
    
}
