/*
 * Maps a played card to the Income that drives its activation, and a few cards to a special attack
 * Income. newActivationIncome reads the card name from a protobuf card context, resolves a counter
 * attack to the card it copies, and then builds a section-based or card-specific activation.
 * Section cards are converted through the given board position before the activation is built.
 * newAttackIncome covers only air power and the three Hill 317 recon cards.
 */
package com.ralretia.mm.bot.choice;

import com.ralretia.game.pb.Protobuf;
import com.ralretia.mm.bot.choice.activate.ActivationIncome;
import com.ralretia.mm.bot.choice.activate.AirPower;
import com.ralretia.mm.bot.choice.activate.ArmorAssault;
import com.ralretia.mm.bot.choice.activate.Barrage;
import com.ralretia.mm.bot.choice.activate.BehindEnemy;
import com.ralretia.mm.bot.choice.activate.Bombard;
import com.ralretia.mm.bot.choice.activate.CloseAssault;
import com.ralretia.mm.bot.choice.activate.CounterAttackActivate;
import com.ralretia.mm.bot.choice.activate.DigIn;
import com.ralretia.mm.bot.choice.activate.DirectHQ;
import com.ralretia.mm.bot.choice.activate.FinestHourActivation;
import com.ralretia.mm.bot.choice.activate.FireFight;
import com.ralretia.mm.bot.choice.activate.Hill317;
import com.ralretia.mm.bot.choice.activate.InfantryAssault;
import com.ralretia.mm.bot.choice.activate.Medics;
import com.ralretia.mm.bot.choice.activate.MoveOut;
import com.ralretia.mm.bot.choice.activate.OneSection;
import com.ralretia.mm.bot.choice.activate.SectionAssault;
import com.ralretia.mm.bot.choice.activate.SectionGeneral;
import com.ralretia.mm.cards.CardName;
import com.ralretia.mm.core.CardSection;

