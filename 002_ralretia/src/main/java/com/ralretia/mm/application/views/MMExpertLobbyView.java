/*
 * Expert-mode lobby view that keeps the parent view's behaviour but loads expert message and
 * layout files. It reports expert mode and the scenario mode "expert", and writes expert options
 * into new game data.
 */
package com.ralretia.mm.application.views;

import com.ralretia.applet.GameHelper;
import com.ralretia.client.LobbyClient;
import com.ralretia.game.pb.PBMM;
import com.ralretia.game.pb.Protobuf;
import com.ralretia.ui.ImageLibrary;
import com.ralretia.util.Config;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MMExpertLobbyView extends MMLobbyView {

    private static final Logger log = LoggerFactory.getLogger(MMExpertLobbyView.class);

    public MMExpertLobbyView(Thread lobbyClientThread, LobbyClient client, MMLobbyController controller, Config config, ImageLibrary il) {
        super(lobbyClientThread, client, controller, config, il);
    }

    @Override
    public String getMessageFile() {
        // English uses the base expert file; other locales add a suffix, such as
        // lobbymsg-expert_de.properties for "de".
        if (GameHelper.getLocaleString().equals("en")) {
            return "lobbymsg-expert.properties";
        }
        return "lobbymsg-expert_" + GameHelper.getLocaleString() + ".properties";
    }

    @Override
    public String getUIFile() {

        // One layout file for every locale and skin.
        return "lobbyui-expert.properties";
    }

    @Override
    public boolean isExpertMode() {
        return true;
    }

    @Override
    protected void addConfiguration(PBMM.MMGameData.Builder extensionBuilder) {
        // No fields are set on this builder, so the options hold only protobuf defaults;
        // setOptions replaces any options already on the game data builder.
        Protobuf.ExpertModeOptions.Builder b = Protobuf.ExpertModeOptions.newBuilder();
        extensionBuilder.setOptions(Protobuf.GameOptions.newBuilder().setExpertModeOptions(b));
    }

    public String getScenarioMode() {
        return "expert";
    }
}
