package fr.pelnenia.common.util.units;

/**
 * Unit of a quantity: converts raw values (internal unit) to displayed values and back.
 */
public interface IUnit {

	String getName();

	double getDisplayed( double raw );

	double getRaw( double displayed );
}
