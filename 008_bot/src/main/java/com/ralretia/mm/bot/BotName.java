/*
 * Names the bots, each with a display label and whether it is usable in the client; alan is the
 * one not usable there.
 */
package com.ralretia.mm.bot;

public enum BotName {

    johnny("Johnny", true),
    hermann("Hermann",true),
    alan("Al",false);

    private final String label;
    private boolean usableInClient;

    private BotName(String label, boolean usableInClient) {
        this.label = label;
        this.usableInClient = usableInClient;
    }

    public String getLabel() {
        return label;
    }

    public boolean isUsableInClient() {
        return usableInClient;
    }
}
