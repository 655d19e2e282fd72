/*
 * The main window. A CardLayout switches it between a splash card (title, message and progress
 * bar) and a main card that shows the current page above a message line. Pages form a stack:
 * putPanel with popup false brings a page to the top, and removePanel removes a page and shows the
 * next one. Popups go onto the layered pane, centred. createUiContext must run before
 * initUiDisplay, since the pages it uses are null until then; stopSplash switches from the splash
 * card to the main card. Closing the window asks the application to quit in EXIT mode and does not
 * dispose the window directly.
 */
package fr.pelnenia.impact.gui.main;

import fr.m2m.capture.application.QuitMode;
import fr.pelnenia.impact.application.GekkoUtil;
import fr.pelnenia.impact.context.MotionContext;
import fr.pelnenia.impact.core.node.model.MotionNode;
import fr.pelnenia.impact.gui.reglages.UiReglage;
import fr.pelnenia.impact.presenter.accueil.UiAccueilPr;
import fr.pelnenia.impact.presenter.calibration.bartserver.UiBartTestConvPr;
import fr.pelnenia.impact.presenter.calibration.bartserver.UiBartTestPAOneChannelPr;
import fr.pelnenia.impact.presenter.calibration.bartserver.UiBartTestPAPr;
import fr.pelnenia.impact.presenter.reglages.paramacqui.UiDistancePr;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Container;
import java.awt.Font;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayDeque;
import java.util.Deque;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JLayeredPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingConstants;
import javax.swing.WindowConstants;

/**
 * Fenêtre principale : l'écran de démarrage, puis la page courante, les fenêtres surgissantes et une ligne de messages.
 */
public class FrameImpact extends JFrame {
	private static final long serialVersionUID = 1L;

	private static final String SPLASH = "splash";
	private static final String MAIN = "main";

	private final CardLayout cardLayout = new CardLayout();
	/**
	 * The cards container is the content pane itself, so setting its layout makes the whole window
	 * switch between cards.
	 */
	private final Container cards = getContentPane();
	private final JLabel splashLabel = new JLabel(" ", SwingConstants.CENTER);
	private final JProgressBar progressBar = new JProgressBar(0, 100);
	private final JPanel pagePanel = new JPanel(new BorderLayout());
	private final JLabel messageLabel = new JLabel(" ");
	/**
	 * Used as a stack whose top is the page shown. putPanel keeps each page in it at most once.
	 */
	private final Deque<JComponent> pages = new ArrayDeque<>();
	private UiImpact uiImpact;
	private UiReglage uiReglage;

