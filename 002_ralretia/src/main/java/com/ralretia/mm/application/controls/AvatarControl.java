/*
 * Points the inherited HTTP image control at a player's avatar. An image name takes precedence and
 * is URL-encoded into the `url.standard_avatar` format. Otherwise an explicit location is used,
 * and failing that the id is formatted into `url.avatar`. With none of the three, the URL stays as
 * it was. URL and encoding errors are logged, not thrown.
 */
package com.ralretia.mm.application.controls;

import com.ralretia.applet.View;
import com.ralretia.game.Player;
import com.ralretia.game.pb.PBGame;
import com.ralretia.mm.application.views.MMView;
import com.ralretia.ui.controls.HttpImageControl;
import com.ralretia.util.UIProperties;

import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URLEncoder;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AvatarControl extends HttpImageControl {

	private static Logger log = LoggerFactory.getLogger(AvatarControl.class);

	
	public AvatarControl(View father, String name, UIProperties ui,
			UIProperties text) {
		super(father, name, ui, text);
	}
	
	public void setAvatar(Player p) {
		setAvatar(p.getAvatar());
	}

	public void setAvatar(PBGame.Avatar avatar) {
		try {
			if (! avatar.hasImage()) {
				if (! avatar.hasLocation()) {
					if (avatar.hasId()) {
						setURL(String.format(((MMView) fView).getConfig().getProperty("url.avatar"), avatar.getId()));
					}
				}
				else {
					setURL(avatar.getLocation());
				}
			}
			else {
				setURL(String.format(((MMView) fView).getConfig().getProperty("url.standard_avatar"), URLEncoder.encode(avatar.getImage(), "UTF-8")));
			}
		} catch (MalformedURLException e) {
			log.error("Exception caught",e);
		} catch (UnsupportedEncodingException e) {
			log.error("Exception caught",e);
		}
	}
	
}
