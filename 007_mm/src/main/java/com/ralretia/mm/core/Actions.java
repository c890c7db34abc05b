/*
 * Collects protobuf Action messages in call order, one per builder method, and hands them out
 * through iteration. Each method fills in one kind of action, such as a phase commit, a move or
 * attack, a dice or card result, or a rules event like a death, medal or victory. It then appends
 * the action through addAction, which builds the message at once. fromActions wraps an existing
 * sequence, and subclasses can reach the list and addAction directly.
 */
package com.ralretia.mm.core;

import com.ralretia.game.pb.PBMMSed.Action;
import com.ralretia.game.pb.PBMMSed.AirDrop;
import com.ralretia.game.pb.PBMMSed.AirDropResult;
import com.ralretia.game.pb.PBMMSed.AirDropUnit;
import com.ralretia.game.pb.PBMMSed.NightVisibilityLevel;
import com.ralretia.game.pb.PBMMSed.RandomAction.CardResult;
import com.ralretia.game.pb.PBMMSed.RandomAction.ChooseCardsFrom;
import com.ralretia.game.pb.PBMMSed.RandomAction.DiceResult;
import com.ralretia.game.pb.PBMMSed.RandomAction.DiceResult.DicePurpose;
import com.ralretia.game.pb.PBMMSed.RandomAction.RemoveCardFrom;
import com.ralretia.game.pb.PBMMSed.RulesAction.AddMedal;
import com.ralretia.game.pb.PBMMSed.RulesAction.AttackResult;
import com.ralretia.game.pb.PBMMSed.RulesAction.CrushWire;
import com.ralretia.game.pb.PBMMSed.RulesAction.Death;
import com.ralretia.game.pb.PBMMSed.RulesAction.DefuseMine;
import com.ralretia.game.pb.PBMMSed.RulesAction.DigIn;
import com.ralretia.game.pb.PBMMSed.RulesAction.FrozenRiver;
import com.ralretia.game.pb.PBMMSed.RulesAction.Heal;
import com.ralretia.game.pb.PBMMSed.RulesAction.LooseSandbags;
import com.ralretia.game.pb.PBMMSed.RulesAction.NewTurn;
import com.ralretia.game.pb.PBMMSed.RulesAction.NightVisibility;
import com.ralretia.game.pb.PBMMSed.RulesAction.ReceiveCard;
import com.ralretia.game.pb.PBMMSed.RulesAction.RemoveMedal;
import com.ralretia.game.pb.PBMMSed.RulesAction.SteppingOnMine;
import com.ralretia.game.pb.PBMMSed.RulesAction.UnitInfo;
import com.ralretia.game.pb.PBMMSed.RulesAction.Victory;
import com.ralretia.game.pb.PBMMSed.UserAction.Activate;
import com.ralretia.game.pb.PBMMSed.UserAction.Attack;
import com.ralretia.game.pb.PBMMSed.UserAction.ChooseCard;
import com.ralretia.game.pb.PBMMSed.UserAction.ClipWire;
import com.ralretia.game.pb.PBMMSed.UserAction.Commit;
import com.ralretia.game.pb.PBMMSed.UserAction.Move;
import com.ralretia.game.pb.PBMMSed.UserAction.MoveCardUnderChip;
import com.ralretia.game.pb.PBMMSed.UserAction.PlayCard;
import com.ralretia.game.pb.PBMMSed.UserAction.RespondToFlag;
import com.ralretia.game.pb.PBMMSed.UserAction.RespondToStiffUpperLip;
import com.ralretia.game.pb.PBMMSed.UserAction.Retreat;
import com.ralretia.game.pb.PBMMSed.UserAction.SealCave;
import com.ralretia.game.pb.PBMMSed.UserAction.TakeGround;
import com.ralretia.game.pb.Protobuf.OrigUnit;
import com.ralretia.game.pb.Protobuf.Unit;
import com.ralretia.mm.Side;
import com.ralretia.mm.cards.CardName;
import com.ralretia.mm.coord.BoardCoord;
import com.ralretia.mm.coord.BoardSection;
import com.ralretia.mm.victory.Condition;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

