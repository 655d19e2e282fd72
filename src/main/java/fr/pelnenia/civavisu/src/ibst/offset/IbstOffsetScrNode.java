/*
 * Proxies a source node so that getTimeOffset returns the base offset plus the offset node's
 * value; for example, 1.5 and 0.25 give 1.75.
 */
package fr.pelnenia.civavisu.src.ibst.offset;

import fr.pelnenia.civavisu.src.ibst.AIbstSrcProxyNode;
import fr.pelnenia.civavisu.src.ibst.IIBSTSrc;
import fr.pelnenia.civavisu.src.ibst.IIBSTSrcNode;
import fr.pelnenia.xtools.dn.dbl.IDoubleNode;

import java.lang.reflect.Method;

/**
 * Source dont le decalage en temps est augmente de celui du noeud de decalage.
 */
public class IbstOffsetScrNode extends AIbstSrcProxyNode {
	private final IDoubleNode offsetNode;

	public IbstOffsetScrNode(IIBSTSrcNode src, IDoubleNode offsetNode) {
		super(src);
		this.offsetNode = offsetNode;
		listenTo(offsetNode);
	}

	@Override
	protected Object intercept(IIBSTSrc base, Method method, Object[] args) {
		// The sum is computed on each call, so it always uses the offset node's latest value.
		if ("getTimeOffset".equals(method.getName())) return base.getTimeOffset() + offsetNode.getValue();
		return base;
	}
}
