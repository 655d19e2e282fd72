/*
 * Binds a 1 to 100 slider to two nodes: dragging it writes the value into the percent node, and
 * each notification from either node copies the percent back into the slider and enables it only
 * when the other node holds true.
 */
package fr.pelnenia.visudck.us.tofd.ui.editor;

import fr.pelnenia.xtools.dn.ANodeListener;
import fr.pelnenia.xtools.dn.IROValueNode;
import fr.pelnenia.xtools.dn.IValueNode;

import java.awt.BorderLayout;

import javax.swing.JPanel;
import javax.swing.JSlider;

/**
 * Slider of the width of the hyperbolic cursor, in percent of the view, enabled when the model is calibrated.
 */
public class HyperbolicCursorControlUi extends JPanel {

	private static final long serialVersionUID = 3370268040957470712L;

	private final JSlider slider = new JSlider(1, 100);
	private final ANodeListener lst = new ANodeListener() {
		@Override
		public void postProcessTransaction() {
			update();
		}
	};
	private final IValueNode<Integer> percentNode;
	private final IROValueNode<Boolean> enabledNode;

	public HyperbolicCursorControlUi(IValueNode<Integer> percentNode, IROValueNode<Boolean> enabledNode) {
		super(new BorderLayout());
		this.percentNode = percentNode;
		this.enabledNode = enabledNode;
		add(slider, BorderLayout.CENTER);
		// Also fires when update() moves the slider, so a node value outside 1..100 comes back
		// clamped by the slider.
		slider.addChangeListener(e -> percentNode.setValue(slider.getValue()));
		lst.listenTo(percentNode);
		lst.listenTo(enabledNode);
		update();
	}

	private void update() {
		slider.setValue(percentNode.getValue());
		slider.setEnabled(Boolean.TRUE.equals(enabledNode.getValue()));
	}
}