/**
 * Convenient way to compose a sequence of actions using methods.
 */
public class Actions implements Iterable<Action>, CoreAction.Action {
    /**
     * Built messages in the order they were appended; the iterator walks this same list, so
     * appending during iteration makes the ArrayList iterator fail on its next step.
     */
    protected final List<Action>  fSubActions = new ArrayList<Action>();
    
    @Override
    public Iterator<Action> iterator() {
        return fSubActions.iterator();
    }
    
    /**
     * Building at append time freezes the message, so later changes to the passed builder do not
     * alter the stored action.
     */
    protected void addAction(Action.Builder  pbActionBuilder) {
        fSubActions.add(pbActionBuilder.build());
    }
    
    /**
     * Copies each action reference into a new instance; the source iterable is not kept, so
     * actions added to it afterwards do not appear.
     */
    public static Actions fromActions(Iterable<Action>  actions) {
        Actions result = new Actions();
        
        for ( Action pbAction : actions )
            result.fSubActions.add(pbAction);
        
        return result;
    }

    /**
     * Each commit method appends one Commit action and differs only in its phase value.
     */
    public void commitActivate() {
        addAction(Action.newBuilder().setCommit(Commit.newBuilder().setPhase(Commit.Phase.ACTIVATE)));
    }

    public void commitMove() {
        addAction(Action.newBuilder().setCommit(Commit.newBuilder().setPhase(Commit.Phase.MOVE)));
    }
    
    public void commitMoveNADR() {
        addAction(Action.newBuilder().setCommit(Commit.newBuilder().setPhase(Commit.Phase.MOVE_NADR)));
    }

    public void commitMoveBEL() {
        addAction(Action.newBuilder().setCommit(Commit.newBuilder().setPhase(Commit.Phase.MOVE_BEL)));
    }

    public void commitOverrun() {
        addAction(Action.newBuilder().setCommit(Commit.newBuilder().setPhase(Commit.Phase.OVERRUN)));
    }

    public void commitAttack() {
        addAction(Action.newBuilder().setCommit(Commit.newBuilder().setPhase(Commit.Phase.ATTACK)));
    }

    /**
     * fromChip is written only when true, so a normal play leaves the field unset instead of
     * holding an explicit false.
     */
    public void playCard(CardName  cardName, boolean fromChip) {
        PlayCard.Builder builder = PlayCard.newBuilder();
        builder.setCard(cardName.toPBCardName());
        if ( fromChip )
            builder.setFromChip(true);
        addAction(Action.newBuilder().setPlayCard(builder));
    }

    public void activate(BoardCoord pos) {
        addAction(Action.newBuilder().setActivate(Activate.newBuilder().setUnit(pos.toPBBoardPos())));
    }

    /**
     * No phase is set, which distinguishes a plain move from the NADR and BEL variants below,
     * which set MOVE_NADR or MOVE_BEL on the same Move message.
     */
    public void move(BoardCoord from, BoardCoord to) {
        addAction(Action.newBuilder().setMove(Move.newBuilder()
            .setFrom(from.toPBBoardPos())
            .setTo(to.toPBBoardPos())));
    }

    public void moveNADR(BoardCoord from, BoardCoord to) {
        addAction(Action.newBuilder().setMove(Move.newBuilder()
            .setFrom(from.toPBBoardPos())
            .setTo(to.toPBBoardPos())
            .setPhase(Commit.Phase.MOVE_NADR)));
    }

    public void moveBEL(BoardCoord from, BoardCoord to) {
        addAction(Action.newBuilder().setMove(Move.newBuilder()
            .setFrom(from.toPBBoardPos())
            .setTo(to.toPBBoardPos())
            .setPhase(Commit.Phase.MOVE_BEL)));
    }

