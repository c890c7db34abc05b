package com.ralretia.mm.bot;

import com.ralretia.req.GameRequest;

public interface BotProcessor {
    /**
     * Given to process so a request can be put off rather than handled at once.
     */
    public interface BotDeferer {
        /**
         * Defer a bot request
         * @param request
         */
        public void defer(GameRequest request);
    }

    /**
     * Process a bot request
     * @param request
     * @param deferer
     */
    public void process(GameRequest request, BotDeferer deferer);
}