	public FrameImpact(final boolean pDecorated) {
		super("Capture");
		setUndecorated(!pDecorated);
		// Closing does nothing by default, so only the listener below acts, by asking the
		// application to quit.
		setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(final WindowEvent pEvent) {
				GekkoUtil.getApplication().quit(QuitMode.EXIT);
			}
		});

		final JLabel lTitle = new JLabel("Capture", SwingConstants.CENTER);
		lTitle.setFont(lTitle.getFont().deriveFont(Font.BOLD, 48f));
		progressBar.setStringPainted(true);
		final JPanel lSplash = new JPanel(new BorderLayout(20, 20));
		lSplash.setBorder(BorderFactory.createEmptyBorder(150, 150, 150, 150));
		lSplash.add(lTitle, BorderLayout.NORTH);
		lSplash.add(splashLabel, BorderLayout.CENTER);
		lSplash.add(progressBar, BorderLayout.SOUTH);

		final JPanel lMain = new JPanel(new BorderLayout());
		messageLabel.setBorder(BorderFactory.createEmptyBorder(4, 8, 4, 8));
		lMain.add(pagePanel, BorderLayout.CENTER);
		lMain.add(messageLabel, BorderLayout.SOUTH);

		cards.setLayout(cardLayout);
		cards.add(lSplash, SPLASH);
		cards.add(lMain, MAIN);
	}

	public void doShow() {
		// A 1024×768 window, centred on the screen; an undecorated window is maximized to full
		// screen.
		setSize(1024, 768);
		setLocationRelativeTo(null);
		if (isUndecorated())
			setExtendedState(MAXIMIZED_BOTH);
		setVisible(true);
	}

	public void setSplashMessage(final String pMessage) {
		splashLabel.setText(pMessage);
	}

	public void setProgress(final float pProgress) {
		// Progress from 0 to 1 is turned into percent, so 0.456 becomes 46. The progress bar's
		// model clamps values outside 0..100.
		progressBar.setValue(Math.round(pProgress * 100));
	}

	/** Crée les pages et leurs présentateurs. */
	public void createUiContext() {
		uiImpact = new UiImpact();
		uiReglage = new UiReglage();
		// The presenters take the pages' components and the software version and date. This frame
		// keeps no reference to them.
		new UiAccueilPr(uiImpact.getUiAccueil(), GekkoUtil.getApplication().getAppProperties().getSoftwareVersion(),
				GekkoUtil.getApplication().getAppProperties().getSoftwareDate());
		new UiBartTestConvPr(uiImpact.getUiBartServer().getUiBartTestConv());
		new UiBartTestPAPr(uiImpact.getUiBartServer().getUiBartTestPA());
		new UiBartTestPAOneChannelPr(uiImpact.getUiBartServer().getUiBartTestPAOneChannel());
		new UiDistancePr(uiReglage.getUiDistance(), new MotionContext(new MotionNode()));
	}

	/** Affiche la page d'accueil. */
	public void initUiDisplay() {
		// Shows the home page as a page, not as a popup.
		putPanel(uiImpact.getUiAccueil(), false);
	}

	public void stopSplash() {
		cardLayout.show(cards, MAIN);
	}

	public UiImpact getUiImpact() {
		return uiImpact;
	}

	public UiReglage getUiReglage() {
		return uiReglage;
	}

	public void diffuseMessage(final String pMessage) {
		messageLabel.setText(pMessage);
	}

	/**
	 * @param pPopup vrai : fenêtre surgissante au-dessus de la page ; faux : nouvelle page courante
	 */
	public void putPanel(final JComponent pPanel, final boolean pPopup) {
		if (pPopup) {
			putPopup(pPanel, JLayeredPane.POPUP_LAYER);
		} else {
			// Removing before pushing moves a page that is already on the stack to the top instead
			// of adding it a second time.
			pages.remove(pPanel);
			pages.push(pPanel);
			showPage();
		}
	}

	/**
	 * Without a flag, the panel is shown as a popup.
	 */
	public void putPanel(final JComponent pPanel) {
		putPanel(pPanel, true);
	}

	/** Fenêtre surgissante d'erreur, au-dessus des autres. */
	public void putErrorPanel(final JComponent pPanel) {
		// DRAG_LAYER is above POPUP_LAYER, so error panels cover ordinary popups.
		putPopup(pPanel, JLayeredPane.DRAG_LAYER);
	}

	public void removePanel(final JComponent pPanel) {
		// A panel whose parent is the layered pane is a popup; otherwise it is treated as a page.
		// A panel found in neither place is ignored.
		if (pPanel.getParent() == getLayeredPane()) {
			getLayeredPane().remove(pPanel);
			getLayeredPane().repaint();
		} else if (pages.remove(pPanel)) {
			showPage();
		}
	}

	private void putPopup(final JComponent pPanel, final Integer pLayer) {
		final JLayeredPane lLayeredPane = getLayeredPane();
		// The layered pane has no layout manager, so the popup needs an explicit size, here its
		// preferred size. It is then centred: in a 1024×768 pane, a 400×200 popup is placed at
		// (312, 284).
		pPanel.setSize(pPanel.getPreferredSize());
		pPanel.setLocation((lLayeredPane.getWidth() - pPanel.getWidth()) / 2, (lLayeredPane.getHeight() - pPanel.getHeight()) / 2);
		lLayeredPane.add(pPanel, pLayer);
		pPanel.revalidate();
		lLayeredPane.repaint();
	}

	private void showPage() {
		pagePanel.removeAll();
		// An empty stack leaves the page area blank.
		if (!pages.isEmpty())
			pagePanel.add(pages.peek(), BorderLayout.CENTER);
		pagePanel.revalidate();
		pagePanel.repaint();
	}
}
