/*
 * Builds a grid of rows by columns child controls, all of one configured type, and places them by
 * writing constraint entries back into the shared UI properties. For each cell the constructor
 * copies the container's own keys and every default key into a fresh property set under the cell's
 * name, creates the control through the view and registers it. It then records left, right, top
 * and bottom constraints that tie each cell to its neighbour or to the container's edge. The
 * container paints nothing and ignores presses; getControl finds a cell by column and row.
 */
package com.ralretia.mm.application.controls;

import com.ralretia.applet.Control;
import com.ralretia.applet.View;
import com.ralretia.gamelib.GraphicContext;
import com.ralretia.util.UIProperties;

import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.lang.ArrayUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class GridContainerControl
extends Control {
  private static final Logger log = LoggerFactory.getLogger(GridContainerControl.class);

  private int rows;
  private int columns;

  private List<Control> cells = new ArrayList<Control>();

  /**
   * Container keys not copied to cells, because each cell gets its own control type and minimum
   * size from the .type and .controlsize.r keys.
   */
  private String[] INVALID_KEYS =  new String[]{"control", "minsize.r", "type"};

  public GridContainerControl(View father, String name, UIProperties ui, UIProperties text) {
    super(father, name, ui, text);

    rows = ui.getInt(name + ".rows", 1);
    columns = ui.getInt(name + ".columns", 1);

    for (int i = 0; i < rows; i++) {
      for (int j = 0; j < columns; j++) {
        UIProperties spawned = new UIProperties();
        String ctrlName = getSubComponentName(name, i, j);
        spawned.put(ctrlName + ".control", ui.getString(name + ".type"));
        spawned.put(ctrlName + ".minsize.r", ui.getString(name + ".controlsize.r"));

        for(Iterator iterator = Collections.list(ui.getKeys()).iterator(); iterator.hasNext();){
          String s = (String)iterator.next();

          if(s.startsWith(name + ".") || s.startsWith("default.")){
            if(!s.endsWith(".constrain")){
              // For "grid.rows" the key becomes "rows"; default keys get an empty key, never match
              // INVALID_KEYS and are copied unchanged; constraint keys are skipped so cells do not
              // inherit the container's placement.
              String key = (s.startsWith("default.") ? "" : s.substring(name.length() + 1, s.length()));

              if(ArrayUtils.contains(INVALID_KEYS, key)) continue;

              if (s.startsWith("default.")){
                spawned.put(s, ui.getString(s));
              }else{
                spawned.put(ctrlName+"."+key, ui.getString(name+"."+key));
              }
            }
          }
        }

        Control c = fView.createControl(ctrlName + ".control", spawned, text);

        fView.addControl(c);
        cells.add(c);

        if (j==0) {
          // Constraints go into the container's ui, not the cell's spawned set, and are written
          // after the control is created.
          ui.put(ctrlName + ".left.constrain", "left, 0, " + name);
        } else {
          ui.put(ctrlName + ".left.constrain", "right, 0, " + getSubComponentName(name, i, j-1));
        }

        // The right edge sits at fraction (j+1)/columns of the container: with three columns,
        // column 1 ends at about 0.667.
        ui.put(ctrlName + ".right.constrain", "horizontal, " + 1.0 / columns * (j+1) + "," + name);

        if (i==0) {
          ui.put(ctrlName + ".top.constrain", "top, 0, " + name);
        } else {
          ui.put(ctrlName + ".top.constrain", "bottom, 0, " + getSubComponentName(name, i-1, j));
        }

        ui.put(ctrlName + ".bottom.constrain", "vertical, " + 1.0 / rows * (i+1) + ", " + name);
      }
    }
  }

  /**
   * Names put the column before the row, as in "grid[2-0]", and the constraints above refer to
   * neighbours by these names.
   */
  private String getSubComponentName(String name, int row, int col) {
    return name+"["+col+"-"+row+"]";
  }

  @Override
  public String getType() {
    return "gridcontainer";
  }

  @Override
  public boolean mousePressed(MouseEvent e) {
    return false;
  }

  @Override
  public void paint(GraphicContext g) {
  }

  @Override
  public void release() {
  }

  /**
   * col must stay below columns: with three columns, getControl(1, 2) reads index 1 + 2 * 3 = 7.
   */
  public Control getControl(int col, int row) {
    // Cells are stored row by row
    return cells.get(col + (row * columns));
  }
}
