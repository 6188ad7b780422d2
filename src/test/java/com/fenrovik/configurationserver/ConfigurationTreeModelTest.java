/*
 * Builds a three-level chain R, C, G under a ConfigurationTreeModel and, at each level, fires the
 * addition and the removal of a new child at index 1. It checks that each fire reaches the model's
 * listener exactly once, as an event whose path runs from the root to the firing node.
 */
package com.fenrovik.configurationserver;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.fenrovik.configurationserver.example.ExampleConfiguration;

import java.util.ArrayList;
import java.util.List;

import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;

import org.junit.Test;

public class ConfigurationTreeModelTest {

	@Test
	public void eachLevelReportsAdditionsAndRemovalsOnceWithItsPath() {
		ExampleConfiguration g = new ExampleConfiguration(null, "G");
		ExampleConfiguration c = new ExampleConfiguration(null, "C", g);
		ExampleConfiguration r = new ExampleConfiguration(null, "R", c);
		ConfigurationTreeModel model = new ConfigurationTreeModel(r);
		final List<TreeModelEvent> added = new ArrayList<TreeModelEvent>();
		final List<TreeModelEvent> removed = new ArrayList<TreeModelEvent>();
		model.addTreeModelListener(new TreeModelListener() {
			public void treeNodesInserted(TreeModelEvent e) {
				added.add(e);
			}

			public void treeNodesRemoved(TreeModelEvent e) {
				removed.add(e);
			}

			public void treeNodesChanged(TreeModelEvent e) {
			}

			public void treeStructureChanged(TreeModelEvent e) {
			}
		});
		// Each path ends with the node that fires, so the expected event path is exactly this
		// array.
		ExampleConfiguration[][] paths = { { r }, { r, c }, { r, c, g } };
		for (ExampleConfiguration[] path : paths) {
			ExampleConfiguration child = new ExampleConfiguration(null, "new");
			added.clear();
			removed.clear();
			// The fires do not change the children lists; only the events are checked, which is
			// why index 1 is accepted even where no such child exists.
			path[path.length - 1].fireSubConfigurationAdded(child, 1);
			path[path.length - 1].fireSubConfigurationRemoved(child, 1);
			for (List<TreeModelEvent> events : List.of(added, removed)) {
				assertEquals(1, events.size());
				assertArrayEquals(path, events.get(0).getPath());
				assertArrayEquals(new int[] { 1 }, events.get(0).getChildIndices());
				assertArrayEquals(new Object[] { child }, events.get(0).getChildren());
			}
		}
	}
}
