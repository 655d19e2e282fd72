/*
 * Wraps one V3DPanelVTK in a Swing panel, centred in a BorderLayout, and passes visibility and
 * background changes on to it. Once releaseResources has detached it and cleared the field, these
 * changes are no longer passed on and getPanel returns null.
 */
package fr.pelnenia.v3d.basevtk.view;

import fr.pelnenia.v3d.basevtk.panel.V3DPanelVTK;

import java.awt.BorderLayout;
import java.awt.Color;

import javax.swing.JPanel;

public abstract class AV3DViewVTK extends JPanel {
	private static final long serialVersionUID = 1509795577985903893L;
	private V3DPanelVTK panel = new V3DPanelVTK();
	public AV3DViewVTK() {
		super( new BorderLayout() );
		add( panel, BorderLayout.CENTER );
		validate();
	}
	public final V3DPanelVTK getPanel() {
		return panel;
	}
	public void releaseResources() {
		// TODO ne doit-on pas prévir un "dispose" dans AV3DPanelVTK ?
		final Runnable runnable = new Runnable() {
			@Override
			public void run() {
				AV3DViewVTK.this.remove( panel );
				AV3DViewVTK.this.panel = null;
			}
		};
		// The runnable is executed directly on the calling thread, so the panel is removed before
		// this method returns.
		runnable.run();
	}
	@Override
	public void setVisible( boolean visible ) {
		super.setVisible( visible );
		if ( panel != null ) {
			panel.setVisible( visible );
		}
	}
	@Override
	public void setBackground( Color color ) {
		super.setBackground( color );
		if ( panel != null ) {
			panel.setBackground( color );
		}
	}
}
