package fr.pelnenia.visudck.core.ui;

import fr.pelnenia.civa.event.IPropertyListener;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionListener;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.JPanel;

/**
 * Panel hosting a view: its main component and side components, the services it offers to the application, and the
 * data board (side panels) the application gives it.
 * <p>
 * Life cycle: the application builds the view, calls {@link #configUI()} then {@link #postConfigUI()}, and
 * {@link #releaseResources()} when the view is closed.
 */
public abstract class AViewControl extends JPanel {

	private static final long serialVersionUID = -1495304585624357224L;

	/**
	 * A tool box, shown by the application beside the view.
	 */
	public interface IToolBoxDesc {

		Component getComponent();

		String getTitle();
	}

	/**
	 * The data board of the application: boards (tabs) of tool boxes, selected by key.
	 */
	public interface IServiceUI {

		boolean isBoardExisting(String boardKey);

		void addBoard(String boardKey, String label);

		void removeBoard(String boardKey);

		void addToolBox(String boardKey, Component toolBox);

		String getSelectedBoard();

		void setSelectedBoard(String boardKey);

		void setEnabledBoard(boolean enabled, String boardKey);

		void ensureFocusGained(Component view);

		void ensureDataBoardVisibleOf(Component view);

		/**
		 * @return the action docking the board of the given name out of the data board, for the view.
		 */
		ActionListener buildDockActionListener(String name, Component view);

		/**
		 * Listens to the board changes; "BOARD_REMOVED" is fired with the key of the removed board.
		 */
		void addPropertyListener(IPropertyListener listener);

		void removePropertyListener(IPropertyListener listener);
	}

	/**
	 * Services by type.
	 */
	public static class ServiceSet {

		private final Map<Class<?>, Object> services = new LinkedHashMap<Class<?>, Object>();

		public <T> void addService(Class<T> type, T service) {
			services.put(type, service);
		}

		public void removeService(Class<?> type) {
			services.remove(type);
		}

		public boolean isServiceAvailable(Class<?> type) {
			return services.containsKey(type);
		}

		public boolean hasServiceComponent(Class<?> type) {
			return isServiceAvailable(type);
		}

		public <T> T getServiceComponent(Class<T> type) {
			return type.cast(services.get(type));
		}

		void clear() {
			services.clear();
		}
	}

	private final ServiceSet serviceProvider = new ServiceSet();
	private final ServiceSet serviceContributor = new ServiceSet();
	private IServiceUI dataBoardService;

	public AViewControl() {
		super(new BorderLayout());
	}

	/**
	 * Sets the main component of the view.
	 */
	public void setComponent(Component component) {
		add(component, BorderLayout.CENTER);
		revalidate();
	}

	/**
	 * Docks a component after the end of the lines (on the right).
	 */
	public void setComponentAfterLineEnds(Component component) {
		add(component, BorderLayout.LINE_END);
		revalidate();
	}

	public void removeComponent(Component component) {
		remove(component);
		revalidate();
		repaint();
	}

	/**
	 * Registers the implementation of a service of this view.
	 */
	public <T> void addService(Class<T> type, T service) {
		serviceProvider.addService(type, service);
	}

	public void removeService(Class<?> type) {
		serviceProvider.removeService(type);
	}

	/**
	 * @return the services implemented by this view.
	 */
	public ServiceSet getServiceProvider() {
		return serviceProvider;
	}

	/**
	 * @return the services this view offers in the application's tool bars and menus.
	 */
	public ServiceSet getServiceContributor() {
		return serviceContributor;
	}

	public IServiceUI getDataBoardService() {
		return dataBoardService;
	}

	/**
	 * Gives the data board of the application to this view.
	 */
	public void setDataBoardService(IServiceUI service) {
		if (dataBoardService != null) {
			unregisterDataBoardServiceListener();
		}
		dataBoardService = service;
		if (service != null) {
			registerDataBoardServiceListener();
		}
	}

	/**
	 * Called when the data board is given; subclasses listen to it here.
	 */
	public void registerDataBoardServiceListener() {
	}

	/**
	 * Called when the data board is taken back; subclasses stop listening to it here.
	 */
	public void unregisterDataBoardServiceListener() {
	}

	/**
	 * Builds the content of the view.
	 */
	public void configUI() {
	}

	/**
	 * Called once the content is built.
	 */
	public void postConfigUI() {
	}

	/**
	 * @return the tool box of the given key, or null if this view has none.
	 */
	public IToolBoxDesc getParamComponent(String key) {
		return null;
	}

	public void releaseResources() {
		setDataBoardService(null);
		serviceProvider.clear();
		serviceContributor.clear();
	}
}
