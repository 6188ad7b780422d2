/*
 * Wraps an existing Swing Border so that a component carries the NoNumberBorder marker type.
 * Insets, opacity and painting all pass unchanged to the wrapped border. wrap replaces a
 * component's border in place, and uses a shared zero-inset wrapper when the component has no
 * border.
 */
package com.fenrovik.configurationserver.info;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.JComponent;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;

public class NoNumberBorderWrapper implements NoNumberBorder
{
  final Border border;

  /**
   * A single shared instance serves every border-less component, which works because a wrapper
   * holds no per-component state.
   */
  final static NoNumberBorder emptyBorder=
    new NoNumberBorderWrapper(new EmptyBorder(new Insets(0,0,0,0)));


  /**
   * Wraps the border of the component, or sets an empty wrapped border
   * if the component has none.
   */
  static public void wrap (JComponent jc)
  {
    final Border cb = jc.getBorder();
    if (cb==null)
    {
      jc.setBorder(emptyBorder);
    }else
    {
      // Calling wrap again on the same component nests one wrapper inside another; delegation
      // still reaches the innermost border.
      jc.setBorder(new NoNumberBorderWrapper(jc.getBorder()));
    }
  }

  public NoNumberBorderWrapper (Border border)
  {
    this.border = border;
  }

  @Override
  public Insets getBorderInsets (Component c)
  {
    return border.getBorderInsets(c);
  }

  @Override
  public boolean isBorderOpaque ()
  {
    return border.isBorderOpaque();
  }

  @Override
  public void paintBorder (Component c, Graphics g, int x, int y, int width, int height)
  {
    border.paintBorder(c, g, x, y, width, height);
  }

}
