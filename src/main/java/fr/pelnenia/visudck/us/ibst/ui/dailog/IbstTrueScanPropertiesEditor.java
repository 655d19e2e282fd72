package fr.pelnenia.visudck.us.ibst.ui.dailog;

import fr.pelnenia.visudck.us.ibst.data.ITrueScanOptionNode;
import fr.pelnenia.xtools.dn.ANodeListener;

import java.awt.Component;

import javax.swing.JSlider;

/**
 * Editor of the display options of the true scans.
 */
public final class IbstTrueScanPropertiesEditor {

	private IbstTrueScanPropertiesEditor() {
	}

	/** @return a slider of the opacity of the true scans, in percent. */
	public static Component buildDialog(final ITrueScanOptionNode node) {
		final JSlider slider = new JSlider(0, 100, (int) Math.round(100 * node.getValue()));
		slider.addChangeListener(e -> node.setValue(slider.getValue() / 100.));
		final ANodeListener lst = new ANodeListener() {
			@Override
			public void postProcessTransaction() {
				slider.setValue((int) Math.round(100 * node.getValue()));
			}
		};
		lst.listenTo(node);
		slider.putClientProperty(ANodeListener.class, lst);
		return slider;
	}
}
