package fr.pelnenia.ui;

import fr.pelnenia.xtools.dn.IValueNode;
import fr.pelnenia.xtools.dn.ValueNode;

import java.awt.Color;
import java.util.HashMap;
import java.util.Map;

/**
 * Couleurs partagées des vues, une par clé, chacune dans un noeud que les vues écoutent. Les noeuds sont créés à la
 * première demande (dans l'EDT).
 */
public final class GraphicTools {

	public static final String BACKGROUND_COLOR = "BackgroundColor";
	public static final String SCALE_COLOR = "ScaleColor";
	public static final String CURVE_COLOR = "CurveColor";
	public static final String PROFIL_COLOR = "ProfilColor";

	private static final GraphicTools INSTANCE = new GraphicTools();

	private static final Map<String, Color> DEFAULTS = new HashMap<String, Color>();
	static {
		DEFAULTS.put(BACKGROUND_COLOR, Color.WHITE);
		DEFAULTS.put(SCALE_COLOR, Color.BLACK);
		DEFAULTS.put(CURVE_COLOR, Color.BLUE);
		DEFAULTS.put(PROFIL_COLOR, Color.DARK_GRAY);
	}

	private final Map<String, IValueNode<Color>> nodes = new HashMap<String, IValueNode<Color>>();

	private GraphicTools() {
	}

	public static GraphicTools getInstance() {
		return INSTANCE;
	}

	/** Noeud de la couleur de clé key (gris tant que personne ne l'a fixée, sauf couleurs connues). */
	public synchronized IValueNode<Color> getColorNode(String key) {
		IValueNode<Color> n = nodes.get(key);
		if (n == null) {
			Color c = DEFAULTS.get(key);
			n = new ValueNode<Color>(c != null ? c : Color.GRAY);
			nodes.put(key, n);
		}
		return n;
	}

	/** Noeud de la couleur de clé key, créé à la couleur donnée s'il n'existe pas. */
	public synchronized IValueNode<Color> getColorNode(String key, Color defaultColor) {
		if (!nodes.containsKey(key) && !DEFAULTS.containsKey(key)) {
			nodes.put(key, new ValueNode<Color>(defaultColor));
		}
		return getColorNode(key);
	}

	public IValueNode<Color> getColorBackGroundNode() {
		return getColorNode(BACKGROUND_COLOR);
	}

	public IValueNode<Color> getColorScaleNode() {
		return getColorNode(SCALE_COLOR);
	}

	public IValueNode<Color> getColorCurveNode() {
		return getColorNode(CURVE_COLOR);
	}

	public IValueNode<Color> getColorProfilNode() {
		return getColorNode(PROFIL_COLOR);
	}

	/** Couleur des valeurs des échelles. */
	public Color getValueColorScale() {
		return getColorScaleNode().getValue();
	}
}
