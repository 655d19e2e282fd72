/*
 * Builds tool box descriptions as anonymous objects that return the given component and title
 * unchanged on every call; the one-argument form leaves the title null.
 */
package fr.pelnenia.visudck.core.ui;

import java.awt.Component;

/**
 * Builds tool box descriptions.
 */
public final class ToolBoxDescFactory {

	private ToolBoxDescFactory() {
	}

	public static AViewControl.IToolBoxDesc build(Component component) {
		return build(component, null);
	}

	public static AViewControl.IToolBoxDesc build(final Component component, final String title) {
		return new AViewControl.IToolBoxDesc() {
			@Override
			public Component getComponent() {
				return component;
			}

			@Override
			public String getTitle() {
				return title;
			}
		};
	}
}
