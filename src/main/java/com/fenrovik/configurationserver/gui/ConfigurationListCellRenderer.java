/*
 * Draws JList rows for configurations by letting the list's default renderer produce the text
 * label, then, when the configuration supplies a 16×16 icon, placing that label next to an icon
 * label in a new panel. Rows without a Configuration value or without an icon come back as the
 * default label. Selection colours and the row border are copied from the default label onto the
 * wrapper, and opacity follows the selection state so unselected rows show the list background.
 */
package com.fenrovik.configurationserver.gui;

import com.fenrovik.configurationserver.Configuration;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.ListCellRenderer;
import javax.swing.border.Border;

public class ConfigurationListCellRenderer implements ListCellRenderer {
	/**
	 * Size requested from each configuration's icon provider.
	 */
	Dimension dim = new Dimension(16,16);
	final ListCellRenderer defaultListCellRenderer;
	public ConfigurationListCellRenderer(ListCellRenderer defaultListCellRenderer) {
		this.defaultListCellRenderer = defaultListCellRenderer;
	}
	/**
	 * An invisible border that only adds a 10-pixel gap to the right of the icon.
	 */
	Border spacing = new Border() {
		Insets insets = new Insets(0, 0, 0, 10);
		@Override
		public Insets getBorderInsets(Component c) {
			return insets;
		}
		
		@Override
		public boolean isBorderOpaque() {
			return false;
		}
		
		@Override
		public void paintBorder(Component c, Graphics g, int x, int y, int width,
				int height) {
		}
	};
	
	@Override
	public Component getListCellRendererComponent(JList list, Object value,
			int index, boolean isSelected, boolean cellHasFocus) {
		// The cast relies on the wrapped renderer returning a JLabel.
		JLabel r = (JLabel) defaultListCellRenderer.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
		// The label is shared between rows, and a row with an icon leaves it non-opaque.
		r.setOpaque(true);
		if (!(value instanceof Configuration)) {
			return r;
		}
		Configuration c = (Configuration) value;
		ImageIcon image = c.getIcon() == null ? null : c.getIcon().getIcon(dim);
		if (image == null) {
			return r;
		}
		// Opaque only when selected, so the selection background fills the row and unselected rows
		// stay transparent.
		r.setOpaque(isSelected);
		JPanel p = new JPanel();
		JLabel ico = new JLabel();
		ico.setBorder(spacing);
		ico.setIcon(image);
		ico.setBackground(r.getBackground());
		ico.setOpaque(isSelected);
		p.setBackground(r.getBackground());
		// The default label's border, which can include a focus outline, moves to the wrapper
		// panel so it surrounds icon and text together.
		p.setBorder(r.getBorder());
		p.setOpaque(isSelected);
		r.setBorder(null);
		p.setLayout(new BorderLayout());
		p.add(ico,BorderLayout.WEST);
		p.add(r);
		
		return p;
	}
}
