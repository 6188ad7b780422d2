/*
 * Writes solid-colour PNGs into a new folder and puts that folder in front of the context class
 * loader, so IconProviderUtils finds them as class-path resources. The colour at an icon's centre
 * then tells which file the provider picked. The tests cover the plain, iconshock and flat
 * layouts: caching, scaling, and the mapping of files to button states. The original loader is
 * restored after each test.
 */
package com.fenrovik.configurationserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;

import javax.imageio.ImageIO;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JToggleButton;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class IconProviderUtilsTest {

	static final Dimension D16 = new Dimension(16, 16);
	ClassLoader loader;
	File dir;

	@Before
	public void icons() throws Exception {
		dir = Fixtures.folder();
		// Iconshock icons live at STATE/size/name_size.png and flat icons at size/name.STATE.png.
		// Every size and state here has its own colour.
		png("x/icon.png", 32, Color.RED);
		png("NORMAL/16/save_16.png", 16, Color.BLUE);
		png("NORMAL/48/save_48.png", 48, Color.RED);
		png("NORMAL/128/save_128.png", 128, Color.GREEN);
		png("DIS/16/save_16.png", 16, Color.GRAY);
		png("HOT/16/save_16.png", 16, Color.YELLOW);
		png("PRESSED/16/save_16.png", 16, Color.BLACK);
		png("16/flat.NORMAL.png", 16, Color.BLUE);
		png("16/flat.HOT.png", 16, Color.YELLOW);
		// Kept so that restore can put it back; otherwise the test folder would stay on the class
		// path for later tests.
		loader = Thread.currentThread().getContextClassLoader();
		Thread.currentThread().setContextClassLoader(new URLClassLoader(new URL[] { dir.toURI().toURL() }, loader));
	}

	@After
	public void restore() {
		Thread.currentThread().setContextClassLoader(loader);
	}

	void png(String name, int size, Color color) throws Exception {
		BufferedImage image = new BufferedImage(size, size, BufferedImage.TYPE_INT_ARGB);
		Graphics g = image.getGraphics();
		g.setColor(color);
		g.fillRect(0, 0, size, size);
		File file = new File(dir, name);
		file.getParentFile().mkdirs();
		ImageIO.write(image, "png", file);
	}

	/**
	 * Draws the icon into an ARGB image and reads its centre pixel, keeping alpha so that the
	 * colours compare exactly.
	 */
	static Color color(Icon icon) {
		ImageIcon imageIcon = (ImageIcon) icon;
		BufferedImage image = new BufferedImage(imageIcon.getIconWidth(), imageIcon.getIconHeight(), BufferedImage.TYPE_INT_ARGB);
		image.getGraphics().drawImage(imageIcon.getImage(), 0, 0, null);
		return new Color(image.getRGB(image.getWidth() / 2, image.getHeight() / 2), true);
	}

	@Test
	public void aClassPathIconIsFoundWithAndWithoutLeadingSlash() {
		IconProvider provider = IconProviderUtils.getIconProvider("/x/icon.png");
		assertNotNull(provider);
		// A lookup without the leading slash returns the very same provider.
		assertSame(provider, IconProviderUtils.getIconProvider("x/icon.png"));
		// with no deactivated icon, an unselected toggle button shows the normal one
		JToggleButton toggle = new JToggleButton();
		provider.applyToButton(toggle, D16);
		assertEquals(Color.RED, color(toggle.getIcon()));
	}

	@Test
	public void iconshockIconsAreScaledAndAppliedToButtons() {
		IconProvider provider = IconProviderUtils.getIconshockIconProvider("save");
		// There is no 24-pixel file; the red result shows that the 48 image is scaled, not the 16
		// (blue) or the 128 (green).
		ImageIcon scaled = provider.getIcon(new Dimension(24, 24));
		assertEquals(24, scaled.getIconWidth());
		assertEquals(Color.RED, color(scaled));

		JButton button = new JButton();
		provider.applyToButton(button, D16);
		// An exact 16-pixel file is used unscaled, and each button state takes the file of the
		// matching state folder.
		assertEquals(Color.BLUE, color(button.getIcon()));
		assertEquals(Color.GRAY, color(button.getDisabledIcon()));
		assertEquals(Color.YELLOW, color(button.getRolloverIcon()));
		assertEquals(Color.BLACK, color(button.getPressedIcon()));
		JToggleButton toggle = new JToggleButton();
		provider.applyToButton(toggle, D16);
		// The toggle's selected icon comes from the NORMAL folder.
		assertEquals(Color.BLUE, color(toggle.getSelectedIcon()));
	}

	@Test
	public void aNameWithoutIconsGivesNoIcon() {
		// No file exists under this name, so getIcon returns null instead of throwing.
		assertNull(IconProviderUtils.getIconshockIconProvider("none").getIcon(D16));
	}

	@Test
	public void flatIconsAreMappedByUsage() {
		// With HOT_AS_ROLLOVER the HOT file becomes the rollover icon, while NORMAL stays the
		// plain icon.
		IconProvider provider = IconProviderUtils.getFlatIconProvider("flat", IconProviderUtils.FLAT_ICON_USAGE.HOT_AS_ROLLOVER);
		assertEquals(Color.YELLOW, color(provider.getRolloverIcon(D16)));
		assertEquals(Color.BLUE, color(provider.getIcon(D16)));
	}
}
