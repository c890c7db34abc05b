/*
 * Checks a player's entitlements by looking for fixed Right messages in their rights list. Each
 * check has a form that takes the access-rights message directly, plus thin overloads that take a
 * player object, fetch its rights and delegate.
 */
package com.ralretia.mm;

import com.ralretia.game.Player;
import com.ralretia.game.pb.PBGame;

import java.util.List;

public class MMAccessRights {

    /**
     * Each constant is a Right with only its name set. List.contains relies on protobuf value
     * equality, so a held right matches only when all of its fields equal this one.
     */
    private static PBGame.AccessRights.Right EXPERT_RIGHT = PBGame.AccessRights.Right.newBuilder().setName("OLFT-MMOL-XPER-2010").build();
    private static PBGame.AccessRights.Right GAME_RIGHT = PBGame.AccessRights.Right.newBuilder().setName("OLFT-MMOL-BASE-2010").build();
    private static PBGame.AccessRights.Right EXPERT_CLOSEDBETA_RIGHT = PBGame.AccessRights.Right.newBuilder().setName("OLFT-MMOL-CLSD-BETA").build();

    public static boolean canPlayExpertGames(PBGame.AccessRights accessRights) {
        final List<PBGame.AccessRights.Right> rights = accessRights.getRightsList();
        return rights.contains(EXPERT_RIGHT);
    }

    public static boolean canPlayExpertGames(Player player) {
        return canPlayExpertGames(player.getAccessRights());
    }

    public static boolean canPlayExpertGames(com.ralretia.game.pb.PBGame.Player player) {
        return canPlayExpertGames(player.getRights());
    }

    /**
     * Returns true when the closed-beta right is absent, so an empty rights list yields true.
     */
    public static boolean shouldDisplayExpertGamesAdvertisement(PBGame.AccessRights accessRights) {
        final List<PBGame.AccessRights.Right> rights = accessRights.getRightsList();
        return !rights.contains(EXPERT_CLOSEDBETA_RIGHT);
    }

    public static boolean canPlayGames(PBGame.AccessRights accessRights) {
        final List<PBGame.AccessRights.Right> rights = accessRights.getRightsList();
        return rights.contains(GAME_RIGHT);
    }

    public static boolean canPlayGames(Player player) {
        return canPlayGames(player.getAccessRights());
    }

}
