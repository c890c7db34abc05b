package com.ralretia.mm.core;

import com.ralretia.mm.coord.BoardSection;

/** Specifies a card section. */
public enum CardSection {
    CARD_LEFT,
    CARD_CENTER,
    CARD_RIGHT;

    /** Corresponding board position of the card side. */
    public enum BoardPosition {
        BOARD_TOP,
        BOARD_BOTTOM;
    }

    /**
     * Transforms the card side to {@link BoardSection}.
     *
     * @param pos
     *            The corresponding board position of the card side. Must be non <code>null</code>.
     *
     * @return The corresponding {@link BoardSection}.
     */
    public BoardSection toBoardSection(BoardPosition pos) {
        // Seen from the top of the board the card's left and right swap, and center stays center.
        // For example, CARD_LEFT with BOARD_TOP gives BOARD_RIGHT, and with BOARD_BOTTOM it gives
        // BOARD_LEFT.
        assert pos != null;

        BoardSection boardSection = null;

        // There is no default branch. Every constant is handled, so a new constant would leave the
        // result null.
        switch (this) {
            case CARD_LEFT:
                boardSection = pos == BoardPosition.BOARD_BOTTOM ? BoardSection.BOARD_LEFT : BoardSection.BOARD_RIGHT;
                break;

            case CARD_CENTER:
                boardSection = BoardSection.BOARD_CENTER;
                break;

            case CARD_RIGHT:
                boardSection = pos == BoardPosition.BOARD_BOTTOM ? BoardSection.BOARD_RIGHT : BoardSection.BOARD_LEFT;
                break;
        }

        return boardSection;
    }

    /**
     * Transforms the {@link BoardSection} to card side.
     *
     * @param pos
     *            The corresponding board position of the card side. Must be non <code>null</code>.
     * @param boardSection
     *            The {@link BoardSection}. May be <code>null</code>.
     *
     * @return The corresponding card side.
     */
    public static CardSection fromBoardSection(BoardPosition pos, BoardSection boardSection) {
        // This is the inverse of toBoardSection for the same pos. For example, BOARD_RIGHT with
        // BOARD_TOP gives CARD_LEFT.
        assert pos != null;
        CardSection section = null;

        // A null boardSection yields a null card section instead of failing.
        if (boardSection != null) {
            switch (boardSection) {
                case BOARD_LEFT:
                    section = pos == BoardPosition.BOARD_BOTTOM ? CARD_LEFT : CARD_RIGHT;
                    break;

                case BOARD_CENTER:
                    section = CARD_CENTER;
                    break;

                case BOARD_RIGHT:
                    section = pos == BoardPosition.BOARD_BOTTOM ? CARD_RIGHT : CARD_LEFT;
                    break;
            }
        }

        return section;
    }
}
