package com.fenrovik.configurationserver;

import java.awt.Dimension;
import java.awt.Image;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractButton;
import javax.swing.ImageIcon;
import javax.swing.JToggleButton;

/**
 * This class is a simple implementation of the <code>IconProvider</code>
 * in order to provide icons with given sizes and scale them when necessary.
 * It can also take pre-scaled icons as argument.
 * 
 */
public class SimpleIconProvider
	implements IconProvider {

	/**
	 * The standard icons to be used
	 */
	final ImageIcon[] iconsNormal;

	/**
	 * The icons to be used in state deactivated. Can be <code>null</code>.
	 */
	final ImageIcon[] iconsDeactivated;

	/**
	 * The icons to be used when the mouse is on the button. Can be <code>null</code>.
	 */
	final ImageIcon[] iconsRollover;

	/**
	 * The icons to be used when the mouse is on the button and pressed. Can be
	 * <code>null</code>.
	 */
	final ImageIcon[] iconsPressed;

	/**
	 * The sizes of all icons passed in, of every icon type.
	 */
	List<Dimension> dimensions = new ArrayList<Dimension>();

	/**
	 * Scaled versions of the icons for each icon type.
	 */
	final Map<Dimension, ImageIcon> scaledNormal;
	/**
	 * Each map caches icons by exact pixel size, both originals and scaled copies, so a size is
	 * scaled at most once.
	 */
	final Map<Dimension, ImageIcon> scaledDeactivated;
	final Map<Dimension, ImageIcon> scaledRollover;
	final Map<Dimension, ImageIcon> scaledPressed;

	/**
	 * Constructor
	 */
	public SimpleIconProvider(
			ImageIcon[] iconsNormal, ImageIcon[] iconsDeactivated,
			ImageIcon[] iconsRollover, ImageIcon[] iconsPressed) {
		super();

		// An empty state array is treated like null, so the getters for that state return null
		// instead of failing when they try to scale.
		if ((iconsDeactivated != null) && (iconsDeactivated.length == 0)) {
			iconsDeactivated = null;
		}
		if ((iconsRollover != null) && (iconsRollover.length == 0)) {
			iconsRollover = null;
		}
		if ((iconsPressed != null) && (iconsPressed.length == 0)) {
			iconsPressed = null;
		}

		this.iconsNormal = iconsNormal;
		this.iconsDeactivated = iconsDeactivated;
		this.iconsRollover = iconsRollover;
		this.iconsPressed = iconsPressed;

		this.scaledNormal = new HashMap<Dimension, ImageIcon>();
		this.scaledDeactivated = new HashMap<Dimension, ImageIcon>();
		this.scaledRollover = new HashMap<Dimension, ImageIcon>();
		this.scaledPressed = new HashMap<Dimension, ImageIcon>();

		// Dimensions can repeat across states and within one state; a later icon of the same size
		// replaces the earlier one in the map, though the list keeps both entries.
		for (ImageIcon icon : iconsNormal) {
			Dimension dimension = new Dimension(icon.getIconWidth(), icon.getIconHeight());
			this.dimensions.add(dimension);
			this.scaledNormal.put(dimension, icon);
		}
		if (iconsDeactivated != null) {
			for (ImageIcon icon : iconsDeactivated) {
				Dimension dimension = new Dimension(icon.getIconWidth(), icon.getIconHeight());
				this.dimensions.add(dimension);
				this.scaledDeactivated.put(dimension, icon);
			}
		}
		if (iconsRollover != null) {
			for (ImageIcon icon : iconsRollover) {
				Dimension dimension = new Dimension(icon.getIconWidth(), icon.getIconHeight());
				this.dimensions.add(dimension);
				this.scaledRollover.put(dimension, icon);
			}
		}
		if (iconsPressed != null) {
			for (ImageIcon icon : iconsPressed) {
				Dimension dimension = new Dimension(icon.getIconWidth(), icon.getIconHeight());
				this.dimensions.add(dimension);
				this.scaledPressed.put(dimension, icon);
			}
		}
	}

	/**
	 * Constructor. Provides only icons to be used for the regular display of the
	 * application.
	 */
	public SimpleIconProvider(ImageIcon... iconsNormal) {
		this.iconsNormal = iconsNormal;
		this.iconsDeactivated = null;
		this.iconsRollover = null;
		this.iconsPressed = null;

		this.scaledNormal = new HashMap<Dimension, ImageIcon>();
		// The state maps stay null here, which is only safe because the matching icon arrays are
		// null too and the getters return before using the maps.
		this.scaledDeactivated = null;
		this.scaledRollover = null;
		this.scaledPressed = null;

		for (ImageIcon icon : iconsNormal) {
			Dimension dimension = new Dimension(icon.getIconWidth(), icon.getIconHeight());
			this.dimensions.add(dimension);
			this.scaledNormal.put(dimension, icon);
		}
	}

	/**
	 * Constructor. Provides only icons to be used for the regular display of the
	 * application.
	 */
	public SimpleIconProvider(List<ImageIcon> iconList) {
		this(iconList.toArray(new ImageIcon[iconList.size()]));
	}

	/**
	 * Constructor. Provides lists of icons to be used for different button states.
	 * Different sizes should be provided for each state.
	 */
	public SimpleIconProvider(List<ImageIcon> normal, List<ImageIcon> deactivated,
			List<ImageIcon> rollover, List<ImageIcon> pressed) {
		// None of the lists may be null, but an empty list just disables that state.
		this(normal.toArray(new ImageIcon[normal.size()]),
				deactivated.toArray(new ImageIcon[deactivated.size()]),
				rollover.toArray(new ImageIcon[rollover.size()]),
				pressed.toArray(new ImageIcon[pressed.size()]));
	}

	@Override
	public List<Dimension> getAvailableDimensions() {
		// Returns the internal list itself, so changes made by the caller alter this provider.
		return this.dimensions;
	}

	@Override
	public ImageIcon getIcon(Dimension dimension) {
		if (this.iconsNormal.length == 0) {
			return null;
		}
		if (!this.scaledNormal.containsKey(dimension)) {
			createScaledIconNormal(dimension);
		}
		return this.scaledNormal.get(dimension);
	}

	@Override
	public ImageIcon getDeactivatedIcon(Dimension dimension) {
		if (this.iconsDeactivated == null) {
			return null;
		}
		if (!this.scaledDeactivated.containsKey(dimension)) {
			createScaledIconDeactivated(dimension);
		}
		return this.scaledDeactivated.get(dimension);
	}

	@Override
	public ImageIcon getRolloverIcon(Dimension dimension) {
		if (this.iconsRollover == null) {
			return null;
		}
		if (!this.scaledRollover.containsKey(dimension)) {
			createScaledIconRollover(dimension);
		}
		return this.scaledRollover.get(dimension);
	}

	@Override
	public ImageIcon getPressedIcon(Dimension dimension) {
		if (this.iconsPressed == null) {
			return null;
		}
		if (!this.scaledPressed.containsKey(dimension)) {
			createScaledIconPressed(dimension);
		}
		return this.scaledPressed.get(dimension);
	}

	/**
	 * Derives a scaled icon of the given <code>dimension</code>. It scales the
	 * smallest larger icon down or the largest smaller icon up.
	 * 
	 * @param dimension
	 *            Dimension of the needed icon.
	 */
	protected void createScaledIconNormal(Dimension dimension) {
		createScaledIcon(dimension, this.iconsNormal, this.scaledNormal);
		return;
	}

	protected void createScaledIconDeactivated(Dimension dimension) {
		createScaledIcon(dimension, this.iconsDeactivated, this.scaledDeactivated);
		return;
	}

	protected void createScaledIconRollover(Dimension dimension) {
		createScaledIcon(dimension, this.iconsRollover, this.scaledRollover);
		return;
	}

	protected void createScaledIconPressed(Dimension dimension) {
		createScaledIcon(dimension, this.iconsPressed, this.scaledPressed);
		return;
	}

	/**
	 * Derives a scaled icon of the given <code>dimension</code>. It scales the
	 * smallest larger icon down or the largest smaller icon up.
	 * 
	 * @param dimension
	 *            Dimension of the needed icon.
	 * @param icons
	 *            The icons to be scaled.
	 * @param scaled
	 *            Map to add the scaled icon to.
	 */
	protected void createScaledIcon(Dimension dimension, ImageIcon[] icons, Map<Dimension, ImageIcon> scaled) {
		// Candidates are compared by area only. For example, if 24x24 is requested from 16x16 and
		// 32x32, the area 576 picks 32x32 (1024) to scale down. An equal area counts as smaller,
		// and a larger source is always preferred.
		Dimension[] dimensions = new Dimension[icons.length];
		for (int i = 0; i < icons.length; i++) {
			ImageIcon icon = icons[i];
			dimensions[i] = new Dimension(icon.getIconWidth(), icon.getIconHeight());
		}
		// search for largest smaller and smallest larger dimension
		int area = dimension.width * dimension.height;
		Dimension smallestLarger = null;
		int smallestLargerArea = 0;
		Dimension largestSmaller = null;
		int largestSmallerArea = 0;
		for (Dimension candidate : dimensions) {
			int sizeArea = candidate.width * candidate.height;
			if (sizeArea > area) {
				if ((smallestLarger == null) || (sizeArea < smallestLargerArea)) {
					smallestLarger = candidate;
					smallestLargerArea = sizeArea;
				}
			} else {
				if ((largestSmaller == null) || (sizeArea > largestSmallerArea)) {
					largestSmaller = candidate;
					largestSmallerArea = sizeArea;
				}
			}
		}
		// re-scale best
		ImageIcon icon;
		if (smallestLarger != null) {
			// The chosen source is looked up in the cache by size, which holds every original, so
			// the lookup hits as long as icons is the array that belongs to this map.
			icon = scaled.get(smallestLarger);
		} else {
			icon = scaled.get(largestSmaller);
		}
		// The getters return null for an empty icons array before scaling, so one candidate is set.
		scaled.put(dimension,
				new ImageIcon(icon.getImage().getScaledInstance(dimension.width, dimension.height, Image.SCALE_SMOOTH)));
	}

	@Override
	public void applyToButton(AbstractButton button, Dimension dimension) {
		if (this.getDeactivatedIcon(dimension) != null) {
			button.setDisabledIcon(this.getDeactivatedIcon(dimension));
		}
		if (this.getRolloverIcon(dimension) != null) {
			button.setRolloverIcon(this.getRolloverIcon(dimension));
			button.setRolloverSelectedIcon(this.getRolloverIcon(dimension));
		}
		if (this.getPressedIcon(dimension) != null) {
			button.setPressedIcon(this.getPressedIcon(dimension));
		}
		button.setFocusPainted(false);
		// A toggle button shows the deactivated icon while unselected, or the normal icon if there is
		// none, and the normal icon once selected.
		if (button instanceof JToggleButton) {
			if (this.getDeactivatedIcon(dimension) != null) {
				button.setIcon(this.getDeactivatedIcon(dimension));
			} else {
				button.setIcon(this.getIcon(dimension));
			}
			button.setSelectedIcon(this.getIcon(dimension));
		} else {
			button.setIcon(this.getIcon(dimension));
		}
	}

}