    /**
     * Each flag is written only when true, and several may be set together; AttackStep.valueOf,
     * given the same three flags, ranks ambush first, then stiff upper lip, then armor overrun.
     */
    public void attack(BoardCoord attacker, BoardCoord target, boolean ambush, boolean armorOverrun, boolean stiffUpperLip) {
        Attack.Builder builder = Attack.newBuilder();
        builder.setAttacker(attacker.toPBBoardPos());
        builder.setTarget(target.toPBBoardPos());
        if ( ambush == true )
            builder.setAmbush(ambush);
        if ( armorOverrun == true )
            builder.setArmorOverrun(armorOverrun);
        if ( stiffUpperLip == true )
            builder.setStiffUpperLip(stiffUpperLip);
        addAction(Action.newBuilder().setAttack(builder));
    }

    /**
     * Both counts are always written, zero included.
     */
    public void attackResult(BoardCoord target, int nbrCasualties, int nbrRetreats) {
        addAction(Action.newBuilder().setAttackResult(AttackResult.newBuilder()
            .setTarget(target.toPBBoardPos())
            .setNbrCasualties(nbrCasualties)
            .setNbrRetreats(nbrRetreats)));
    }

    public void clipWire(BoardCoord pos) {
        addAction(Action.newBuilder().setClipWire(ClipWire.newBuilder().setPos(pos.toPBBoardPos())));
    }

    /**
     * ignore is always written, so false is stored explicitly.
     */
    public void respondToFlag(boolean ignore) {
        addAction(Action.newBuilder().setRespondToFlag(RespondToFlag.newBuilder().setIgnore(ignore)));
    }

    public void retreat(BoardCoord from, BoardCoord to) {
        addAction(Action.newBuilder().setRetreat(Retreat.newBuilder()
            .setFrom(from.toPBBoardPos())
            .setTo(to.toPBBoardPos())));
    }

    public void takeGround(BoardCoord from, BoardCoord to) {
        addAction(Action.newBuilder().setTakeGround(TakeGround.newBuilder()
            .setFrom(from.toPBBoardPos())
            .setTo(to.toPBBoardPos())));
    }

    public void chooseCardItem(CardName cardName) {
        addAction(Action.newBuilder().setChooseCard(ChooseCard.newBuilder().setCard(cardName.toPBCardName())));
    }
    
    /**
     * Card order follows the iterable; an empty iterable appends a result with no cards.
     */
    public void cardResult(Iterable<CardName> cardNames) {
        CardResult.Builder builder = CardResult.newBuilder();
        for ( CardName cardName : cardNames )
            builder.addCard(cardName.toPBCardName());
        addAction(Action.newBuilder().setCardResult(builder));
    }

    /**
     * Counts of zero or below are left unset, so a reader sees the field default; for example
     * diceResult(p, 2, 0, 1, 0, 0, null) writes only infantry 2 and grenade 1, plus the purpose,
     * which is always set. pos is optional.
     */
    public void diceResult(DicePurpose purpose, int nbrInfantry, int nbrArmor, int nbrGrenade, int nbrFlag, int nbrStar, BoardCoord pos) {
        DiceResult.Builder builder = DiceResult.newBuilder();
        if ( nbrInfantry > 0 )
            builder.setNbrInfantry(nbrInfantry);
        if ( nbrArmor > 0 )
            builder.setNbrArmor(nbrArmor);
        if ( nbrGrenade > 0 )
            builder.setNbrGrenade(nbrGrenade);
        if ( nbrFlag > 0 )
            builder.setNbrFlag(nbrFlag);
        if ( nbrStar > 0 )
            builder.setNbrStar(nbrStar);
        builder.setPurpose(purpose);
        if ( pos != null )
            builder.setPos(pos.toPBBoardPos());
        addAction(Action.newBuilder().setDiceResult(builder.build()));
    }

