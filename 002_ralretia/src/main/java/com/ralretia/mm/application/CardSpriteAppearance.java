/*
 * Paints cards for a NewSprite on an MMGameView, scaling between the small and large card images
 * by the sprite's scale. Each card is centred on the sprite's position.
 */
package com.ralretia.mm.application;

import com.ralretia.applet.GameHelper;
import com.ralretia.applet.GraphicDevice;
import com.ralretia.applet.NewSprite;
import com.ralretia.applet.SpriteAppearance;
import com.ralretia.applet.View;
import com.ralretia.gamelib.Pixmap;
import com.ralretia.mm.application.views.MMGameView;
import com.ralretia.mm.cards.MMCard;

import java.util.List;

public class CardSpriteAppearance implements SpriteAppearance {

    private List<MMCard> fCards;
    
    public CardSpriteAppearance(List<MMCard> cards) {
        fCards = cards;
    }
    
    public void paint(GraphicDevice g, NewSprite me, View v) {
        MMGameView gv = (MMGameView) v;
        int dx = 0;
        int dy = 0;
        for (MMCard card : fCards) {
            float z = me.getScale();
            Pixmap img = gv.getImage("cards/" +card.cardName().getLargeImage(GameHelper.getLocaleString()));
            Pixmap limg = gv.getImage("cards/" +card.cardName().getImage(GameHelper.getLocaleString()));
            // A linear blend of sizes: scale 0 gives the small image's size and 1 the large one's.
            // With a small width of 60, a large width of 120 and scale 0.5, the width is 0.5*60+60
            // = 90.
            float w = z*((float)img.getWidth()-limg.getWidth())+limg.getWidth();
            float h = z*((float)img.getHeight()-limg.getHeight())+limg.getHeight();
            // Only the large image is drawn, stretched to the blended size. dx and dy are not used
            // in this call, so every card is drawn at the same position.
            g.getRealGraphics().drawImage(img,me.getX()-(int)(w/2),me.getY()-(int)(h/2),(int)w,(int)h,null);
            dx += 5;
            dy += 5;
        }
    }
}
