package fr.pelnenia.civavisu.src.ibst;

import fr.pelnenia.xtools.dn.AInstanceNode;
import fr.pelnenia.xtools.dn.UnavailableInstanceException;

import java.beans.PropertyChangeEvent;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

/**
 * Source derivee d'une source de reference : ses methodes sont celles de la reference, sauf celles
 * que la sous-classe redefinit dans intercept(). Les changements de la reference sont retransmis.
 */
public abstract class AIbstSrcProxyNode extends AInstanceNode<IIBSTSrc> implements IIBSTSrcNode {
	private final IIBSTSrcNode reference;

	protected AIbstSrcProxyNode(IIBSTSrcNode reference) {
		this.reference = reference;
		listenTo(reference);
	}

	/**
	 * @return la valeur de la methode pour la source derivee, ou la reference elle-meme pour garder sa valeur
	 */
	protected abstract Object intercept(IIBSTSrc base, Method method, Object[] args) throws InterruptedException;

	@Override
	public IIBSTSrc newInstance() throws UnavailableInstanceException {
		final IIBSTSrc base = reference.getInstance();
		return (IIBSTSrc) Proxy.newProxyInstance(IIBSTSrc.class.getClassLoader(), new Class<?>[] { IIBSTSrc.class }, (proxy, method, args) -> {
			final Object r = intercept(base, method, args);
			if (r != base) return r;
			try {
				return method.invoke(base, args);
			} catch (InvocationTargetException e) {
				throw e.getCause();
			}
		});
	}

	@Override
	public void loadFrom(File directory, String prefix) throws IOException {
		reference.loadFrom(directory, prefix);
	}

	@Override
	public void saveTo(File directory, String prefix) throws IOException {
		reference.saveTo(directory, prefix);
	}

	@Override
	public void handlePropertyChangeEvent(PropertyChangeEvent evt) {
		final String p = evt.getPropertyName();
		if (evt.getSource() == reference && (p == "SignalDataChange" || p == "FrameChange" || p == "GridChange" || p == "RayPathChange" || p == "ProfilChange" || p == "modelUsChange")) {
			notifyDataNodeChange(p);
		}
		super.handlePropertyChangeEvent(evt);
	}
}
