package com.ralretia.ui.renderers;
import com.ralretia.applet.*; import com.ralretia.util.UIProperties;
public class IconList {

}