public class IncomeFactory
{
    /**
     * Two inputs never reach the switch: a context without a card, and a counter attack whose
     * operand card is absent. Both yield a plain CounterAttackActivate.
     */
    public static ActivationIncome newActivationIncome(Protobuf.CardContext pbCardContext, CardSection.BoardPosition position) {
        CardName cardName = null;
        
        // The assert flags a missing card when assertions are on. With them off, the hasCard check
        // below leaves cardName null, and the next test handles that.
        assert pbCardContext.hasCard();
        if(pbCardContext.hasCard())
          cardName = CardName.fromPBCardName(pbCardContext.getCard());
        
        ActivationIncome result = null;
        
        if(cardName == null) 
            return new CounterAttackActivate();
        
        if(cardName == CardName.counter_attack) {
            if(!pbCardContext.hasCounterAttackOperandCard())
                return new CounterAttackActivate();
            // When the operand card is present, the counter attack is replaced by the card name
            // that CardName.counterAttack resolves from the context and position. The switch then
            // builds the activation for that card.
            cardName = CardName.counterAttack(pbCardContext, position);
        }
        // Each left, center and right case converts its CardSection into a board section with the
        // position passed in, so the board section a card activates depends on that BoardPosition.
        switch (cardName)
        {
            case recon_left:
                // Recon, probe and attack cards all build a OneSection for a single section and
                // differ only in the count passed: 1, 2 and 3.
                result = new OneSection(CardSection.CARD_LEFT.toBoardSection(position),1);
                break;
            case recon_center:
                result = new OneSection(CardSection.CARD_CENTER.toBoardSection(position),1);
                break;
            case recon_right:
                result = new OneSection(CardSection.CARD_RIGHT.toBoardSection(position),1);
                break;
            case probe_left:
                result = new OneSection(CardSection.CARD_LEFT.toBoardSection(position),2);
                break;
            case probe_center:
                result = new OneSection(CardSection.CARD_CENTER.toBoardSection(position),2);
                break;
            case probe_right:
                result = new OneSection(CardSection.CARD_RIGHT.toBoardSection(position),2);
                break;
            case attack_left:
                result = new OneSection(CardSection.CARD_LEFT.toBoardSection(position),3);
                break;
            case attack_center:
                result = new OneSection(CardSection.CARD_CENTER.toBoardSection(position),3);
                break;
            case attack_right:
                result = new OneSection(CardSection.CARD_RIGHT.toBoardSection(position),3);
                break;
            case assault_left:
                // Assault cards build a SectionAssault for the converted section and pass no
                // count.
                result = new SectionAssault(CardSection.CARD_LEFT.toBoardSection(position));
                break;
            case assault_center:
                result = new SectionAssault(CardSection.CARD_CENTER.toBoardSection(position));
                break;
            case assault_right:
                result = new SectionAssault(CardSection.CARD_RIGHT.toBoardSection(position));
                break;
            case recon_in_force:
                // The three general cards each build a SectionGeneral from three counts: 1,1,1 for
                // recon in force, 2,0,2 for pincer move and 2,2,2 for general advance.
                result = new SectionGeneral(1,1,1);
                break;
            case pincer_move:
                result = new SectionGeneral(2,0,2);
                break;
            case general_advance:
                result = new SectionGeneral(2,2,2);
                break;
            case infantry_assault:
                result = new InfantryAssault();
                break;
            case close_assault:
                result = new CloseAssault();
                break;
            case move_out:
                result = new MoveOut();
                break;
            case firefight:
                result = new FireFight();
                break;
            case dig_in:
                result = new DigIn();
                break;
            case artillery_bombard:
                result = new Bombard();
                break;
            case armor_assault:
                result = new ArmorAssault();
                break;
            case direct_hq:
                result = new DirectHQ();
                break;
            case medics:
                result = new Medics();
                break;
            case behind_enemy_lines:
                result = new BehindEnemy();
                break;  
            case their_finest_hour:
                // Their finest hour needs the card context itself, so it is built through
                // FinestHourActivation.newCard rather than a plain constructor.
                result = FinestHourActivation.newCard(pbCardContext);
                break;
            case air_power:
                result = new AirPower();
                break;
            case barrage:
                result = new Barrage();
                break;
            case hill317_recon_left:
                // Hill 317 recon and the sided infantry assault cards take a converted board
                // section, whereas the plain infantry_assault case uses the no-argument
                // constructor.
                result = new Hill317(CardSection.CARD_LEFT.toBoardSection(position));
                break;
            case hill317_recon_center:
                result = new Hill317(CardSection.CARD_CENTER.toBoardSection(position));
                break;
            case hill317_recon_right:
                result = new Hill317(CardSection.CARD_RIGHT.toBoardSection(position));
                break;
            case infantry_assault_left:
                result = new InfantryAssault(CardSection.CARD_LEFT.toBoardSection(position));
                break;
            case infantry_assault_center:
                result = new InfantryAssault(CardSection.CARD_CENTER.toBoardSection(position));
                break;
            case infantry_assault_right:
                result = new InfantryAssault(CardSection.CARD_RIGHT.toBoardSection(position));
                break;
            default:
                // Any card name not listed trips the assert, and the method returns null when
                // assertions are off.
                assert false;
                result = null;
                break;
        }

        return result;
    }

    /**
     * Only air power and the Hill 317 recon cards get a dedicated attack Income. The switch has no
     * default, so every other card name returns null.
     */
    public static Income newAttackIncome(CardName cardName) {
        Income result = null;
        
        // A null cardName throws a NullPointerException here, because Java cannot switch on a null
        // enum.
        switch (cardName)
        {
        case air_power:
            result = new AirPowerAttackIncome();
            break;
        case hill317_recon_left : 
        case hill317_recon_center : 
        case hill317_recon_right : 
                result = new Hill317AttackIncome();
                break;
        }

        return result;
   }
}
