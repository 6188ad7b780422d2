/*
 * Presents the direct sub-configurations of one configuration as a Swing list model. Size and
 * elements are read from subConfigurations() on every call instead of from a copy. A listener
 * registered in the constructor turns the configuration's sub-configuration added and removed
 * events into single-index ListDataEvents for every registered list listener; focus events are
 * ignored.
 */
package com.fenrovik.configurationserver.gui;

import com.fenrovik.configurationserver.Configuration;
import com.fenrovik.configurationserver.ConfigurationEvent;
import com.fenrovik.configurationserver.ConfigurationListener;

import java.util.ArrayList;
import java.util.List;

import javax.swing.ListModel;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

public class ConfigurationListModel implements ListModel {
		final Configuration configuration;
		
		public ConfigurationListModel(
				final Configuration configuration) {
			this.configuration = configuration;
			// From the moment the model is constructed, it reports changes to this one
			// configuration, the parent of the listed items.
			configuration.addConfigurationListener(new ConfigurationListener() {
				
				@Override
				public void subConfigurationRemoved(ConfigurationEvent event) {
					fireConfigurationRemoved(event.getConfiguration(), event.getIndex());
				}
				
				@Override
				public void subConfigurationAdded(ConfigurationEvent event) {
					fireConfigurationAdded(event.getConfiguration(), event.getIndex());
				}
				@Override
				public void releaseFocus(ConfigurationEvent event) {}
				@Override
				public void giveFocusTo(ConfigurationEvent event) {}
			});
		}
		
		protected void fireConfigurationAdded(Configuration configuration,
				Integer index) {
			// A single item maps to a one-element interval. An addition at index 3 becomes
			// INTERVAL_ADDED with both bounds 3.
			this.fireConfigurationAdded(new ListDataEvent(this, ListDataEvent.INTERVAL_ADDED,
					index, index));
		}
		
		protected void fireConfigurationAdded(ListDataEvent event) {
			for (ListDataListener l : this.listDataListeners) {
				l.intervalAdded(event);
			}
		}
		
		protected void fireConfigurationRemoved(Configuration configuration,
				Integer index) {
			this.fireConfigurationRemoved(new ListDataEvent(this, ListDataEvent.INTERVAL_REMOVED,
					index, index));
		}
		
		protected void fireConfigurationRemoved(ListDataEvent event) {
			for (ListDataListener l : this.listDataListeners) {
				l.intervalRemoved(event);
			}
		}

		/**
		 * Backed by an ArrayList, so registering the same listener twice notifies it twice, and
		 * remove drops one registration.
		 */
		List<ListDataListener> listDataListeners = new ArrayList<ListDataListener>();
		
		@Override
		public void addListDataListener(ListDataListener l) {
			listDataListeners.add(l);
		}

		@Override
		public Object getElementAt(int index) {
			// Delegates straight to the live sub-configuration list, so the list always reflects
			// its current contents.
			return configuration.subConfigurations().get(index);
		}

		@Override
		public int getSize() {
			return configuration.subConfigurations().size();
		}

		@Override
		public void removeListDataListener(ListDataListener l) {
			listDataListeners.remove(l);
		}
	}
