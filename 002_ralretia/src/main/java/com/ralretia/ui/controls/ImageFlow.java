package com.ralretia.ui.controls;
import com.ralretia.applet.*; import com.ralretia.util.UIProperties;
public class ImageFlow {

}
