package com.ralretia.mm;

import java.util.List;

/**
 * A board element (such as a unit or an advanced action) that should be rendered by the Inspector
 *
 */
public interface InspectorElement {

	  /**
	   * Builds the list of items as strings and returns it. Each string is made of %-prefixed arguments to display when the inspector shows. 
	   * Among the available arguments, the only required one is :
	   *  -%name? : the name of the inspector elements  
	   * Other aruments includes :
	   *  -%tag? : displays a star
	   *  -%image? : the image id to show
	   *  -%back? : the image id to show on the back
	   *  -%actionTemplate : the card template id, if any
	   *  -%actionBackTemplate : the back of the card template id, if any
	   *  -%nationID : nation of the element
	   *  -%featureID? : feature id, if any, of the element
	   *  -%diceImage? : the image id of the dice to show next to the image, typically the wounds image
	   *  -%caption : the caption of the element, if any. If the caption starts with an asterisk, the text following is taken as a resource id.
	   *  -%description? : a description of the element
	   *  -%title? : any, non captionable, text that needs to be displayed
	   *  -%subtitle? : any, non captionable, text that needs to be displayed under the title
	   *  -%language : the language of the game
	   *  -%platform : a string uniquely identifying the platform.
	   */
	  List<String> getInspectorItems();
}
