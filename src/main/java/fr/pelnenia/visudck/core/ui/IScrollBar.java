package fr.pelnenia.visudck.core.ui;

import java.awt.Component;

import javax.swing.BoundedRangeModel;

/**
 * A scroll bar driven by a range model.
 */
public interface IScrollBar {

	void setModel(BoundedRangeModel model);

	Component getComponent();

	int getWidth();

	int getHeight();
}