    public void digIn(BoardCoord pos) {
        addAction(Action.newBuilder().setDigIn(DigIn.newBuilder().setUnit(pos.toPBBoardPos())));
    }

    /**
     * nbrHeals is always written, even when zero.
     */
    public void heal(BoardCoord pos, int nbrHeals) {
        addAction(Action.newBuilder().setHeal(Heal.newBuilder().setUnit(pos.toPBBoardPos()).setNbrHeal(nbrHeals)));
    }

    /**
     * Both cardName and side are dereferenced, so neither may be null.
     */
    public void receiveCard(CardName cardName, Side side) {
        addAction(Action.newBuilder().setReceiveCard(ReceiveCard.newBuilder()
            .setCard(cardName.toPBCardName())
            .setSide(side.toPBSide())));
    }

    public void death(BoardCoord pos) {
        addAction(Action.newBuilder().setDeath(Death.newBuilder().setUnit(pos.toPBBoardPos())));
    }

    /**
     * nbrMembers is always written alongside the unit position.
     */
    public void unitInfo(BoardCoord pos, int nbrMembers) {
        addAction(Action.newBuilder().setUnitInfo(UnitInfo.newBuilder()
            .setUnit(pos.toPBBoardPos())
            .setNbrMembers(nbrMembers)));
    }

    public void crushWire(BoardCoord pos) {
        addAction(Action.newBuilder().setCrushWire(CrushWire.newBuilder().setPos(pos.toPBBoardPos())));
    }

    public void looseSanbags(BoardCoord pos) {
        addAction(Action.newBuilder().setLooseSandbags(LooseSandbags.newBuilder().setPos(pos.toPBBoardPos())));
    }

    /**
     * side is required; pos may be null, in which case the medal carries no board position.
     */
    public void addMedal(Side side, BoardCoord pos) {
        AddMedal.Builder builder = AddMedal.newBuilder();
        builder.setSide(side.toPBSide());
        if ( pos != null )
            builder.setPos(pos.toPBBoardPos());
        addAction(Action.newBuilder().setAddMedal(builder));
    }

    /**
     * Same shape as addMedal: the side is always set, the position only when pos is non-null.
     */
    public void removeMedal(Side side, BoardCoord pos) {
        RemoveMedal.Builder builder = RemoveMedal.newBuilder();
        builder.setSide(side.toPBSide());
        if ( pos != null )
            builder.setPos(pos.toPBBoardPos());
        addAction(Action.newBuilder().setRemoveMedal(builder));
    }

    /**
     * condition is dereferenced and must be non-null; both scores are always written.
     */
    public void victory(int axisScore, int alliesScore, Condition condition) {
        addAction(Action.newBuilder().setVictory(Victory.newBuilder()
            .setAxisScore(axisScore)
            .setAlliesScore(alliesScore)
            .setCondition(condition.toPBCondition())));
    }

    /**
     * landed and alive are written as two separate lists; each alive unit is rebuilt from its unit
     * data and original unit, copying position, image, member count and name.
     */
    public void airDropResult(AirDrop pbAirDrop, Collection<BoardCoord> landed, Collection<Unit> alive) {
        AirDropResult.Builder builder = AirDropResult.newBuilder();
        builder.setAirdrop(pbAirDrop);
        for ( BoardCoord pos : landed )
            builder.addLanded(pos.toPBBoardPos());
        for ( Unit pbUnit : alive ) {
            AirDropUnit.Builder unitBuilder = AirDropUnit.newBuilder();
            unitBuilder.setPos(pbUnit.getUnitData().getCoord());
            unitBuilder.setImage(pbUnit.getOrigUnit().getImage());
            unitBuilder.setNbrMembers(pbUnit.getUnitData().getMembers());
            OrigUnit pbOrigUnit = pbUnit.getOrigUnit();
            unitBuilder.setUnitName(pbOrigUnit.getUnitName());
            // The badge is copied only when the original unit carries one, so units without a
            // badge leave the field unset.
            if ( pbOrigUnit.hasBadge() )
                unitBuilder.setBadge(pbOrigUnit.getBadge());
            builder.addAlive(unitBuilder);
        }
        addAction(Action.newBuilder().setAirdropResult(builder));
    }

