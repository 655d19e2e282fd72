/*
 * Base class for a report item. It holds a category, a display name looked up from that category,
 * an optional image path and a read-only list of elements. The item is editable only for the
 * inspection context, remarks and indication table categories.
 */
package fr.pelnenia.civavisu.us.common.rapport.model;

import fr.pelnenia.civavisu.us.common.rapport.RapportTextResourceProvider;

import java.util.Collections;
import java.util.List;

public abstract class ARapportItem <T extends ARapportItemElement<?>> implements IRapportVisitorSupport
{
	private final String                name;
	final private List<T>               elements;
	final private String                imagePath;
	
	final private boolean               editable;
	
	final private RapportItemCategory   category;
	
	public ARapportItem( final RapportItemCategory category, final List<T> elements )
	{
		// Delegates with no image path.
		this( category, elements, null );
	}
	
	public ARapportItem( final RapportItemCategory category, final List<T> elements, final String imagePath )
	{
		// A null category is rejected before the name lookup, which needs the category.
		if ( null == category )
			throw new IllegalArgumentException( "Each RapportItem instance must have a name and a category." );
		else
		{
			this.name = RapportTextResourceProvider.getCategoryName( category );
			this.category = category;
		}
		// The list is wrapped in an unmodifiable view rather than copied; a null list stays null,
		// so getElements can return null.
		this.elements = (null!=elements) ? Collections.unmodifiableList(elements) : null;
		this.imagePath = imagePath;
		
		// Set editable flag
		this.editable = (( RapportItemCategory.INSPECTION_CONTEXT == category ) || ( RapportItemCategory.REMARKS == category ) ||  ( RapportItemCategory.INDICATION_TABLE == category ));
	}
	
	public boolean isEditable() 
	{
		return editable;
	}
	
	public String getName()
	{
		return this.name;
	}
	
	public String getImagePath()
	{
		return this.imagePath;
	}
	
	public RapportItemCategory getCategory()
	{
		return this.category;
	}
	
	public List<T> getElements()
	{
		return this.elements;
	}
}
