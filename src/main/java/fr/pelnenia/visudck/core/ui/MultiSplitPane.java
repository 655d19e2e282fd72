package fr.pelnenia.visudck.core.ui;

import fr.pelnenia.xtools.dn.ANodeListener;
import fr.pelnenia.xtools.dn.IROValueNode;
import fr.pelnenia.xtools.dn.IValueNode;

import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.LayoutManager;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JPanel;

/**
 * Lays out a main view, its scroll bars (vertical on the left, horizontal at the bottom, each shown when its node is
 * true) and, when the multi-view node is true, an up view above it, a right view on its right and a corner view
 * between them. The dividers between the main view and the up and right views can be dragged.
 * 
 * <pre>
 *   | up   | corner
 * v | main | right
 *   | h    |
 * </pre>
 */
public class MultiSplitPane extends JPanel {

	private static final long serialVersionUID = 1931963787066525463L;
	private static final int DIVIDER = 4;

	/**
	 * Gives the components of the pane.
	 */
	public interface IPanelProvider {

		Component getVScrollComponent();

		Component getUpComponent();

		Component getRightComponent();

		Component getMainComponent();

		Component getHScrollComponent();

		Component getCornerComponent();
	}

	private final Component vScroll, up, right, main, hScroll, corner;
	private final IValueNode<Boolean> hScrollNode;
	private final IValueNode<Boolean> vScrollNode;
	private final IROValueNode<Boolean> multiViewNode;
	private final ANodeListener lst = new ANodeListener() {
		@Override
		public void postProcessTransaction() {
			revalidate();
			repaint();
		}
	};
	/** Share of the height taken by the up view, and of the width taken by the right view. */
	private double upRatio = .25;
	private double rightRatio = .25;

	public MultiSplitPane(IPanelProvider provider, IValueNode<Boolean> hScrollNode, IValueNode<Boolean> vScrollNode, IROValueNode<Boolean> multiViewNode) {
		this.hScrollNode = hScrollNode;
		this.vScrollNode = vScrollNode;
		this.multiViewNode = multiViewNode;
		vScroll = provider.getVScrollComponent();
		up = provider.getUpComponent();
		right = provider.getRightComponent();
		main = provider.getMainComponent();
		hScroll = provider.getHScrollComponent();
		corner = provider.getCornerComponent();
		setLayout(new Layout());
		for (Component c : new Component[] {vScroll, up, right, main, hScroll, corner}) {
			add(c);
		}
		lst.listenTo(hScrollNode);
		lst.listenTo(vScrollNode);
		lst.listenTo(multiViewNode);
		final DividerDragger dragger = new DividerDragger();
		addMouseListener(dragger);
		addMouseMotionListener(dragger);
	}

	private boolean isMultiView() {
		return Boolean.TRUE.equals(multiViewNode.getValue());
	}

	private int getVScrollWidth() {
		return Boolean.TRUE.equals(vScrollNode.getValue()) ? vScroll.getPreferredSize().width : 0;
	}

	private int getHScrollHeight() {
		return Boolean.TRUE.equals(hScrollNode.getValue()) ? hScroll.getPreferredSize().height : 0;
	}

	private int getUpHeight() {
		return isMultiView() ? (int) (upRatio * (getHeight() - getHScrollHeight())) : 0;
	}

	private int getRightWidth() {
		return isMultiView() ? (int) (rightRatio * (getWidth() - getVScrollWidth())) : 0;
	}

	private class Layout implements LayoutManager {

		@Override
		public void layoutContainer(Container parent) {
			final int vw = getVScrollWidth();
			final int hh = getHScrollHeight();
			final int upH = getUpHeight();
			final int rightW = getRightWidth();
			final int div = isMultiView() ? DIVIDER : 0;
			final int mainX = vw;
			final int mainY = upH + div;
			final int mainW = Math.max(0, getWidth() - vw - rightW - div);
			final int mainH = Math.max(0, getHeight() - mainY - hh);
			place(main, mainX, mainY, mainW, mainH);
			place(vScroll, 0, mainY, vw, mainH);
			place(hScroll, mainX, mainY + mainH, mainW, hh);
			place(up, mainX, 0, mainW, upH);
			place(corner, mainX + mainW + div, 0, rightW, upH);
			place(right, mainX + mainW + div, mainY, rightW, mainH);
		}

		private void place(Component c, int x, int y, int w, int h) {
			c.setVisible(w > 0 && h > 0);
			c.setBounds(x, y, w, h);
		}

		@Override
		public Dimension preferredLayoutSize(Container parent) {
			final Dimension d = main.getPreferredSize();
			return new Dimension(d.width + getVScrollWidth(), d.height + getHScrollHeight());
		}

		@Override
		public Dimension minimumLayoutSize(Container parent) {
			return new Dimension(0, 0);
		}

		@Override
		public void addLayoutComponent(String name, Component comp) {
		}

		@Override
		public void removeLayoutComponent(Component comp) {
		}
	}

	/**
	 * Drags the dividers, which are the gaps of the pane between the views.
	 */
	private class DividerDragger extends MouseAdapter {

		private boolean upDivider;
		private boolean rightDivider;

		@Override
		public void mouseMoved(MouseEvent e) {
			final boolean onUp = isMultiView() && Math.abs(e.getY() - getUpHeight() - DIVIDER / 2) <= DIVIDER;
			final boolean onRight = isMultiView() && Math.abs(e.getX() - (getWidth() - getRightWidth() - DIVIDER / 2)) <= DIVIDER;
			setCursor(Cursor.getPredefinedCursor(onUp ? Cursor.N_RESIZE_CURSOR : onRight ? Cursor.E_RESIZE_CURSOR : Cursor.DEFAULT_CURSOR));
		}

		@Override
		public void mousePressed(MouseEvent e) {
			upDivider = getCursor().getType() == Cursor.N_RESIZE_CURSOR;
			rightDivider = getCursor().getType() == Cursor.E_RESIZE_CURSOR;
		}

		@Override
		public void mouseDragged(MouseEvent e) {
			if (upDivider) {
				upRatio = Math.max(.05, Math.min(.9, e.getY() / (double) (getHeight() - getHScrollHeight())));
			} else if (rightDivider) {
				rightRatio = Math.max(.05, Math.min(.9, (getWidth() - e.getX()) / (double) (getWidth() - getVScrollWidth())));
			} else {
				return;
			}
			revalidate();
			repaint();
		}
	}
}