    public void chooseFrom(int nbrToChoose, Iterable<CardName> cardNames) {
        ChooseCardsFrom.Builder builder = ChooseCardsFrom.newBuilder();
        // The count is written only when it differs from the new builder's default, so a value
        // equal to that default stays unset and readers still get it back through the default.
        if ( builder.getNbrToChoose() != nbrToChoose )
            builder.setNbrToChoose(nbrToChoose);
        for ( CardName cardName : cardNames )
            builder.addCard(cardName.toPBCardName());
        addAction(Action.newBuilder().setChooseCardFrom(builder));
    }

    /**
     * side and turnIndex are always set; the counter-attack card and section are optional and are
     * written only when non-null.
     */
    public void newTurn(Side side, int turnIndex, CardName counterAttackOperandCard, BoardSection counterAttackInfantryAssaultSection) {
        NewTurn.Builder   builder = NewTurn.newBuilder();

        builder.setSide(side.toPBSide());
        builder.setTurnIndex(turnIndex);

        if ( counterAttackOperandCard != null )
            builder.setCounterAttackOperandCard(counterAttackOperandCard.toPBCardName());
        if ( counterAttackInfantryAssaultSection != null )
            builder.setCounterAttackInfantryAssaultSection(counterAttackInfantryAssaultSection.toPBBoardSection());

        addAction(Action.newBuilder().setNewTurn(builder));
    }

    /**
     * Position, power and casualty count are always written, so a zero casualty count is stored
     * explicitly.
     */
    public void steppingOnMine(BoardCoord pos, int power, int nbrCasualties) {
        SteppingOnMine.Builder   builder = SteppingOnMine.newBuilder();

        builder.setPos(pos.toPBBoardPos());
        builder.setPower(power);
        builder.setNbrCasualties(nbrCasualties);

        addAction(Action.newBuilder().setSteppingOnMine(builder));
    }

    public void respondToStiffUpperLip(boolean stiffUpperLip) {
        addAction(Action.newBuilder().setRespondToStiffUpperLip(RespondToStiffUpperLip.newBuilder().setStiffUpperLip(stiffUpperLip)));
    }
    
    /**
     * The already built FrozenRiver message is stored as given, without any conversion.
     */
    public void frozenRiver(FrozenRiver pbFrozenRiver) {
        addAction(Action.newBuilder().setFrozenRiver(pbFrozenRiver));
    }
    
    public void moveCardUnderChip(CardName cardName) {
        addAction(Action.newBuilder().setMoveCardUnderChip(MoveCardUnderChip.newBuilder().setCard(cardName.toPBCardName())));
    }

    /**
     * Both side and cardName are converted, so neither may be null.
     */
    public void  removeCardFrom(Side side, CardName cardName) {
        addAction(Action.newBuilder().setRemoveCardFrom(RemoveCardFrom.newBuilder().setSide(side.toPBSide()).setCard(cardName.toPBCardName())));
    }
    
    /**
     * Appends one SealCave action holding only the position; pos must be non-null.
     */
    public void sealCave(BoardCoord pos) {
        addAction(Action.newBuilder().setSealCave(SealCave.newBuilder().setPos(pos.toPBBoardPos())));        
    }

    public void defuseMine(BoardCoord pos) {
        addAction(Action.newBuilder().setDefuseMine(DefuseMine.newBuilder().setPos(pos.toPBBoardPos())));        
    }

    /**
     * The protobuf level enum is stored directly, with no conversion.
     */
    public void nightVisibility(NightVisibilityLevel level) {
        addAction(Action.newBuilder().setNightVisibility(NightVisibility.newBuilder().setLevel(level)));
    }


}
